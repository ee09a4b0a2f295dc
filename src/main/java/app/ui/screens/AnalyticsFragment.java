/*
 * Shows an analytics list: the fields of filter become request parameters, and a hash of those
 * fields tags the load. The result is turned into list rows. A ClientInfo result gives two rows:
 * its owner, then a chart that summaryMapper builds for the requested period. A CurrencyBalance
 * result gives a header row from itemBuilder, followed by its own items. After each load or
 * failure, the empty view follows the adapter's row count. filter, summaryMapper and itemBuilder
 * are read without null checks, so the caller must set them before loading.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import analytics.AnalyticsChartBuilder;
import app.model.BankData;
import app.model.ClientInfo;
import app.model.CurrencyBalance;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.ui.list.AnalyticsAdapter;
import app.ui.list.ProfileHolder;
import app.util.ThemeUtils;
import com.valritix.mbcphone.view.DividerDecoration;
import app.filter.state.AnalyticsFilter;
import app.forms.FormContext;

import java.util.ArrayList;
import java.util.Objects;

public final class AnalyticsFragment extends BaseListFragment {
    public AnalyticsFilter filter;
    public AnalyticsChartBuilder summaryMapper;
    public app.screens.AnalyticsItemBuilder itemBuilder;

    public AnalyticsFragment(FormContext hostFragment, BankData bankData) {
        super(hostFragment, bankData);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        AnalyticsFilter filter = this.filter;

        // Each text field is cast to String, so the filter must hold a String or null there; any
        // other type throws ClassCastException.
        requestParams.putInt("AccountID", filter.accountId);
        requestParams.putString("StartDatePeriod", (String) filter.startDate);
        requestParams.putString("EndDatePeriod", (String) filter.endDate);
        requestParams.putString("MinAmount", (String) filter.minAmount);
        requestParams.putString("MaxAmount", (String) filter.maxAmount);
        requestParams.putString("Receivers", (String) filter.receivers);
        requestParams.putInt("OperationType", filter.operationType);
    }

    @Override
    public final void onRequestDone(Bundle bundle, Object obj) {
        final ArrayList object;
        if (obj instanceof ClientInfo) {
            // The period is read from the bundle under the same keys buildRequestParams writes, so
            // the chart covers the dates that went out with the request.
            String startPeriod = bundle.getString("StartDatePeriod");
            String endPeriod = bundle.getString("EndDatePeriod");
            object = new ArrayList<>();

            final ClientInfo model = (ClientInfo) obj;

            object.add(model.owner);
            object.add(summaryMapper.buildChart(startPeriod, endPeriod, model.items));
        } else if (obj instanceof CurrencyBalance) {
            object = new ArrayList<>();
            final CurrencyBalance balance = (CurrencyBalance) obj;
            object.add(itemBuilder.build(balance));
            object.addAll(balance.items);
        } else object = null;

        onLoadDone(bundle, object);
    }

    @Override
    public final void startLoading() {
        final AnalyticsFilter filter = this.filter;

        // The tag is the worker name plus Objects.hash of the filter fields, so two filters with
        // equal fields always produce the same tag.
        listTag = "com.valritix.mbcphone.threads.worker.AnalyticsDataWorker." + Objects.hash((String) filter.receivers,
                (String) filter.counterparty,
                (String) filter.startDate,
                (String) filter.endDate,
                (String) filter.minAmount,
                (String) filter.maxAmount,
                filter.operationType,
                filter.accountId);
        // listTag is assigned before delegating, so the base load runs under the tag for the
        // current filter.
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadFailed(String code, String message) {
        // The empty view is shown before delegating when the list holds no rows, so a failed load
        // is never shown as a blank list.
        if (emptyView != null && !hasRows())
            emptyView.setVisibility(View.VISIBLE);

        super.onLoadFailed(code, message);
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object data) {
        super.onLoadDone(bundle, data);
        if (emptyView != null) {
            // The row count comes from the adapter, not from the data argument, so any rows that
            // are still shown keep the empty view hidden.
            final boolean ok = hasRows();

            emptyView.setVisibility(ok ? View.GONE : View.VISIBLE);
        }
    }

    private boolean hasRows() {
        // Returns false while the list or its adapter does not yet exist, so the empty view is
        // shown in that state.
        return recyclerView != null && recyclerView.getAdapter() != null
                && recyclerView.getAdapter().getItemCount() > 0;
    }

    @Override
    public final View createView() {
        final View result = super.createView();

        // At least one decoration must already be on the list; otherwise removeItemDecorationAt
        // throws IndexOutOfBoundsException.
        recyclerView.removeItemDecorationAt(0);
        final int dividerColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
        final DividerDecoration.Builder decorationBuilder = new DividerDecoration.Builder(recyclerView.getContext());
        decorationBuilder.spacing = DimenRes.large_vertical_margin;
        decorationBuilder.drawableRes = Drawables.divider;
        decorationBuilder.tintColor = dividerColor;
        decorationBuilder.viewClasses = new Class[]{ProfileHolder.class};
        decorationBuilder.insetEnd = decorationBuilder.insetStart = DimenRes.page_side_margin;
        decorationBuilder.drawLast = true;
        final DividerDecoration decor = decorationBuilder.build();
        recyclerView.addItemDecoration(decor);

        return result;
    }

    @Override
    public final void setupAdapter() {
        // Mode 0 of AnalyticsAdapter, where SbpAnalyticsFragment uses mode 1.
        this.adapter = new AnalyticsAdapter(0);
    }
}
