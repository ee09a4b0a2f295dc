/*
 * The three fields change meaning with kind, and each method assumes the kind it was written for.
 * For kind 3, target is a weakly keyed set of Glide requests and pending a list of requests held
 * back while paused; clearPending and cancelAndClear pause and resume them. For kind 5, target is
 * only a lock object and pending a lazily created queue of completion listeners that
 * releaseNotifications drains. For kind 2, pending is the message, target the level and paused the
 * ignored flag; for kind 1, pending is the sign-in fragment, target a host list and paused selects
 * how a confirmed host is saved.
 */
package app.network;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import listeners.ConfirmDialogListener;
import app.settings2.SettingsPresenter;
import app.settings2.SettingsScreenTask;
import app.settings2.SignInFragment;
import app.settings2.SignInPresenter;
import app.validation.ErrorLevel;
import app.validation.ErrorSource;

import com.bumptech.glide.request.Request;
import app.collections.CollectionUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;

import mbc.docs.sync.ServerPrefs;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * One class serving several roles, chosen by kind: 1 sign-in host dialog, 2 error source, 3 image
 * request tracker, 5 completion listener queue, others paged items. (Kind 4 of the merged original,
 * the location library's own listener removal, is left to the library.)
 */
public final class RequestQueue implements ConfirmDialogListener, ErrorSource {
    /**
     * Fixed at construction; it decides how target, paused and pending are cast.
     */
    public final int kind;
    public final Object target;
    /**
     * Kind 3: requests are held instead of restarted. Kind 5: a drain is in progress. Kind 1: add
     * to the given host list. Kind 2: ignored flag.
     */
    public boolean paused;
    public Object pending;

    @Override
    public final String toString() {
        switch (this.kind) {
            case 3:
                // Only kind 3 adds the tracked request count and pause flag to the default text.
                return super.toString() + "{numRequests=" + ((Set) this.target).size() + ", isPaused=" + this.paused + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final void setIgnored(boolean ignored) {
        this.paused = ignored;
    }

    @Override
    public final ErrorLevel getLevel() {
        // Valid only when target holds an ErrorLevel, as set by the kind 2 constructor.
        return (ErrorLevel) this.target;
    }

    @Override // ConfirmDialogListener
    public final void onConfirmDialogResult(Bundle dialogData, boolean isConfirmed) {
        // A cancelled dialog changes nothing.
        if (isConfirmed) {
            String str = dialogData.getString("Text");
            // Add-host path: saves the whole given list as a set, so duplicate hosts collapse, and
            // clears the stored database password before comparing hosts.
            if (this.paused) {
                ArrayList<String> hostsList = (ArrayList) this.target;
                hostsList.add(str);
                SignInPresenter signInPresenter = ((SignInFragment) this.pending).presenter;
                SettingsPresenter settingsPresenter = (SettingsPresenter) signInPresenter;
                ServerPrefs serverPrefs = settingsPresenter.session;
                ((SharedPreferences) serverPrefs.prefs).edit().putStringSet("HOSTS_LIST", new HashSet(hostsList)).apply();
                serverPrefs.setDbPassword(null);
                // If the entered host is already the current server host, nothing is switched and
                // no screen task is posted.
                if (str.equals(serverPrefs.getServerHost())) {
                    return;
                }
                ((SharedPreferences) serverPrefs.prefs).edit().putString("SERVER_HOST", str).apply();
                Handler handler = settingsPresenter.handler;
                if (handler != null) {
                    // The screen update is posted only when the presenter has a handler; the
                    // preferences are already written either way.
                    handler.post(new SettingsScreenTask(settingsPresenter, 11));
                    return;
                }
                return;
            }
            SignInFragment signInFragment = (SignInFragment) this.pending;
            // Every "sbns-mobile/" becomes "sbns-mobile", e.g. "h/sbns-mobile/" gives
            // "h/sbns-mobile"; this path stores the host unconditionally and leaves the password
            // alone.
            String host = str.replace("sbns-mobile/", "sbns-mobile");
            SettingsPresenter settingsPresenter = (SettingsPresenter) signInFragment.presenter;
            ServerPrefs serverPrefs = settingsPresenter.session;
            List hosts = serverPrefs.getHosts();
            hosts.add(host);
            ((SharedPreferences) serverPrefs.prefs).edit().putStringSet("HOSTS_LIST", new HashSet(hosts)).apply();
            ((SharedPreferences) serverPrefs.prefs).edit().putString("SERVER_HOST", host).apply();
            Handler handler = settingsPresenter.handler;
            if (handler != null) {
                handler.post(new SettingsScreenTask(settingsPresenter, 11));
            }
        }
    }

    /**
     * Kind 3 gets a weak set plus an empty pending list and starts unpaused; kind 5 gets a bare
     * lock and null pending until enqueue; any other kind gets PagedItems and starts paused.
     */
    public RequestQueue(int kind) {
        this.kind = kind;
        if (kind != 3) {
            if (kind != 5) {
                this.target = new PagedItems();
                this.paused = true;
                return;
            }
            this.target = new Object();
            return;
        }
        this.target = Collections.newSetFromMap(new WeakHashMap<>());
        this.pending = new ArrayList<>();
    }

    /**
     * Error-source form: starts with the ignored flag set.
     */
    public RequestQueue(String message, ErrorLevel errorLevel) {
        this.kind = 2;
        this.paused = true;
        this.pending = message;
        this.target = errorLevel;
    }

    /**
     * Sign-in form: addHost chooses between the given list and the stored hosts in
     * onConfirmDialogResult.
     */
    public RequestQueue(SignInFragment signInFragment, boolean addHost, ArrayList arrayList) {
        this.kind = 1;
        this.pending = signInFragment;
        this.paused = addHost;
        this.target = arrayList;
    }

    /**
     * A null request counts as removed. The set removal runs first and the list removal always
     * runs too, so the request leaves both collections; it is cleared only if either one held it.
     */
    public final boolean removeRequest(Request request) {
        if (request == null) {
            return true;
        }
        boolean removed = ((Set) this.target).remove(request);
        if (!((List) this.pending).remove(request) && !removed) {
            return false;
        }
        request.clear();
        return true;
    }

    public final void clearPending() {
        // Walks CollectionUtils.snapshot of the set rather than the set itself while clearing
        // requests.
        for (Request request : (ArrayList<Request>) CollectionUtils.snapshot((Set) this.target)) {
            Request requester = request;
            // Finished or already cleared requests are left as they are.
            if (!requester.isComplete() && !requester.isCleared()) {
                requester.clear();
                // When not paused a cleared request restarts at once; when paused it is kept in
                // pending so removeRequest can still find it.
                if (!this.paused) {
                    requester.begin();
                } else {
                    ((List) this.pending).add(requester);
                }
            }
        }
    }

    public final void cancelAndClear() {
        // The flag drops before restarting so requests cleared later restart immediately; pending
        // empties because every request it held is still in the set and is begun here.
        this.paused = false;
        for (Request request : (ArrayList<Request>) CollectionUtils.snapshot((Set) this.target)) {
            Request requester = request;
            // Running requests are not restarted; only unfinished, idle ones begin.
            if (!requester.isComplete() && !requester.isRunning()) {
                requester.begin();
            }
        }
        ((List) this.pending).clear();
    }

    @Override // ErrorSource
    public final String getMessage() {
        return (String) this.pending;
    }

    public final void enqueue(OnCompleteListener listener) {
        // Kind 5 only: target serves as the lock shared with releaseNotifications.
        synchronized (this.target) {
            if (this.pending == null) {
                this.pending = new ArrayDeque<>();
            }
            ((Queue) this.pending).add(listener);
        }
    }

    public final void releaseNotifications(Task pendingContainer) {
        synchronized (this.target) {
            // Nothing queued yet or another call already draining: return, and the active drain
            // will pick up anything added.
            if (this.pending == null || this.paused) {
                return;
            }
            // The caller becomes the single drainer until the queue is found empty.
            this.paused = true;
        }
        while (true) {
            OnCompleteListener next;
            synchronized (this.target) {
                // One listener is taken at a time under the lock, and the flag is reset in the
                // same lock when the queue is empty, so a later enqueue is drained by the next
                // call.
                next = (OnCompleteListener) ((Queue) this.pending).poll();
                if (next == null) {
                    this.paused = false;
                    return;
                }
            }
            // Called outside the lock, so a listener can enqueue more listeners or call back here
            // without blocking; a nested call returns early because the flag is set.
            next.onComplete(pendingContainer);
        }
    }

    @Override
    public final boolean getCustomText() {
        return this.paused;
    }
}
