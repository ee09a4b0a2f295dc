/*
 * Lists offices and ATMs passed in its arguments or fields in one vertical RecyclerView, with
 * office rows first and ATM rows after. onCreate fills the two lists from the arguments.
 * onCreateView inflates the layout, requires three child views, and then builds a PointListAdapter
 * from those lists. It also sets up the layout manager, divider decoration, touch interceptor and
 * smooth scroller. onStart reapplies the adapter's current filter text. onCreate and onCreateView
 * both skip this setup when the host activity's hasInitialized flag is already set.
 */
package app.offices;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.attachment.upload.TouchInterceptor;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.callbacks.CallbackDispatcher;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import views.ViewFinder;

import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public final class AtmListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Built at the end of onCreateView with this fragment and its context.
     */
    public AtmSmoothScroller locationHelper;
    /**
     * Set directly by PointsPagerAdapter, or replaced in onCreate by the "offices" argument when
     * arguments exist.
     */
    public List offices;
    public List atms;
    public PointListAdapter listAdapter;
    /**
     * Copied from PointsPagerAdapter and passed to the adapter as its atmsHidden flag.
     */
    public boolean expanded;
    public LinearLayoutManager layoutManager;

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host activity is cast to StatusBarColorActivity, so any other host type throws
        // ClassCastException here.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        // Without arguments, the lists keep whatever values were assigned before this call.
        if (getArguments() != null) {
            offices = getArguments().getParcelableArrayList("offices");
            atms = getArguments().getParcelableArrayList("atms");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View inflate = layoutInflater.inflate(LayoutIds.fragment_atm_list, viewGroup, false);
        // Holds the ID of the view being looked up, so the exception at the end names the view
        // that was missing.
        int content_container = ViewIds.content_container;
        if ((RelativeLayout)ViewFinder.findChildViewById(inflate, content_container) != null) {
            content_container = ViewIds.list;
            final RecyclerView recyclerView = (RecyclerView)ViewFinder.findChildViewById(inflate, content_container);
            if (recyclerView != null) {
                content_container = ViewIds.swipeContainer;
                final StyledSwipeRefreshLayout styledSwipeRefreshLayout = (StyledSwipeRefreshLayout)ViewFinder.findChildViewById(inflate, content_container);
                if (styledSwipeRefreshLayout != null) {
                    final StyledRelativeLayout styledRelativeLayout = (StyledRelativeLayout)inflate;
                    if (!((StatusBarColorActivity) (BaseActivity) this.getActivity()).hasInitialized) {
                        final List offices = this.offices;
                        final List atms = this.atms;
                        (this.listAdapter = new PointListAdapter()).atmsExpanded = false;
                        this.listAdapter.departmentsExpanded = false;
                        this.listAdapter.atmsHidden = false;
                        this.listAdapter.items = new ArrayList();
                        if (offices != null) {
                            this.listAdapter.items.addAll(offices);
                        }
                        if (atms != null) {
                            this.listAdapter.items.addAll(atms);
                        }
                        this.listAdapter.offices = offices;
                        this.listAdapter.atms = atms;
                        // Overwrites the false set just above with the value from the pager
                        // adapter.
                        this.listAdapter.atmsHidden = this.expanded;
                        // Pull-to-refresh is switched off, so the refresh gesture never triggers.
                        styledSwipeRefreshLayout.setEnabled(false);
                        // Orientation 1 is vertical, and the false flag keeps the layout from
                        // being reversed.
                        recyclerView.setLayoutManager(this.layoutManager = new LinearLayoutManager(recyclerView.getContext(), 1, false));
                        final int resolveColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_blockHeaderBgColor, ColorRes.block_header_bg_color);
                        final Context context = recyclerView.getContext();
                        final DividerDecoration.Builder builder = new DividerDecoration.Builder(context);
                        builder.drawableRes = Drawables.divider;
                        builder.tintColor = resolveColor;
                        // Dividers are tinted with the theme's block header color and limited to
                        // office view holders. They are inset by the common margin on both sides,
                        // and one is also drawn after the last such row.
                        builder.viewClasses = new Class[] { OfficeViewHolder.class };
                        builder.insetEnd = builder.insetStart = DimenRes.margin_common;
                        builder.drawLast = true;
                        recyclerView.addItemDecoration(builder.build());
                        recyclerView.setAdapter(this.listAdapter);
                        recyclerView.addOnItemTouchListener(new TouchInterceptor(this.getContext(), new CallbackDispatcher(25, this)));
                        this.locationHelper = new AtmSmoothScroller(this, this.getContext(), 1);
                    }
                    return (View)styledRelativeLayout;
                }
            }
        }
        // Reached when any of the three required views is absent, or the root is not the expected
        // layout. The message names the last ID tried.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(content_container)));
    }

    @Override
    public final void onStart() {
        super.onStart();
        final PointListAdapter listAdapter = this.listAdapter;
        // Reapplies the adapter's stored filter text each time the fragment starts, so the list
        // matches the current query.
        listAdapter.setFilter(listAdapter.filterText);
    }
}
