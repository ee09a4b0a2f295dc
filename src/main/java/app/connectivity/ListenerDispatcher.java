/*
 * Fans out start, stop and destroy lifecycle events to the observers held in a weakly keyed set,
 * walking what ListSnapshot.of returns for that set rather than the set itself.
 */
package app.connectivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import observer.LifecycleObserver;

import util.ListSnapshot;

public final class ListenerDispatcher implements LifecycleListener {
    // Weakly held, so registered listeners are not kept alive by this set.
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public final void onDestroy() {
        // The raw set is cast to LifecycleObserver as each element is read, so any other object in
        // it throws ClassCastException here; the call order follows WeakHashMap iteration and is
        // not defined.
        Iterator<LifecycleObserver> iterator = ListSnapshot.of(this.listeners).iterator();
        while (iterator.hasNext()) {
            iterator.next().onDestroy();
        }
    }

    @Override
    public final void onStop() {
        Iterator<LifecycleObserver> iterator = ListSnapshot.of(this.listeners).iterator();
        while (iterator.hasNext()) {
            iterator.next().onStop();
        }
    }

    @Override
    public final void onStart() {
        Iterator<LifecycleObserver> iterator = ListSnapshot.of(this.listeners).iterator();
        while (iterator.hasNext()) {
            iterator.next().onStart();
        }
    }
}
