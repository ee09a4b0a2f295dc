/*
 * Gets the device location from both the network and GPS providers. It works either as a single
 * request that times out after 7 seconds or as continuous tracking. Each fix is stored in
 * lastLocation, and a KindRunnable is posted to the main thread. stopUpdates ends both modes,
 * unregisters the listener and cancels the pending timeout; LocationTimeoutTask calls it when no
 * fix has arrived.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valritix.mbcphone.toolset.location.GeolocationManager;

import locationprovider.LocationProvider;

public final class LocationFinder implements LocationProvider, LocationListener {

    public final LocationManager locationManager;

    public final Handler handler;

    /**
     * One task instance is reused so that stopUpdates can cancel it with removeCallbacks.
     */
    public final LocationTimeoutTask timeoutTask = new LocationTimeoutTask(this);

    public volatile Location lastLocation;

    public volatile boolean tracking;

    public volatile boolean singleRequesting;

    public GeolocationManager geolocationManager;

    public LocationFinder(final Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        tracking = false;
        singleRequesting = false;
    }

    @Override
    public final void requestSingleLocation() {
        // Further calls are ignored while a request is pending; only stopUpdates clears this flag.
        if (singleRequesting) {
            return;
        }
        lastLocation = null;
        singleRequesting = true;
        // Both providers report to this listener on the calling thread's Looper, so whichever
        // answers first sets lastLocation, and a later fix overwrites it.
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.myLooper());
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.myLooper());
        // If lastLocation is still null after 7000 ms, the timeout task stops updates and restarts
        // the GeolocationManager.
        handler.postDelayed(timeoutTask, 7000);
    }

    @Override
    public final void startTracking() {
        if (tracking) {
            return;
        }
        lastLocation = null;
        tracking = true;
        // Each provider reports at most every 5000 ms and only after a move of at least 100 m.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100,
                this, Looper.myLooper());
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 100,
                this, Looper.myLooper());
    }

    @Override
    public final void stopUpdates() {
        tracking = false;
        singleRequesting = false;
        locationManager.removeUpdates(this);
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public final Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public final void onLocationChanged(Location location) {
        lastLocation = location;
        handler.post(new app.util.KindRunnable(19, this));
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
