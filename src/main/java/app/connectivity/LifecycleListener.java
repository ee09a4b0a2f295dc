package app.connectivity;

/**
 * Receives start, stop and destroy events.
 */
public interface LifecycleListener {
    /**
     * NetworkConnectivityMonitor registers its receiver here and releases it in onStop.
     */
    void onStart();
    void onStop();
    void onDestroy();
}
