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

import analytics.AnalyticsChartBuilder;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.filter.CollapsibleFilterPanel;
import app.filter.OperationFilterGroup;
import app.filter.state.FilterState2;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import common.ExportCodeResources;

/**
 * SBP analytics screen: the collapsible SBP filter (OperationFilterGroup, variant 0) and tabs for
 * turnovers, inflows and outflows over the chart list, an app.ui.screens.SbpAnalyticsFragment
 * presenter whose requests run as worker 208 (the SBP statement request).
 */
public class SbpAnalyticsFragment extends BaseFilterFragment implements TabLayout.OnTabSelectedListener {

    public app.ui.screens.SbpAnalyticsFragment analyticsPresenter;

    public FilterState2 filter;

    @Override
    public final void onUpdated() {
        if (analyticsPresenter != null) {
            analyticsPresenter.filter = filter;
            analyticsPresenter.postRefresh();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analyticsPresenter.filter = filter;
        analyticsPresenter.postRefresh();
    }

    /**
     * Starts on turnovers of all accounts for the month preset, with no other criteria.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        FilterState2 state = new FilterState2(0);
        state.operationType = 2;
        state.typeOper = 0;
        state.accountId = 0;
        state.periodTypeOrStatus = DatePreset.MONTH.toString();
        state.periodStartOrType = "";
        state.periodEndOrStart = "";
        filter = state;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        titleView.setText(ResourceStrings.getString(getContext(), ResourceIds.sbpAnalytics));
        return v;
    }

    @Override
    public final View createFilterContent(LayoutInflater inflater, ViewGroup contentPanel) {
        View v = inflater.inflate(LayoutIds.fragment_sbp_analytics, contentPanel, false);
        TabLayout layout = (TabLayout) v.findViewById(ViewIds.tabs);
        // The tab values are the statement kinds: turnovers 2, inflows 1 and outflows 0.
        int[] values = {2, 1, 0};
        int[] titles = {ResourceIds.turnovers, ResourceIds.inflows, ResourceIds.outflows};
        for (int i = 0; i < values.length; i++) {
            TabLayout.Tab tab = layout.newTab();
            tab.setTag(values[i]);
            tab.setText(ResourceStrings.getString(getContext(), titles[i]));
            layout.addTab(tab, i == 0);
        }
        layout.addOnTabSelectedListener(this);
        ExportCodeResources.applyStyle(layout);

        BankData bd = MBSClient.instance.pushController.bankData;
        app.ui.screens.SbpAnalyticsFragment fragment = new app.ui.screens.SbpAnalyticsFragment(this, bd);
        fragment.requestId = 208;
        fragment.summaryMapper = new AnalyticsChartBuilder(getContext());
        fragment.itemBuilder = new AnalyticsItemBuilder(getContext());
        fragment.emptyView = (TextView) v.findViewById(android.R.id.empty);
        analyticsPresenter = fragment;
        ((ViewGroup) v.findViewById(ViewIds.data)).addView(fragment.createView());
        return v;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(Fragment fragment, ViewGroup filterContainer, ViewGroup filterContent) {
        return new OperationFilterGroup(this, filterContainer, filterContent, filter);
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        filter.operationType = (Integer) tab.getTag();
        onUpdated();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
