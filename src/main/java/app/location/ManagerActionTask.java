package app.location;

import com.valritix.mbcphone.toolset.location.GeolocationManager;

/**
 * Task, which depending on the set action calls the corresponding method of the current provider
 * of the {@link GeolocationManager}.
 */
public final class ManagerActionTask implements Runnable {

    public final GeolocationManager manager;

    public final int action;

    /**
     * Creates the task.
     */
    public ManagerActionTask(final GeolocationManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {

        // Actions 1 to 3 start tracking, and 0 or any other value requests a single location.
        // currentProvider is read when the task runs, so a provider switched after creation is the
        // one used.
        switch (this.action) {
            case 0:
                manager.currentProvider.requestSingleLocation();
                break;
            case 1:
                manager.currentProvider.startTracking();
                break;
            case 2:
                manager.currentProvider.startTracking();
                break;
            case 3:
                manager.currentProvider.startTracking();
                break;
            default:
                manager.currentProvider.requestSingleLocation();
                break;

        }
    }

}
