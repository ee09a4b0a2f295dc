package geolocation;

import com.valritix.mbcphone.toolset.location.GeolocationManager;

/**
 * One location request of a GeolocationManager, run on its location thread against the provider
 * the manager currently uses: kinds 0 and 4 ask for a single fix (first try and after falling
 * back to GPS), kinds 1, 2 and 3 start continuous updates (first start, resume, after falling
 * back).
 */
public final class TrackingTask implements Runnable {
    public final GeolocationManager manager;
    public final int kind;

    public TrackingTask(GeolocationManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The provider may be dropped while the task waits on the thread.
        if (manager.currentProvider == null) {
            return;
        }
        switch (kind) {
            case 0:
            case 4:
                manager.currentProvider.requestSingleLocation();
                break;
            default:
                manager.currentProvider.startTracking();
                break;
        }
    }
}
