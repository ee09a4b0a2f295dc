package sessions;

import java.util.ArrayList;
import java.util.List;

import events.Waiter;

/**
 * The current value of a state, the change still pending, and who waits for it to settle.
 */
public final class PendingState {

    public final List<Waiter> waiters = new ArrayList<>();
    public StateValue current;
    public Object pending;
}
