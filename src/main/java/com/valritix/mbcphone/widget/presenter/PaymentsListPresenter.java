/*
 * Lists payment orders filtered by a PaymentOrderFilterState and lets the user select them through
 * a shared PaymentOrderSelection. The constructor makes the presenter that selection's refresh and
 * change listener and subscribes it to the fragment's lifecycle. buildRequestParams turns
 * filterState into request keys, expanding account choices with resolveAccountIds. Each finished
 * load is first checked for a leading duplicate against the rows already shown, then handed to the
 * base class, and the empty view follows the adapter's resulting items.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.actions.MultiActionHandler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.view.DividerDecoration;

import app.model.AccountsByCurrency;
import app.model.BankData;

import app.filter.state.PaymentOrderFilterState;

import app.format.DateFormatter;

import app.screens.BaseFragment;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;

import app.ui.list.PaymentsAdapter2;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.ResourceIds;

import app.ui.screens.BaseListPresenter;
import app.ui.screens.PaymentsActionReceiver;

import app.selection.ChangeListener;
import app.selection.PaymentOrderSelection;
import app.selection.RefreshListener;

import app.util.ThemeUtils;

import app.attachment.upload.TouchInterceptor;

import app.history.viewholder.PaymentOrderViewHolder;

import java.util.List;

public class PaymentsListPresenter extends BaseListPresenter implements ChangeListener, RefreshListener, LifecycleEventObserver {

    public final PaymentsActionReceiver actionResultReceiver = new PaymentsActionReceiver(this, 0);
    public final PaymentsActionReceiver formClosedReceiver = new PaymentsActionReceiver(this, 1);
    /**
     * Read once from the fragment argument "NeedFilterAccounts"; false when the fragment has no
     * arguments. resolveAccountIds passes it on when a default account is expanded.
     */
    public final boolean needFilterAccounts;

    public final PaymentOrderSelection selection;
    /**
     * Not set by the constructor, yet buildRequestParams dereferences it, so a filter state must
     * be assigned before the first load.
     */
    public PaymentOrderFilterState filterState;

    public PaymentsListPresenter(BaseFragment fragment, BankData requestInfo, PaymentOrderSelection filter) {
        super(fragment, requestInfo);
        requestId = 77;
        selection = filter;
        Bundle args = fragment.getArguments();
        needFilterAccounts = args != null && args.getBoolean("NeedFilterAccounts");
        // The selection calls back into refresh and onChanged through these two fields;
        // setupAdapter gives the same selection to the adapter.
        selection.refreshListener = this;
        selection.changeListener = this;
        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();

        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        int debitAccountId = filterState.payerAccountId;
        int[] debitAccountIds;
        debitAccountIds = resolveAccountIds(debitAccountId);
        requestParams.putIntArray("AccountsIds", debitAccountIds);

        // Only receiver mode 1 filters by receiver account; any other mode passes -1 through
        // resolveAccountIds and sends receiverText as the name instead. E.g. mode 1 with a
        // non-default account 42 gives ReceiverAccountsIds {42} and an empty ReceiverName.
        int creditAccountId = filterState.receiverMode == 1 ? filterState.receiverAccountId : -1;
        int[] creditAccountIds = resolveAccountIds(creditAccountId);
        requestParams.putIntArray("ReceiverAccountsIds", creditAccountIds);

        String creditLongName = filterState.receiverMode != 1 ? filterState.receiverText : "";
        requestParams.putString("ReceiverName", creditLongName);

        requestParams.putString("CategoryName", filterState.categoryCode);
        // A status of -1 leaves the Status key out of the request entirely.
        if (filterState.statusCode != -1) {
            requestParams.putInt("Status", filterState.statusCode);
        }
        requestParams.putString("StartDatePeriod", filterState.periodStart);
        requestParams.putString("EndDatePeriod", filterState.periodEnd);
        requestParams.putString("MinAmount", filterState.minAmount);
        requestParams.putString("MaxAmount", filterState.maxAmount);
        requestParams.putInt("PaymentType", filterState.receiverMode);
    }

    /**
     * Expands one account choice into the id array the request expects. A default account becomes
     * the current customer's RUR account ids, with needFilterAccounts passed to
     * getAccountIdsByCurrency. Any other id, e.g. 42, becomes the single-element array {42}.
     */
    public final int[] resolveAccountIds(int selectedAccountId) {
        int[] resultIds;
        if (AccountUtils.isDefaultAccount(selectedAccountId)) {
            AccountsByCurrency accountsByType =
                    requestInfo.getAccountGroup(AccountUtils.getCurrentCustomerId());
            if (needFilterAccounts)
                resultIds = accountsByType.getAccountIdsByCurrency("RUR", true);
            else
                resultIds = accountsByType.getAccountIdsByCurrency("RUR", false);
        }
        else {
            resultIds = new int[]{selectedAccountId};
        }
        return resultIds;
    }

    @Override
    public final void startLoading() {
        listTag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.PaymentsListDataWorker.."));
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle requestParams, Object resultData) {
        // Runs before the base method handles the result, so the comparison is made against the
        // items shown before this load.
        DocumentUtils2.dropLeadingDuplicate(adapter.getItems(), (List) resultData);

        super.onLoadDone(requestParams, resultData);

        if (emptyView != null) {
            // Uses the adapter's items after the base update rather than resultData, so a null or
            // empty result leaves the view hidden while the adapter still holds rows.
            boolean hasContent = adapter.getItems() != null && adapter.getItems().size() > 0;
            emptyView.setVisibility(
                    hasContent ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void refresh() {
        // While a selection is in progress, every order now in the adapter is added to it before
        // the list is redrawn.
        if (selection.inProgress) {
            selection.addAll(((PaymentsAdapter2) adapter).getItems());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final View createView() {
        View view = super.createView();

        Resources resources = view.getResources();

        // Only the bottom padding is kept; setPadding resets left, top and right to zero.
        recyclerView.setPadding(0, 0, 0,
                resources.getDimensionPixelSize(DimenRes.card_top_bottom_padding));

        recyclerView.removeItemDecorationAt(0);
        int dividerColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_dividerColor, ColorRes.separator);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.viewClasses = new Class[]{PaymentOrderViewHolder.class};
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration dividerDecoration = builder.build();
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.addOnItemTouchListener(new TouchInterceptor(view.getContext(), new MultiActionHandler(19, this)));

        return view;
    }

    @Override
    public final void setupAdapter() {
        PaymentsAdapter2 paymentsListAdapter = new PaymentsAdapter2(1);
        // The adapter and the refresh callbacks work on this one shared selection object.
        paymentsListAdapter.selection = selection;
        adapter = paymentsListAdapter;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Fragment fragment;
        FragmentActivity activity;
        switch (event) {
            case ON_START:
                // The host is cast to androidx Fragment to reach its activity; getInstance returns
                // one manager per application, so each ON_START registration is matched by an
                // unregistration on the same manager under ON_STOP.
                fragment = (Fragment) this.fragment;
                activity = fragment.getActivity();
                LocalBroadcastManager obtain2 = LocalBroadcastManager.getInstance(activity);
                obtain2.registerReceiver(actionResultReceiver, new IntentFilter("ActionResult"));
                obtain2.registerReceiver(formClosedReceiver, new IntentFilter("DocumentFormClosed"));
                break;
            case ON_STOP:
                fragment = (Fragment) this.fragment;
                activity = fragment.getActivity();
                LocalBroadcastManager obtain = LocalBroadcastManager.getInstance(activity);
                obtain.unregisterReceiver(actionResultReceiver);
                obtain.unregisterReceiver(formClosedReceiver);
                break;
            default:
                break;
        }
    }
}
