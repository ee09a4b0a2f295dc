package app.connectivity;

/**
 * Accepts and releases lifecycle listeners.
 */
public interface DataSource {
    /**
     * Each listener added here is the one later passed to removeListener.
     */
    void addListener(LifecycleListener listener);

    void removeListener(LifecycleListener listener);
}
