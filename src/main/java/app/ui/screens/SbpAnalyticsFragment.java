/*
 * Shows an analytics list driven by a FilterState2. Request parameters come from the filter, whose
 * variant decides which fields carry the period, and a hash of the filter tags the load. Results
 * become rows as in AnalyticsFragment. A ClientInfo gives an owner row and a chart for the
 * requested period. A CurrencyBalance gives a header row plus its items. The empty view follows
 * the adapter's row count. createView swaps the first decoration for a themed divider and pads the
 * bottom of the list.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import analytics.AnalyticsChartBuilder;
import app.document.actions.AccountUtils;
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
import app.filter.state.FilterState2;
import app.forms.FormContext;

import java.util.ArrayList;
import java.util.Objects;

public final class SbpAnalyticsFragment extends BaseListFragment {
    public FilterState2 filter;
    public AnalyticsChartBuilder summaryMapper;
    public app.screens.AnalyticsItemBuilder itemBuilder;

    public SbpAnalyticsFragment(FormContext formContext, BankData bankData) {
        super(formContext, bankData);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();

        final FilterState2 state = filter;

        // The customer id comes from AccountUtils when the request is built, not from the filter.
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        // The date range and operation type fields depend on the filter variant.
        final String startDate;
        // Variant 0 holds the period in periodStartOrType and periodEndOrStart. Any other variant
        // shifts it one field along, to periodEndOrStart and minAmountOrPeriodEnd; variant 2, for
        // example, sends periodEndOrStart as the start date.
        switch (state.variant) {
            case 0:
                startDate = state.periodStartOrType;
                break;
            default:
                startDate = state.periodEndOrStart;
                break;
        }
        requestParams.putString("StartDatePeriod", startDate);
        final String endDate;
        switch (state.variant) {
            case 0:
                endDate = state.periodEndOrStart;
                break;
            default:
                endDate = state.minAmountOrPeriodEnd;
                break;
        }
        requestParams.putString("EndDatePeriod", endDate);
        requestParams.putString("MinAmount", filter.getMinAmount());
        requestParams.putString("MaxAmount", filter.getMaxAmount());
        requestParams.putString("TSP_ID", filter.getTspId());
        requestParams.putString("PHONE_NUMBER", filter.getPhoneNumber());
        final int operationType;
        // Both branches read the same field, so operationType is sent unchanged for every variant.
        switch (state.variant) {
            case 0:
                operationType = state.operationType;
                break;
            default:
                operationType = state.operationType;
                break;
        }
        requestParams.putInt("OperationType", operationType);
        requestParams.putInt("TypeOper", filter.getTypeOper());

        int accountId = filter.getAccountId();
        int[] accounts;

        // A default account id expands to the customer's RUR account ids taken from the account
        // group; any other id is sent alone in a one-element array.
        if (AccountUtils.isDefaultAccount(accountId)) {
            accounts = requestInfo.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAccountIdsByCurrency("RUR", false);
        } else accounts = new int[]{accountId};

        requestParams.putIntArray("AccountsIds", accounts);
        requestParams.putString("Status", filter.getStatus());
    }

    @Override
    public final void onRequestDone(Bundle bundle, Object obj) {
        final ArrayList list;
        if (obj instanceof ClientInfo) {
            // The period is read back under the keys buildRequestParams wrote, so the chart uses
            // the dates sent with the request.
            String startPeriod = bundle.getString("StartDatePeriod");
            String endPeriod = bundle.getString("EndDatePeriod");
            list = new ArrayList<>();

            final ClientInfo model = (ClientInfo) obj;

            list.add(model.owner);
            list.add(summaryMapper.buildChart(startPeriod, endPeriod, model.items));
        } else if (obj instanceof CurrencyBalance) {
            list = new ArrayList<>();
            final CurrencyBalance balance = (CurrencyBalance) obj;
            list.add(itemBuilder.build(balance));
            list.addAll(balance.items);
        } else list = null;

        onLoadDone(bundle, list);
    }

    @Override
    public final void startLoading() {
        final FilterState2 filter = this.filter;
        // Filter fields are hashed, some through getters and some directly, so equal filters give
        // the same tag. The tag is set before super.startLoading runs.
        listTag = "com.valritix.mbcphone.threads.worker.SbpAnalyticsDataWorker." + Objects.hash(filter.operationType,
                filter.accountId,
                filter.getMinAmount(),
                filter.getMaxAmount(),
                filter.tspCode,
                filter.periodStartOrType,
                filter.periodEndOrStart,
                filter.minAmountOrPeriodEnd,
                filter.phone,
                filter.operationType,
                filter.typeOper,
                filter.getStatus());
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadFailed(String code, String message) {
        // The empty view is shown before delegating when the list holds no rows, so a failed load
        // never leaves a blank list with no message.
        if (emptyView != null && !hasRows())
            emptyView.setVisibility(View.VISIBLE);

        super.onLoadFailed(code, message);
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object data) {
        super.onLoadDone(bundle, data);
        if (emptyView != null) {
            // Judged by the adapter's row count, so this also holds when data is null.
            final boolean ok = hasRows();
            emptyView.setVisibility(ok ? View.GONE : View.VISIBLE);
        }
    }

    private boolean hasRows() {
        // Returns false until both the list and its adapter exist.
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
        final DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_vertical_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.viewClasses = new Class[]{ProfileHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        final DividerDecoration decor = builder.build();
        recyclerView.addItemDecoration(decor);

        // Keeps the current top padding, sets the sides to zero and adds last_card_bottom_padding
        // in pixels below the last row.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0,
                result.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));

        return result;
    }

    @Override
    public final void setupAdapter() {
        // Mode 1 of AnalyticsAdapter, where AnalyticsFragment uses mode 0.
        this.adapter = new AnalyticsAdapter(1);
    }
}
