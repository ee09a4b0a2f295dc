/*
 * Receives location updates and reads each fix's latitude and longitude without storing them. The
 * provider enable, disable and status callbacks do nothing.
 */
package app.keyvault;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * A location listener that only reads the coordinates of each update.
 */
public final class LocationTracker implements LocationListener {
    @Override
    public final void onLocationChanged(Location loc) {
        loc.getLatitude();
        loc.getLongitude();
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
