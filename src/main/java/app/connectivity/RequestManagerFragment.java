/*
 * Links fragments of this type into a parent-child tree and forwards this fragment's lifecycle to
 * its tracker: onStart resumes it, onStop suspends it and onDestroy completes it. attachToActivity
 * finds the activity's fragment through the RequestManagerRetriever and registers this one as that
 * fragment's child. onDetach and onDestroy remove the link again, so a parent's childFragments
 * tracks the fragments currently attached under it.
 */
package app.connectivity;

import android.app.Activity;
import android.app.Fragment;

import app.bank.PermissionChecker;
import app.elbetor.ObserverHub;

import com.bumptech.glide.RequestManager;

import java.util.HashSet;

/**
 * A view-less fragment that links itself to the fragment found for its activity and forwards
 * start, stop and destroy events to its tracker.
 */
public final class RequestManagerFragment extends Fragment {
    public final PermissionChecker lifecycle;
    public final HashSet<RequestManagerFragment> childFragments;
    public final ObserverHub requestTracker;
    public RequestManager requestManager;
    /**
     * Set by attachToActivity and cleared on detach or destroy; while set, this fragment is in
     * that parent's childFragments.
     */
    public RequestManagerFragment parentRequestManagerFragment;
    /**
     * Shown by toString when the platform reports no parent fragment.
     */
    public Fragment parentFragmentHint;

    public RequestManagerFragment() {
        super();
        this.lifecycle = new PermissionChecker(23, this);
        this.childFragments = new HashSet<RequestManagerFragment>();
        this.requestTracker = new ObserverHub(1);
    }

    public final void attachToActivity(Activity activity) {
        // Any earlier link is removed first, so the fragment is never in two parents' child sets.
        RequestManagerFragment previous = this.parentRequestManagerFragment;
        if (previous != null) {
            previous.childFragments.remove(this);
            this.parentRequestManagerFragment = null;
        }

        RequestManagerRetriever retriever = com.bumptech.glide.Glide
                .b(activity).B;
        this.parentRequestManagerFragment = retriever.getRequestManagerFragment(
                activity.getFragmentManager(), null, RequestManagerRetriever.isActivityVisible(activity));
        // The activity's own fragment can be this same fragment, which is then not added to its
        // own child set.
        if (!equals(this.parentRequestManagerFragment)) {
            RequestManagerFragment parent = this.parentRequestManagerFragment;
            parent.childFragments.add(RequestManagerFragment.this);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // attachToActivity drops any earlier parent before the lookup that may throw, so a failure
        // also leaves the previous parent unlinked.
        try {
            attachToActivity(activity);
        } catch (IllegalStateException e) {
            // The fragment stays unlinked when the lookup fails.
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        RequestManagerFragment previous = this.parentRequestManagerFragment;
        if (previous != null) {
            previous.childFragments.remove(this);
            this.parentRequestManagerFragment = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.requestTracker.notifyCompleted();
        RequestManagerFragment previous = this.parentRequestManagerFragment;
        if (previous != null) {
            previous.childFragments.remove(this);
            this.parentRequestManagerFragment = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.requestTracker.notifyResumed();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.requestTracker.notifySuspended();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("{parent=");
        Fragment hint = getParentFragment();
        // The platform's parent fragment takes precedence over the stored hint.
        sb.append(hint != null ? hint : this.parentFragmentHint);
        sb.append("}");
        return sb.toString();
    }
}
