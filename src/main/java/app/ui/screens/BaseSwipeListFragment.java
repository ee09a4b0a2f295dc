/*
 * Drives a swipe-to-refresh list made of sections, where each PendingRequest section is loaded by
 * its own worker through MBSClient's push controller. Replies arrive through RequestCallback, and
 * the bundle's CardPosition selects the section. Only the last section is paged. The RecyclerView
 * tag holds the concatenated worker ids, which tells a running load for the current section set
 * apart from a stale one. createView must run before reload or loadSection, because it creates
 * swipeLayout, recyclerView and scrollListener. The adapter must be non-null when createView binds
 * it.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import listeners.RequestCallback;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.list.SectionedListAdapter;

import com.valritix.mbcphone.application.MBSClient;

import java.util.ArrayList;

public abstract class BaseSwipeListFragment implements RequestCallback, SwipeRefreshLayout.OnRefreshListener {
    public final BaseFragment host;
    public final BankData requestSender;
    public PagingState scrollListener;
    public RecyclerView recyclerView;
    /**
     * Holds the last HasMoreData value reported by a reply; it controls whether the next request
     * for the last section advances the page.
     */
    public boolean hasMore = false;
    public SectionedListAdapter adapter;
    /**
     * The page number sent only with the last section's request.
     */
    public int page = 0;
    public SwipeRefreshLayout swipeLayout;
    public ArrayList sections;

    public BaseSwipeListFragment(BaseFragment fragment, BankData requestSender) {
        this.host = fragment;
        this.requestSender = requestSender;
    }

    public synchronized void reload() {
        scrollListener.lastOffset = 0;
        scrollListener.canLoadMore = true;
        page = 0;
        hasMore = false;
        adapter.setShowFooter(false);
        swipeLayout.setRefreshing(true);
        // Clearing the tag makes loadSection treat every section as stale, so sections still
        // marked LOADING are restarted too.
        recyclerView.setTag(null);
        for (int i_1 = 0; i_1 < sections.size(); i_1++) {
            loadSection(i_1);
        }
    }

    public void loadSection(int i_1) {
        final PendingRequest section = (PendingRequest) sections.get(i_1);
        final String tag = buildSectionsTag();
        // A section without a worker id is never loaded, and it counts as done for the refresh
        // spinner.
        String workerId = section.workerId;
        if (workerId == null)
            return;

        final LoadState state;
        synchronized (section) {
            state = section.state;
        }
        // The request is skipped only if the section is already LOADING and the list still carries
        // this exact section-set tag, which means the same request is in flight.
        final boolean doRefresh = state != LoadState.LOADING || !tag.equals(recyclerView.getTag());
        if (!doRefresh)
            return;

        synchronized (section) {
            section.state = LoadState.LOADING;
        }
        recyclerView.setTag(tag);
        recyclerView.setTag(ViewIds.PresenterObjectTag, this);
        // The section's own extras bundle is modified in place, so the tag and page number stay in
        // it for later requests.
        final Bundle params = section.extras;
        params.putString("WORKER_LAYOUT_TAG", tag);
        // Only the last section is paged. With hasMore true and page 2 it asks for PageNumber 3.
        // After reload, hasMore is false, so page 0 is sent.
        if (i_1 == (sections.size() - 1)) {
            if (hasMore)
                page += 1;
            params.putInt("PageNumber", page);
        }
        MBSClient.instance.pushController.startWorker(this.host, section.workerId, requestSender, section.dataType, params);
    }

    public View createView() {
        this.prepareLayout();
        final View view = LayoutInflater.from(host.getContext()).inflate(LayoutIds.swipe_refresh_layout, null);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swipeContainer);
        swipeLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.host.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        scrollListener = new PagingState(this, layoutManager, 0);
        recyclerView.addOnScrollListener(scrollListener);

        return view;
    }

    /**
     * Concatenates the non-null worker ids in section order; the result is an empty string when no
     * section has a worker.
     */
    public String buildSectionsTag() {
        final StringBuilder builder = new StringBuilder();
        for (int i_1 = 0; i_1 < sections.size(); i_1++) {
            final PendingRequest section = (PendingRequest) sections.get(i_1);
            if (section.workerId != null)
                builder.append(section.workerId);
        }
        return builder.toString();
    }

    public void updateRefreshState() {
        boolean allDone = true;
        for (int i_1 = 0; i_1 < sections.size(); i_1++) {
            // The loop stops at the first section that is still loading with a worker, which
            // leaves allDone false.
            if (!allDone) break;

            final PendingRequest section = (PendingRequest) sections.get(i_1);
            final LoadState state;
            synchronized (section) {
                state = section.state;
            }
            allDone = state != LoadState.LOADING || ((PendingRequest) sections.get(i_1)).workerId == null;
        }

        // The spinner stops only when no section with a worker is still LOADING.
        if (allDone)
            swipeLayout.setRefreshing(false);
    }

    public abstract void prepareLayout();

    @Override
    public void onRefresh() {
        this.reload();
    }

    @Override
    public void onRequestDone(Bundle b, Object documents) {
        // A reply without CardPosition is applied to section 0.
        final int index = b.getInt("CardPosition", 0);
        final PendingRequest currentSection = (PendingRequest) sections.get(index);
        synchronized (currentSection) {
            currentSection.state = LoadState.READY;
        }
        // The footer and hasMore change only when the reply carries HasMoreData; otherwise the
        // earlier values stay.
        if (b.containsKey("HasMoreData")) {
            hasMore = b.getBoolean("HasMoreData", false);
            adapter.setShowFooter(hasMore);
        }
        adapter.setItem(index, documents);
        updateRefreshState();
    }

    @Override
    public void onRequestFailed(Bundle b, String s, String msg) {
        final int index = b.getInt("CardPosition", 0);
        // A reply for a section removed meanwhile has nothing left to update.
        if (index >= sections.size()) return;
        final PendingRequest currentSection = (PendingRequest) sections.get(index);
        synchronized (currentSection) {
            currentSection.state = LoadState.READY;
        }
        if (b.containsKey("HasMoreData")) {
            hasMore = b.getBoolean("HasMoreData", false);
            adapter.setShowFooter(hasMore);
        }
        // Only the last section's content is cleared on failure; earlier sections keep whatever
        // they showed before.
        if (index == sections.size() - 1) {
            adapter.setItem(index, null);
        }
        updateRefreshState();
        final Fragment fragment = host;
        // The toast shows the second argument and is skipped when the host has no activity.
        if (fragment.getActivity() != null)
            Toast.makeText(fragment.getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
