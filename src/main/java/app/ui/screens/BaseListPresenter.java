/*
 * Drives a paged list with pull-to-refresh. createView inflates the swipe layout and wires the
 * RecyclerView with a divider, the subclass adapter and a PagingState scroll listener. It also
 * registers the presenter as the refresh listener. startLoading resets the adapter, the paging
 * state and the page counter. loadPage then sends a request through the client push controller,
 * tagged with listTag. Replies arrive through the RequestCallback methods and go to onLoadDone or
 * onLoadFailed, which set loadState back to READY and stop the spinner. Loading dereferences
 * refreshLayout and scrollListener, which only createView assigns, so createView must run first.
 */
package app.ui.screens;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.attachment.upload.PaginationScrollListener;
import app.forms.FormContext;
import listeners.RequestCallback;
import app.model.BankData;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.list.SectionedListAdapter;
import app.util.ThemeUtils;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.DividerDecoration;

/**
 * Subclasses supply the adapter in setupAdapter. They may add request fields by overriding
 * buildRequestParams, calling super first.
 */
public abstract class BaseListPresenter implements RequestCallback, SwipeRefreshLayout.OnRefreshListener {
    public final FormContext fragment;
    public final BankData requestInfo;

    public String listTag;
    /**
     * Zero-based page index sent as PageNumber; startLoading resets it to 0.
     */
    public int pageNumber = 0;
    /**
     * Holds the HasMoreData flag of the last reply. loadPage advances pageNumber only while it is
     * true, so a fresh load sends page 0.
     */
    public boolean hasMoreData = false;
    public Bundle requestParams;
    public int requestId;

    public PaginationScrollListener scrollListener;
    public RecyclerView recyclerView;
    public SectionedListAdapter adapter;

    public TextView emptyView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Written through the synchronized setLoadState and read under this presenter's monitor in
     * startLoading.
     */
    public LoadState2 loadState = LoadState2.READY;

    public BaseListPresenter(FormContext fragment, BankData requestInfo) {
        this.fragment = fragment;
        this.requestInfo = requestInfo;
    }

    /**
     * Replaces requestParams with a new Bundle on every call, so keys from an earlier page never
     * carry over. Overriders must call this first, or their additions are lost.
     */
    public void buildRequestParams() {
        requestParams = new Bundle();
        requestParams.putInt("PageNumber", pageNumber);
    }

    public abstract void setupAdapter();

    /**
     * Example: after startLoading, pageNumber is 0 and hasMoreData is false, so the first request
     * carries PageNumber 0. If that reply sets HasMoreData true, the next call sends 1.
     */
    public void loadPage() {
        if (hasMoreData) {
            pageNumber += 1;
        }
        buildRequestParams();
        MBSClient.instance.pushController.sendRequest(fragment, listTag, requestInfo, requestId, requestParams);
    }

    public void applyStyle(TextView emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void onRefresh() {
        startLoading();
    }

    public void refresh2() {
        postRefresh();
    }

    public void postRefresh() {
        // Queues a runnable built around this presenter on the refresh layout's message queue
        // instead of running it inline.
        refreshLayout.post(new app.util.KindRunnable(22, this));
    }

    public final synchronized void setLoadState(LoadState2 loadState2) {
        loadState = loadState2;
    }

    @Override
    public void onRequestDone(Bundle arguments, Object result) {
        onLoadDone(arguments, result);
    }

    @Override
    public void onRequestFailed(Bundle arguments, String description, String details) {
        onLoadFailed(description, details);
    }

    public void startLoading() {
        boolean isLoading;
        synchronized (this) {
            isLoading = loadState == LoadState2.LOADING;
        }

        // The tag is compared only while a load is running
        if (isLoading && listTag.equals(refreshLayout.getTag())) return;

        // From here the load restarts from scratch. The layout is tagged with listTag so
        // onLoadDone can recognise replies for another list. The presenter itself is stored under
        // a second view tag.
        setLoadState(LoadState2.LOADING);
        refreshLayout.setRefreshing(true);
        refreshLayout.setTag(listTag);
        refreshLayout.setTag(ViewIds.PresenterObjectTag, this);
        // Clearing the adapter and the scroll listener's offset lets page 0 replace the old rows
        // and lets endless scrolling trigger again from the top.
        adapter.reset();
        PaginationScrollListener endlessScrollListener = scrollListener;
        endlessScrollListener.lastOffset = 0;
        endlessScrollListener.canLoadMore = true;
        pageNumber = 0;
        // hasMoreData must be false before loadPage, otherwise loadPage would bump the page to 1.
        hasMoreData = false;
        loadPage();
    }

    /**
     * Rows already loaded stay in place and the footer is hidden. Only description is shown, as a
     * short toast; details is not displayed.
     */
    public synchronized void onLoadFailed(String description, String details) {
        setLoadState(LoadState2.READY);
        hasMoreData = false;
        adapter.setShowFooter(false);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        Toast.makeText(refreshLayout.getContext(), description, Toast.LENGTH_SHORT).show();
    }

    public synchronized void onLoadDone(Bundle arguments, Object result) {
        // A reply is ignored when the layout's tag names a different list. That happens after
        // startLoading has retagged it for a newer request, so loadState stays LOADING for that
        // newer load.
        if (isTagMismatch()) return;

        setLoadState(LoadState2.READY);
        // A missing HasMoreData key counts as the last page. The footer row shows only while more
        // pages remain.
        hasMoreData = arguments.getBoolean("HasMoreData", false);
        adapter.appendItems(result);
        adapter.setShowFooter(hasMoreData);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public View createView() {
        // setupAdapter runs first, so adapter is non-null when it is attached and notified below.
        setupAdapter();
        View view = ((Fragment) fragment).getLayoutInflater().inflate(LayoutIds.swipe_refresh_layout, null);

        refreshLayout = view.findViewById(ViewIds.swipeContainer);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(ViewIds.recyclerView);
        Context context = recyclerView.getContext();
        // Orientation 1 gives a vertical, non-reversed list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);

        recyclerView.setLayoutManager(layoutManager);
        // The divider tint comes from the theme attribute, falling back to the lightGreyBlue
        // colour resource.
        int color = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.lightGreyBlue);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.drawableRes = Drawables.divider;
        builder.tintColor = color;
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration divider = builder.build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // The listener is created after the adapter is attached and is kept in scrollListener,
        // which startLoading resets on each reload.
        PaginationScrollListener scrollListener = new PagingState(this, layoutManager, 1);
        this.scrollListener = scrollListener;
        recyclerView.addOnScrollListener(scrollListener);

        return view;
    }

    /**
     * Checks to see if the reference expected by the presenter is matching the current actual reference
     *
     * @return indicator if the expected reference is mismatch the current actual reference
     */
    public final boolean isTagMismatch() {
        // Example: with listTag null or empty this returns false, so such a presenter accepts
        // every reply. With listTag "A" and layout tag "B" it returns true.
        return !TextUtils.isEmpty(listTag) && !listTag.equals(refreshLayout.getTag());
    }
}
