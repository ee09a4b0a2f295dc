/*
 * Builds and shows the paged, day-grouped operations list for one account or, in settlements mode,
 * for a set of accounts. buildRequestParams copies every field of operationsFilter into the
 * request bundle. startLoading gives the load a new list tag and disables totalView. onLoadDone
 * then drops a duplicate leading item from the incoming page and decides from the filter dates and
 * the reply whether totalView is enabled. createView swaps the list's first divider for one drawn
 * only under statement rows.
 */
package app.ui.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.TouchInterceptor;
import app.forms.FormContext;
import app.document.actions.DocumentUtils2;
import app.filter.model.FilterState4;
import app.format.DateFormatter;
import app.history.viewholder.StatementViewHolder;
import app.model.BankData;
import app.request.StatementRequest;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.ui.actions.MultiActionHandler;
import app.ui.list.StatementAdapter;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.DividerDecoration;

public final class AccountOperationsFragment extends BaseListPresenter {
    public TextView totalView;
    /**
     * Must be assigned before buildRequestParams or onLoadDone runs, because both read it without
     * a null check.
     */
    public FilterState4 operationsFilter;

    public AccountOperationsFragment(FormContext fragment, BankData requestSender) {
        super(fragment, requestSender);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        // In settlements mode the whole accountIds array is sent; otherwise the single accountId
        // is wrapped, so accountId 7 is sent as AccountsIds [7].
        final int[] accountIds = operationsFilter.settlementsMode ? operationsFilter.accountIds : new int[]{operationsFilter.accountId};
        requestParams.putBoolean("GROUPED_BY_DAYS", true);
        requestParams.putIntArray("AccountsIds", accountIds);
        requestParams.putInt("CardPosition", 0);
        requestParams.putString("OperationType", operationsFilter.operationType);
        requestParams.putString("StartDatePeriod", operationsFilter.startDatePeriod);
        requestParams.putString("EndDatePeriod", operationsFilter.endDatePeriod);
        requestParams.putString("MinAmount", operationsFilter.minAmount);
        requestParams.putString("MaxAmount", operationsFilter.maxAmount);
        requestParams.putString("Receivers", operationsFilter.receivers);
        requestParams.putString("PaymentPurpose", operationsFilter.paymentPurpose);
        requestParams.putString("OnlyBudget", operationsFilter.onlyBudget);
        requestParams.putString("CardOperations", operationsFilter.cardOperations);
        requestParams.putString("NationalEquivalent", operationsFilter.nationalEquivalent);
        requestParams.putString("Revaluation", operationsFilter.revaluation);
        requestParams.putStringArray("CONTRACTORS_ACCOUNTS", operationsFilter.contractorAccounts);
        requestParams.putStringArray("CONTRACTORS_BICS", operationsFilter.contractorBics);
    }

    @Override
    public final void onRequestFailed(Bundle b, String errorCode, String errorMessage) {
        // Base failure handling runs first. The adapter's showLoadMore flag is set afterwards, and
        // the full redraw makes it take effect on the list.
        onLoadFailed(errorCode, errorMessage);
        final StatementAdapter adapter = (StatementAdapter) this.adapter;
        adapter.showLoadMore = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void startLoading() {
        // A new tag is derived from the worker-name prefix through DateFormatter.appendTimestamp
        // on every load.
        listTag = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.StatementDataWorker.."));
        // totalView stays disabled for the whole load; onLoadDone is the only place here that can
        // enable it again.
        if (totalView != null)
            totalView.setEnabled(false);
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle b, Object documents) {
        // Items only count when the reply exists, its enabled flag is false, and its item list is
        // non-empty.
        final boolean hasItems = documents != null && !((StatementRequest) documents).enabled
                && ((StatementRequest) documents).items != null && ((StatementRequest) documents).items.size() > 0;
        // In settlements mode params is cleared before hasParams is computed, so hasParams is
        // always false there.
        if (this.operationsFilter.settlementsMode && documents != null) {
            ((StatementRequest) documents).params = null;
        }
        if (hasItems) {
            // The current adapter items and the new page are compared, so an item repeated at the
            // page boundary is not shown twice.
            DocumentUtils2.dropLeadingDuplicate(adapter.getItems(), ((StatementRequest) documents).items);
        }
        final boolean hasParams = documents != null && ((StatementRequest) documents).params != null;

        // Both period dates must be set, and there must be items, params or a page other than the
        // first. Example: dates set, page 0, no items and no params gives false, and totalView
        // stays disabled.
        final boolean isActiveSearchRequest = !TextUtils.isEmpty(operationsFilter.startDatePeriod) && !TextUtils.isEmpty(operationsFilter.endDatePeriod) && (hasItems || hasParams || pageNumber != 0);

        if (totalView != null)
            totalView.setEnabled(isActiveSearchRequest);

        // totalView is updated before the base class applies the reply.
        super.onLoadDone(b, documents);
    }

    @Override
    public final View createView() {
        final View view = super.createView();
        view.setPadding(0, 0, 0, 0);
        RecyclerView recyclerView = this.recyclerView;
        // The top padding uses standard_horizontal_padding and the bottom padding uses
        // last_card_bottom_padding; the side paddings are cleared.
        recyclerView.setPadding(0, view.getResources().getDimensionPixelSize(DimenRes.standard_horizontal_padding), 0, view.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));
        recyclerView.addOnItemTouchListener(new TouchInterceptor(view.getContext(), new MultiActionHandler(27, this)));
        // The first decoration is removed so that only the statement divider built below is drawn.
        this.recyclerView.removeItemDecorationAt(0);

        final int dividerColor = ThemeUtils.resolveColor(this.recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.lightGreyBlue);
        final DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        // Dividers are limited to StatementViewHolder rows, inset at both ends by
        // page_side_margin, and also drawn after the last row.
        builder.viewClasses = new Class[]{StatementViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        this.recyclerView.addItemDecoration(builder.build());

        return view;
    }

    @Override
    public final void setupAdapter() {
        final StatementAdapter adapter = new StatementAdapter(1);
        this.adapter = adapter;
        // The adapter receives the same requestInfo that this presenter sends requests with.
        adapter.accounts = requestInfo;
    }
}
