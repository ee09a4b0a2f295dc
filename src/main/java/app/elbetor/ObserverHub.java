/*
 * Keeps LifecycleListener objects together with a suspended flag and a completed flag. Each notify
 * method records the new status and then calls onDestroy, onStop or onStart on every registered
 * listener. addListener replays the current status to a listener at registration, and reset drops
 * the listeners and flags and clears a payment-holder flag.
 */
package app.elbetor;

import com.valritix.mbcphone.application.MBSClient;

import app.connectivity.DataSource;
import app.connectivity.LifecycleListener;
import app.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public final class ObserverHub implements DataSource {
    public Object listeners;
    public boolean suspended;
    public boolean completed;

    public ObserverHub(int mode) {
        // Mode 1 uses a WeakHashMap-backed set, so the hub does not keep a listener alive; mode 2
        // stores an ArrayList, and any other mode leaves listeners null.
        if (mode != 1) {
            if (mode == 2) {
                this.listeners = new ArrayList();
                this.suspended = false;
                this.completed = false;
                return;
            }
            return;
        }
        this.listeners = Collections.newSetFromMap(new WeakHashMap());
    }

    public final void reset() {
        this.suspended = false;
        // Listeners become null, so add, remove and notify calls fail afterwards.
        this.listeners = null;
        this.completed = false;
        MBSClient.instance.paymentHolder.clearSdk4KeysFlag();
    }

    @Override
    public final void addListener(LifecycleListener observer) {
        ((Set) this.listeners).add(observer);
        // Completed outranks suspended: a hub that was suspended and then completed gives a new
        // listener only onDestroy.
        if (this.completed) {
            observer.onDestroy();
        } else if (this.suspended) {
            observer.onStop();
        } else {
            observer.onStart();
        }
    }

    public final void notifyCompleted() {
        this.completed = true;
        Iterator it = CollectionUtils.snapshot((Set) this.listeners).iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onDestroy();
        }
    }

    public final void notifySuspended() {
        this.suspended = true;
        Iterator it = CollectionUtils.snapshot((Set) this.listeners).iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onStop();
        }
    }

    public final void notifyResumed() {
        // Only the suspended flag is cleared, so a completed hub still gives new listeners
        // onDestroy.
        this.suspended = false;
        Iterator it = CollectionUtils.snapshot((Set) this.listeners).iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onStart();
        }
    }

    @Override
    public final void removeListener(LifecycleListener observer) {
        ((Set) this.listeners).remove(observer);
    }
}
