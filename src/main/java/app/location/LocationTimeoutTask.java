package app.location;

import com.valritix.mbcphone.toolset.location.GeolocationManager;

/**
 * Task, which is posted by the {@link LocationFinder} when the actual single location request started.
 * If no location has been received by then, the updates are stopped and the manager is restarted.
 */
public final class LocationTimeoutTask implements Runnable {

    public final LocationFinder owner;

    /**
     * Creates the location timeout task.
     *
     * @param owner Parental instance of the {@link LocationFinder} class
     */
    public LocationTimeoutTask(final LocationFinder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A null lastLocation means neither provider answered since the request cleared it. A
        // received fix leaves the updates running.
        if (owner.lastLocation == null) {
            // Stopping first clears singleRequesting and removes this task from the handler, so a
            // later requestSingleLocation call is not ignored.
            owner.stopUpdates();
            GeolocationManager geolocationManager = owner.geolocationManager;
            if (geolocationManager != null) {
                geolocationManager.restart();
            }
        }
    }

}
