/*
 * Picks a location provider, checks device support, location settings and permissions, and starts
 * location work as a TrackingTask on a background HandlerThread, reporting availability to an
 * optional ScenarioListener. The Play Services provider is preferred when available. restart
 * switches to LocationFinder once and, if already on it, reports failure. Permission requests go
 * through a launcher registered at construction. The manager observes its owner's lifecycle to
 * re-post work on resume and to stop updates and the thread on stop. tracking and
 * permissionPending are shared between checkPermissions, the permission callback and the lifecycle
 * handler.
 */
package com.valritix.mbcphone.toolset.location;



import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import app.location.LocationFinder;
import app.location.LocationMode;
import app.location.ScenarioListener;
import geolocation.TrackingTask;

import java.util.ArrayList;
import java.util.Map;

import locationprovider.LocationProvider;
import locationprovider.PlayServicesLocationProvider;

import views.ViewFinder;

public class GeolocationManager implements LifecycleEventObserver, ActivityResultCallback {

    public final LocationMode mode;
    public final ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Null when the device has neither GPS nor network location; the lifecycle handler checks for
     * that.
     */
    public LocationProvider currentProvider;
    public LocationFinder gpsProvider;
    public final Context context;
    public HandlerThread locationThread;
    public ScenarioListener listener;
    /**
     * True after checkPermissions starts work or a permission result grants both; gates the
     * ON_RESUME re-post and the ON_STOP stop.
     */
    public boolean tracking;
    /**
     * True from launching a permission request until its result arrives, so checkPermissions never
     * opens a second dialog meanwhile.
     */
    public boolean permissionPending;

    /**
     * The launcher is registered here, so AndroidX requires the manager to be built before the
     * activity reaches STARTED.
     */
    public GeolocationManager(AppCompatActivity activity, LocationMode mode) {
        this.context = activity;
        this.mode = mode;
        permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this);
        activity.getLifecycle().addObserver(this);
        initProvider();
    }

    public GeolocationManager(Fragment fragment, LocationMode mode) {
        // The fragment must be attached, since initProvider uses its context at once.
        this.context = fragment.getContext();
        this.mode = mode;
        permissionLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this);
        fragment.getLifecycle().addObserver(this);
        initProvider();
    }

    public final void initProvider() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) ||
                packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)) {

            gpsProvider = new LocationFinder(context);
            gpsProvider.geolocationManager = this;
            PlayServicesLocationProvider googlePlayProvider = null;
            // 0 is the success result; any other outcome leaves currentProvider on LocationFinder.
            if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
                googlePlayProvider = new PlayServicesLocationProvider(context);
                googlePlayProvider.manager = this;
            }
            // Если сервисы Google Play недоступны, используется штатный провайдер геолокации
            currentProvider = googlePlayProvider == null ? gpsProvider : googlePlayProvider;
        }
    }

    /**
     * Every call quits any earlier HandlerThread safely and starts a new one, which is quit on
     * ON_STOP.
     */
    public final void runOnThread(TrackingTask task){
        if (locationThread != null) locationThread.quitSafely();
        locationThread = new HandlerThread(getClass().getSimpleName());
        locationThread.start();
        // Posting to the new looper runs the task on that thread rather than on the caller's.
        new Handler(locationThread.getLooper()).post(task);
    }

    public final void restart(){
        // A first call while on Play Services switches to LocationFinder and starts again with
        // task code 3 for tracking or 4 otherwise; a call already on LocationFinder ends with
        // onLocationFailed.
        if (!currentProvider.equals(gpsProvider)) {
            currentProvider = gpsProvider;
            runOnThread((mode == LocationMode.LOCATION_TRACKING) ? new TrackingTask(this, 3) : new TrackingTask(this, 4));
        } else {
            // Only single-request mode clears tracking here; tracking mode keeps it set.
            if (mode == LocationMode.SINGLE_REQUESTS) tracking = false;
            if (listener!=null) listener.onLocationFailed();
        }
    }

    public final void checkPermissions() {

        PackageManager packageManager = context.getPackageManager();
        boolean providerAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) || packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean locationEnabledInDevice = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean permissionsAlreadyObtained = ViewFinder.hasLocationPermissions(context);

        // This branch does not return; the two checks below both need the feature and the setting
        // present, so nothing else runs.
        if (!providerAvailable || !locationEnabledInDevice){
            if (listener!=null) listener.onLocationUnavailable();
        }

        if (providerAvailable && locationEnabledInDevice && !permissionsAlreadyObtained && !permissionPending) {
            int coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            ArrayList<String> permissions = new ArrayList<>();
            // Requests only the permissions not yet granted.
            if (coarse != PackageManager.PERMISSION_GRANTED) permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fine != PackageManager.PERMISSION_GRANTED) permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            String[] permissionsToRequest = permissions.toArray(new String[0]);
            permissionLauncher.launch(permissionsToRequest);
            permissionPending = true;
        }

        if (providerAvailable && locationEnabledInDevice && permissionsAlreadyObtained) {
            // Work starts here only with permissions already held; a grant from the dialog is
            // reported in onActivityResult, which itself posts no task.
            tracking = true;
            if (listener!=null) listener.onLocationAvailable();
            runOnThread((mode == LocationMode.SINGLE_REQUESTS) ? new TrackingTask(this, 0) : new TrackingTask(this, 1));
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        // The result maps each requested permission to a Boolean grant; for example {coarse: true,
        // fine: false} yields tracking false and onLocationUnavailable.
        Map permissionState = (Map) result;
        // Разрешение, которое не запрашивалось, считается уже выданным
        boolean coarsePermissionGranted = !permissionState.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION) || Boolean.TRUE.equals(permissionState.get(Manifest.permission.ACCESS_COARSE_LOCATION));
        boolean finePermissionGranted = !permissionState.containsKey(Manifest.permission.ACCESS_FINE_LOCATION) || Boolean.TRUE.equals(permissionState.get(Manifest.permission.ACCESS_FINE_LOCATION));
        tracking = coarsePermissionGranted && finePermissionGranted;
        permissionPending = false;
        if (listener!=null) if (tracking) listener.onLocationAvailable(); else listener.onLocationUnavailable();
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // Only tracking mode resumes updates, and only after rechecking the location
                // setting and permissions, which may have changed while stopped.
                if (mode == LocationMode.LOCATION_TRACKING && tracking && currentProvider!=null) {
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    boolean locationEnabledInDevice = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    boolean permissionsAlreadyObtained = ViewFinder.hasLocationPermissions(context);
                    if (locationEnabledInDevice && permissionsAlreadyObtained) runOnThread(new TrackingTask(this, 2));
                }
                break;

            case ON_STOP:
                // Stops provider updates before quitting the looper; nulling the thread lets
                // runOnThread skip quitting it again.
                if (tracking && currentProvider!=null) currentProvider.stopUpdates();
                if (locationThread != null){
                    locationThread.quitSafely();
                    locationThread = null;
                }
                break;
        }
    }
}
