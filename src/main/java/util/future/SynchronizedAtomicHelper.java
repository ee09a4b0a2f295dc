/*
 * AtomicHelper that performs each compare-and-set by locking on the TaskUtils instance, comparing
 * the field with the expected value and writing only on a match. putThread and putNext assign
 * Waiter's volatile fields directly.
 */
package util.future;

public final class SynchronizedAtomicHelper extends AtomicHelper {

    @Override
    public final void putThread(final Waiter waiter, final Thread newValue) {
        waiter.thread = newValue;
    }

    @Override
    public final void putNext(final Waiter waiter, final Waiter newValue) {
        waiter.next = newValue;
    }

    @Override
    public final boolean casWaiters(final TaskUtils taskVal, final Waiter localCache, final Waiter appData) {
        // The lock is the task object itself, so concurrent cas calls on one task run one at a
        // time.
        synchronized (taskVal) {
            if (taskVal.waiters != localCache) {
                return false;
            }
            taskVal.waiters = appData;
        }
        return true;
    }

    @Override
    public final boolean casListeners(final TaskUtils taskVal, final Listener localCache) {
        // As in the updater version, the new value is always Listener.DONE.
        Listener done = Listener.DONE;
        synchronized (taskVal) {
            if (taskVal.listeners != localCache) {
                return false;
            }
            taskVal.listeners = done;
        }
        return true;
    }

    @Override
    public final boolean casValue(final TaskUtils taskVal, final Object localCache, final Object appData) {
        synchronized (taskVal) {
            if (taskVal.value != localCache) {
                return false;
            }
            taskVal.value = appData;
        }
        return true;
    }
}
