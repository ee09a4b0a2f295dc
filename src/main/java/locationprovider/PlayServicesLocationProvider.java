package locationprovider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import app.location.LocationMode;
import app.location.ScenarioListener;
import com.valritix.mbcphone.toolset.location.GeolocationManager;

/**
 * Locations from the Play Services fused provider. Like the platform provider it answers a single
 * request within 7 s or hands over to the manager's fallback, and tracks every 5 s after 100 m of
 * movement. Fixes reach the manager's listener on the main thread.
 */
public final class PlayServicesLocationProvider extends LocationCallback implements LocationProvider {

    public final FusedLocationProviderClient client;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public GeolocationManager manager;
    public volatile Location lastLocation;
    public volatile boolean tracking;
    public volatile boolean singleRequesting;

    /** After 7000 ms without a fix, a single request is stopped and the manager falls back. */
    public final Runnable timeoutTask = () -> {
        if (lastLocation == null) {
            stopUpdates();
            if (manager != null) {
                manager.restart();
            }
        }
    };

    public PlayServicesLocationProvider(Context context) {
        client = LocationServices.getFusedLocationProviderClient(context);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestSingleLocation() {
        if (singleRequesting) {
            return;
        }
        lastLocation = null;
        singleRequesting = true;
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setNumUpdates(1);
        client.requestLocationUpdates(request, this, Looper.getMainLooper());
        handler.postDelayed(timeoutTask, 7000);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startTracking() {
        if (tracking) {
            return;
        }
        lastLocation = null;
        tracking = true;
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(5000)
                .setSmallestDisplacement(100);
        client.requestLocationUpdates(request, this, Looper.getMainLooper());
    }

    @Override
    public void stopUpdates() {
        tracking = false;
        singleRequesting = false;
        client.removeLocationUpdates(this);
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        Location location = result.getLastLocation();
        if (location == null) {
            return;
        }
        lastLocation = location;
        handler.post(() -> deliver(location));
    }

    /** A single request ends with its first fix; in single-request mode tracking ends too. */
    private void deliver(Location location) {
        if (singleRequesting) {
            stopUpdates();
        }
        GeolocationManager geolocationManager = manager;
        if (geolocationManager == null) {
            return;
        }
        if (geolocationManager.mode == LocationMode.SINGLE_REQUESTS) {
            geolocationManager.tracking = false;
        }
        ScenarioListener listener = geolocationManager.listener;
        if (listener != null) {
            listener.onLocationReceived(location);
        }
    }
}
