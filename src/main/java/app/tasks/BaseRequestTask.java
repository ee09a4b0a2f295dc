/*
 * Base of the tasks that hand a finished XmlRequestTask's result to a screen: a subclass's run()
 * reads code, result and the fragment, activity and view that attach() found, calls a receiver,
 * and ends with finish(). attach() binds the task to a FormContext and marks it 101 in the states
 * map. isReady() is false for a presenter marked 101 or 199. finish() marks the matching task in
 * the session store's group cache as 199 and, if registered, removes it from that cache.
 */
package app.tasks;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.forms.FormContext;
import app.request.XmlRequestTask;
import app.resources.ResourceIds;
import app.screens.MainPageFragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Errors;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseRequestTask implements Runnable, Comparable {
    public final XmlRequestTask request;
    public FormContext presenter;
    public Fragment fragment;
    public AppCompatActivity activity;
    public View view;
    public Object result;
    public final int priority;
    public final int code;
    public String tag;
    public final String group;
    /**
     * Only when true does finish() remove the entry from the group cache; the state update happens
     * either way.
     */
    public boolean registered;
    public String key;
    /**
     * Per-presenter state keyed by FormContext: 101 after attach(), 199 after finish(); a
     * presenter with no entry counts as ready.
     */
    public final ConcurrentHashMap states;

    public BaseRequestTask(XmlRequestTask request, int code, int priority) {
        this.request = request;
        this.code = code;
        request.client.getResources();
        this.tag = request.taskKey;
        this.priority = priority;
        this.states = new ConcurrentHashMap<FormContext, Integer>();
        // group is taken from the request's taskKey before any subclass replaces tag, so cache
        // lookups stay on that group.
        this.group = this.tag;
    }

    public final boolean isReady(final FormContext presenter) {
        final ConcurrentHashMap states = this.states;
        if (states.containsKey(presenter)) {
            final int state = (Integer) states.get(presenter);
            // 101: queued for this presenter, 199: already finished
            if (state == 101)
                return false;
            else if (state == 199)
                return false;
            else
                return true;
        } else {
            return true;
        }
    }

    public final void attach(final FormContext presenter) {
        this.presenter = presenter;
        this.states.put(presenter, 101);
        if (presenter instanceof Fragment) {
            Fragment fragment = this.fragment = ((Fragment) presenter);
            // Only on the main page are error messages rewritten by code, ignoring case: L511 gets
            // the localized network-unavailable text, L002 takes the error's "text" property, and
            // other codes keep theirs.
            if (fragment instanceof MainPageFragment) {
                for (Errors error : (ArrayList<Errors>) request.errors) {
                    if ("L511".equalsIgnoreCase(error.text))
                        error.message = ResourceStrings.getString(fragment.getContext(), ResourceIds.errorNetworkUnavailable);
                    else if ("L002".equalsIgnoreCase(error.text)) {
                        error.message = error.properties.getProperty("text");
                    }
                }
            }
            final View view = fragment.getView();
            // activity and view are set only when the fragment already has a root view; run()
            // methods that then find view null deliver nothing.
            if (view != null) {
                this.activity = ((AppCompatActivity) fragment.getActivity());
                this.view = (View) view.findViewWithTag(tag);
            }
        }
    }

    @Override
    public final int compareTo(Object another) {
        // Lower priority values sort first, so priority 1 comes before 5; the argument must be a
        // BaseRequestTask.
        return ((Integer) this.priority).compareTo(((BaseRequestTask) another).priority);
    }

    public final void finish() {
        final String group = this.group;
        updateState(199);
        if (registered) {
            // The cache is a CopyOnWriteArrayList, so removing inside the loop is allowed; only
            // the first task with an equal key goes.
            final CopyOnWriteArrayList<BaseRequestTask> queuedTasks = MBSClient.instance.sessionStore.getTaskGroup(group).getCache();
            for (BaseRequestTask oldTask : queuedTasks) {
                if (oldTask.key.equals(key)) {
                    queuedTasks.remove(oldTask);
                    break;
                }
            }
        }
    }

    public final void updateState(final int state) {
        final String group = this.group;
        if (group != null) {
            final CopyOnWriteArrayList<BaseRequestTask> queuedTasks = MBSClient.instance.sessionStore.getTaskGroup(group).getCache();
            for (BaseRequestTask oldTask : queuedTasks) {
                // Each cached task needs a non-null key for this check; the state is stored under
                // that task's own presenter, which need not be this one.
                if (oldTask.key.equals(key)) {
                    oldTask.states.put(oldTask.presenter, state);
                    break;
                }
            }
        }
    }
}
