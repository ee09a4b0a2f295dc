/*
 * Collapses or restores two views around a scrolled list. The owning settings activity's
 * pendingReorder flag records the last applied state, so the views change only when the scroll
 * position crosses the threshold.
 */
package app.auth.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;

import androidx.transition.TransitionManager;

/** Hides two views while the list is scrolled past its second item and shows them again otherwise. */
public final class BottomMenuScrollListener extends RecyclerView.OnScrollListener {

    public final BottomMenuSettingsActivity activity;
    public final ViewGroup container;
    public final View topView;
    public final View bottomView;

    public BottomMenuScrollListener(
            BottomMenuSettingsActivity activity,
            ViewGroup container,
            View topView,
            View bottomView
    ) {
        this.activity = activity;
        this.container = container;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, so -1,
        // 0 and 1 all count as not scrolled; e.g. a first fully visible index of 2 gives true and
        // hides both views.
        boolean isScrolled = firstIndex > 1;
        // Comparing with the stored flag keeps the visibility calls and the transition from
        // running on every scroll frame.
        if (activity.pendingReorder != isScrolled) {
            activity.pendingReorder = isScrolled;
            int visibility = isScrolled ? View.GONE : View.VISIBLE;
            // The transition must begin before the visibility changes so the GONE/VISIBLE swap
            // inside container is animated; a null transition makes the framework use its default
            // AutoTransition.
            TransitionManager.beginDelayedTransition(container, null);
            topView.setVisibility(visibility);
            bottomView.setVisibility(visibility);
        }
    }
}
