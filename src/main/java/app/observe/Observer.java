package app.observe;

/**
 * Follows the state of an ObserverHub. A new observer is told the current state at once, then
 * each change as it happens.
 */
public interface Observer {
    void onResumed();

    void onSuspended();

    void onCompleted();
}
