/*
 * Runs the analytics screen: a collapsible filter panel above a tab strip and a list built by a
 * presenter object. onCreate builds the starting AnalyticsFilter. createFilterContent inflates the
 * content, adds the three operation-type tabs and creates the presenter. onActivityCreated then
 * hands the filter to the presenter and asks it to reload. One filter object is shared by this
 * fragment, the FilterFields panel and the tab listener, and onUpdated pushes it to the presenter
 * again after each change.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.DatePreset;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import common.ExportCodeResources;
import app.filter.FilterFields;
import app.filter.state.AnalyticsFilter;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.filter.CollapsibleFilterPanel;
import analytics.AnalyticsChartBuilder;

public class AnalyticsFragment extends BaseFilterFragment  {

    /**
     * Set only in createFilterContent; stays null until the content view has been built.
     */
    public app.ui.screens.AnalyticsFragment analyticsPresenter;
    
    /**
     * Built in onCreate and passed by reference to the filter panel and the presenter, so changes
     * made to it are seen by both.
     */
    public AnalyticsFilter filter;

    @Override
    public final void onUpdated() {
        if (analyticsPresenter != null) {
            analyticsPresenter.filter = filter;
            analyticsPresenter.postRefresh();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Relies on createFilterContent having already created analyticsPresenter, then sends it
        // the filter and starts the first load.
        super.onActivityCreated(savedInstanceState);
        analyticsPresenter.filter = filter;
        analyticsPresenter.postRefresh();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        // Skipped when hasInitialized is set, which leaves filter null.
        AnalyticsFilter filter = new AnalyticsFilter();
        filter.searchText = "";
        filter.period = DatePreset.PERIOD.toString();
        filter.startDate = "";
        filter.endDate = "";
        filter.counterparty = null;
        filter.status = null;
        // Starts at 2, the tag of the turnovers tab, which is the tab selected first in
        // createFilterContent.
        filter.operationType = 2;
        filter.accountId = -1;
        // The later assignments win: accountId ends as the "AccountID" argument, or -1 when it is
        // absent, and period ends as the MONTH preset. getArguments() must be non-null here.
        filter.accountId = getArguments().getInt("AccountID", -1);
        filter.period = DatePreset.MONTH.toString();
        
        this.filter = filter;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class builds the view, it sets up titleView before the title is assigned here.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from the base class is returned unchanged, so titleView is not touched.
        if (v == null) {
            return v;
        }
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.analytics));
        return v;
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup contentPanel) {
        View v = inflater.inflate(LayoutIds.fragment_analytics, contentPanel, false);

        int id = ViewIds.tabs;
        TabLayout layout = (TabLayout) v.findViewById(id);

        // Each tab's tag holds the operation type that TabClickListener writes into the filter:
        // turnovers 2, inflows 1, outflows 0.
        TabLayout.Tab turnoversTab = layout.newTab();
        int i = 2;
        turnoversTab.setTag(i);
        turnoversTab.setText(ResourceStrings.getString(getContext(), ResourceIds.turnovers));
        
        TabLayout.Tab inflowsTab = layout.newTab();
        i = 1;
        inflowsTab.setTag(i);
        inflowsTab.setText(ResourceStrings.getString(getContext(), ResourceIds.inflows));

        TabLayout.Tab outflowsTab = layout.newTab();
        i = 0;
        outflowsTab.setTag(i);
        outflowsTab.setText(ResourceStrings.getString(getContext(), ResourceIds.outflows));

        boolean selected = true;
        boolean animate = false;
        // The second argument of addTab is the selected state, so only the turnovers tab starts
        // selected.
        layout.addTab(turnoversTab, selected);
        layout.addTab(inflowsTab, animate);
        layout.addTab(outflowsTab, animate);

        // The listener is added after the tabs, so selecting turnovers while adding it does not
        // trigger a reload. Index 0 makes TabClickListener treat this fragment as the analytics
        // owner.
        layout.addOnTabSelectedListener(new TabClickListener(0, this));
        ExportCodeResources.applyStyle(layout);

        // Bank data is taken from the shared MBSClient push controller and given to the presenter.
        BankData bd = MBSClient.instance.pushController.bankData;
        id = android.R.id.empty;
        TextView emptyView = (TextView) v.findViewById(id);

        // The presenter gets this fragment as its owner, a chart builder for the summary and an
        // item builder for the rows.
        app.ui.screens.AnalyticsFragment fragment = new app.ui.screens.AnalyticsFragment(this, bd);
        fragment.requestId = 134;
        fragment.summaryMapper = new AnalyticsChartBuilder(getContext());
        fragment.itemBuilder = new app.screens.AnalyticsItemBuilder(getContext());
        analyticsPresenter = fragment;

        fragment.emptyView = emptyView;
        id = ViewIds.data;
        ViewGroup container = (ViewGroup) v.findViewById(id);
        // The presenter's own view is placed inside the data container of the inflated layout.
        container.addView(analyticsPresenter.createView());

        return v;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup filterContainer, ViewGroup filterContent) {
        return new FilterFields(this, filterContainer, filterContent, filter, 0);
    }

}
