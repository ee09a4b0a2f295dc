package events;

/**
 * Waits for a pending value; woken once the value is set.
 */
public interface Waiter {

    void notifyReady();
}
