package util.future;

/**
 * The atomic updates a future's state needs (value, listener list, waiter stack), done either
 * with field updaters or, where those are not available, under a lock.
 */
public abstract class AtomicHelper {

    public abstract void putThread(Waiter waiter, Thread newValue);

    public abstract void putNext(Waiter waiter, Waiter newValue);

    public abstract boolean casWaiters(TaskUtils future, Waiter expect, Waiter update);

    public abstract boolean casListeners(TaskUtils future, Listener expect);

    public abstract boolean casValue(TaskUtils future, Object expect, Object update);
}
