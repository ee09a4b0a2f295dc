package app.accountdetails;

import android.location.Location;

/**
 * The screen holding the offices map, as a point's details see it: it re-sorts its points by
 * distance when the user's location changes.
 */
public interface MapFragmentHolder {

    void updateDistances(Location location);
}
