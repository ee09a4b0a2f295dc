/*
 * Requests the next page when scrolling brings the last visible item within five positions of the
 * item count. The subclass must be a PagingState, since this is cast to one: request type 0 loads
 * the last section of a BaseSwipeListFragment, and any other type calls loadPage on a
 * BaseListPresenter. canLoadMore and lastOffset act as a latch: after a request, canLoadMore stays
 * true until the item count rises above lastOffset, so repeated scroll events don't repeat the
 * request. layoutManager must be set before the first scroll event.
 */
package app.attachment.upload;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.screens.BaseListPresenter;
import app.ui.screens.BaseSwipeListFragment;
import app.ui.screens.PagingState;

/**
 * Listener for pagination.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Layout manager to find last visible item
     */
    public LinearLayoutManager layoutManager;
    /**
     * Flag. Set while waiting for new items, no further page is requested then
     */
    public boolean canLoadMore;
    /**
     * Item count seen last
     */
    public int lastOffset;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // last visible item in current list
        final int visibleItemsRemain;
        // Despite its name, this holds the total item count; visibleItemsRemain holds the last
        // visible position.
        int lastVisible = layoutManager.getItemCount();

        if ((Object) layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) (Object) layoutManager;

            int columns = staggeredGridLayoutManager.getSpanCount();
            int[] positions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);

            // Takes the largest of the per-span last positions; for spans at 10, 14 and 12 the
            // result is 14.
            int maxPosition = 0;
            for (int i = 0; i < columns; i++) {
                if (i == 0)
                    maxPosition = positions[i];
                else if (positions[i] > maxPosition)
                    maxPosition = positions[i];
            }
            visibleItemsRemain = maxPosition;

        } else {

            int lastVisibleItemPosition;
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
            visibleItemsRemain = lastVisibleItemPosition;
        }

        // item count went down; an emptied list waits for new items
        if (lastVisible < lastOffset) {
            lastOffset = lastVisible;
            if (lastVisible == 0) {
                canLoadMore = true;
            }
        }

        // new items arrived
        if (canLoadMore && lastVisible > lastOffset) {
            canLoadMore = false;
            lastOffset = lastVisible;
        }

        if (!canLoadMore) {
            // close to the end of the list: request the next page
            if (visibleItemsRemain + 5 > lastVisible) {
                PagingState pagingState = (PagingState) this;
                int requestType = pagingState.requestType;
                Object payload = pagingState.payload;
                switch (requestType) {
                    case 0:
                        BaseSwipeListFragment baseSwipeListFragment = (BaseSwipeListFragment) payload;
                        if (baseSwipeListFragment.hasMore)
                            baseSwipeListFragment.loadSection(baseSwipeListFragment.sections.size() - 1);
                        break;
                    default:
                        BaseListPresenter baseListPresenter = (BaseListPresenter) payload;
                        // The presenter pages only when it reports more data and the list is not
                        // empty.
                        if (baseListPresenter.hasMoreData && lastVisible > 0)
                            baseListPresenter.loadPage();
                        break;
                }
                // The latch is set even when no load started, so the next request waits until the
                // item count grows past lastOffset.
                canLoadMore = true;
            }
        }
    }
}
