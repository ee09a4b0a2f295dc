/*
 * AtomicHelper backed by five AtomicReferenceFieldUpdater instances supplied by the caller, each
 * of which must target the matching field of Waiter or TaskUtils. putThread and putNext use
 * lazySet, an ordered write without a full fence. Each cas method loops: it retries compareAndSet
 * while the field still holds the expected value and returns false as soon as the field holds
 * something else.
 */
package util.future;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicHelperUpdaters extends AtomicHelper {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    /**
     * Arguments are stored in the same order they are given; passing two updaters in swapped
     * positions would make each method write the wrong field.
     */
    public AtomicHelperUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void putThread(final Waiter waiter, final Thread newValue) {
        this.threadUpdater.lazySet(waiter, newValue);
    }

    @Override
    public final void putNext(final Waiter waiter, final Waiter newValue) {
        this.nextUpdater.lazySet(waiter, newValue);
    }

    @Override
    public final boolean casWaiters(final TaskUtils taskVal, final Waiter localCache, final Waiter appData) {
        // retry while the field still holds the expected value
        do {
            if (this.waitersUpdater.compareAndSet(taskVal, localCache, appData)) {
                return true;
            }
        } while (this.waitersUpdater.get(taskVal) == localCache);
        return false;
    }

    @Override
    public final boolean casListeners(final TaskUtils taskVal, final Listener localCache) {
        // casListeners always installs Listener.DONE rather than a caller-given value, marking the
        // listener list as finished.
        Listener done = Listener.DONE;
        do {
            if (this.listenersUpdater.compareAndSet(taskVal, localCache, done)) {
                return true;
            }
        } while (this.listenersUpdater.get(taskVal) == localCache);
        return false;
    }

    @Override
    public final boolean casValue(final TaskUtils taskVal, final Object localCache, final Object appData) {
        do {
            if (this.valueUpdater.compareAndSet(taskVal, localCache, appData)) {
                return true;
            }
        } while (this.valueUpdater.get(taskVal) == localCache);
        return false;
    }
}
