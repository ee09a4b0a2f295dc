package location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.valritix.mbcphone.toolset.location.GeolocationManager;

/**
 * One wait for a location fix on behalf of a GeolocationManager: it keeps the last location the
 * system reported until it is stopped, so the manager can deliver it or try again.
 */
public final class LocationSession implements LocationListener {
    public GeolocationManager manager;
    public LocationManager locationManager;
    public boolean active;
    public Location lastLocation;

    @Override
    public final void onLocationChanged(Location location) {
        lastLocation = location;
    }

    /** Stops listening; the last location stays available. */
    public final void stop() {
        active = false;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
