package app.connectivity;

/** This class does nothing. */
public final class NoOpConnectivityMonitor implements ConnectivityListener {
    /**
     * Every event is ignored, so calls may come in any order or be repeated.
     */
    @Override
    public final void onStart() {
        // Do nothing.
    }

    @Override
    public final void onStop() {
        // Do nothing.
    }

    @Override
    public final void onDestroy() {
        // Do nothing.
    }
}
