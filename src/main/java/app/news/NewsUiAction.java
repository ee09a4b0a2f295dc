/*
 * Runnable that performs one UI step on the news list fragment, chosen by an integer action code
 * and posted on the presenter's handler. Every case reads the presenter's view when it runs and
 * does nothing if the view is null, so actions that run after onPause are dropped. The refresh
 * cases work on the swipe layout held in binding field B.
 */
package app.news;

import android.content.Context;
import android.content.Intent;

import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;

public final class NewsUiAction implements Runnable {
    public final NewsPresenter presenter;

    public NewsUiAction(NewsPresenter presenter, int i) {
        this.action = i;
        this.presenter = presenter;
    }
    /**
     * Fixed at construction; any code outside 0 to 4, such as 5, falls to the stop-refreshing
     * default.
     */
    public final int action;

    // Actions: 0 broadcast unread update, 1 clear list, 2 show empty text,
    // 3 start refreshing, 4 open main screen, any other value stops refreshing
    @Override
    public final void run() {

        switch (this.action) {

            // LocalBroadcastManager delivers the intent only to receivers registered with it
            // inside this process.
            case 0:
                NewsListView view = this.presenter.view;
                if (view != null) {
                    NewsListFragment fragment = (NewsListFragment) view;
                    // getContext is null once the fragment is detached, so the broadcast is
                    // skipped then.
                    if (fragment.getContext() != null) {
                        LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(new Intent("UNREAD_DOCS_UPDATED_ACTION"));
                    }
                }

                return;
            case 1:
                view = this.presenter.view;
                if (view != null) {
                    NewsListFragment fragment = (NewsListFragment) view;
                    NewsAdapter a = fragment.adapter;

                    // The list is cleared in place, so the adapter keeps the same list reference,
                    // which therefore must be mutable.
                    a.news.clear();
                    a.notifyDataSetChanged();
                }
                return;
            case 2:
                view = this.presenter.view;
                if (view != null) {
                    // Only shows the empty text; none of these actions hides it again.
                    NewsListFragment fragment = (NewsListFragment) view;
                    ((StyledAppCompatTextView) fragment.binding.A).setVisibility(View.VISIBLE);
                }
                return;
            case 3:
                view = this.presenter.view;
                if (view != null) {
                    NewsListFragment fragment = (NewsListFragment) view;
                    StyledSwipeRefreshLayout refreshLayout = (StyledSwipeRefreshLayout) fragment.binding.B;
                    // isRefreshing() is checked so the refreshing state is set only when it would
                    // actually change; the stop case below does the reverse.
                    if (!refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(true);
                    }
                }
                return;
            case 4:
                view = this.presenter.view;
                if (view != null) {
                    NewsListFragment fragment = (NewsListFragment) view;
                    // As in case 0, no activity is started once the fragment has no context.
                    if (fragment.getContext() != null) {
                        Context context = fragment.getContext();
                        Intent intent = MainScreenActivity.createIntent(context);
                        fragment.startActivity(intent);
                    }
                }
                return;
            default:
                view = this.presenter.view;
                if (view != null) {
                    NewsListFragment fragment = (NewsListFragment) view;
                    StyledSwipeRefreshLayout refreshLayout = (StyledSwipeRefreshLayout) fragment.binding.B;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
                return;
        }

    }
}
