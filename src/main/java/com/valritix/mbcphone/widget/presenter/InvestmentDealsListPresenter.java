/*
 * Loads the investment deals list and shows the empty-list text after each load. The request's
 * TYPE parameter is chosen from the customer's canUseDeposit and canUseNso permissions. Deal
 * actions are handled by a separate InvestmentDealActionsHandler built from the same fragment and
 * bank data. Two local receivers are bound to ActionResult and DocumentFormClosed on ON_START and
 * released on ON_STOP.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.list.InvestmentDealAdapter;
import app.ui.list.ListListener;

import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.forms.InvestmentDealActionsHandler;

import app.screens.BaseFragment;

import java.util.List;

import app.model.BankData;

import app.bank.PermissionChecker;

import app.ui.screens.BaseListPresenter;
import app.ui.screens.InvestmentDealsReceiver;

import app.resources.DimenRes;
import app.resources.ResourceIds;

import app.format.DateFormatter;

import app.attachment.upload.ResourceStrings;

import app.document.actions.AccountUtils;

/**
 * Контроллер для списка инвестиционных сделок.
 */
public class InvestmentDealsListPresenter extends BaseListPresenter
    implements ListListener, LifecycleEventObserver {

    /**
     * Created once in the constructor from the same fragment and bank data as the presenter.
     */
    public final InvestmentDealActionsHandler actionsHandler;

    public final InvestmentDealsReceiver fromBankReceiver = new InvestmentDealsReceiver(this, 0);
    public final InvestmentDealsReceiver closedFormReceiver = new InvestmentDealsReceiver(this, 1);

    public InvestmentDealsListPresenter(BaseFragment fragment, BankData bankData) {
        super(fragment, bankData);
        requestId = 149;
        actionsHandler = new InvestmentDealActionsHandler(fragment, bankData);

        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();

        String customerId = AccountUtils.getCurrentCustomerId();

        String type;
        // If both permissions or neither hold, TYPE is "". Deposit alone gives "1", and NSO alone
        // gives "2". Example: deposit true and NSO false sends TYPE "1".
        boolean canUseDeposit = PermissionChecker.getInstance().canUseDeposit(customerId);
        boolean canUseNso = PermissionChecker.getInstance().canUseNso(customerId);
        if (canUseDeposit && canUseNso) type = "";
        else if (canUseDeposit) type = "1";
        else if (canUseNso) type = "2";
        else type = "";

        requestParams.putString("CustomerBankRecordId", customerId);
        requestParams.putString("TYPE", type);
    }

    @Override
    public final void startLoading() {
        // No filter value goes into the tag. Its suffix comes from DateFormatter.appendTimestamp
        // on the fixed prefix.
        listTag = DateFormatter.appendTimestamp(
            new StringBuilder("com.valritix.mbcphone.threads.worker.InvestmentDealsListDataWorker.."));
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle requestData, Object result) {
        super.onLoadDone(requestData, result);
        // The list as shown after this page is checked, not the page alone. The empty text is set
        // again on every load, before its visibility is changed.
        boolean notEmpty = adapter.getItems() != null && adapter.getItems().size() > 0;
        TextView view = emptyView;
        // With no empty view, the text and visibility updates are skipped.
        if (view != null) {
            view.setText(ResourceStrings.getString(((Fragment) fragment).getContext(),
                ResourceIds.documentsEmpty));
            emptyView.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        }
    }

    //region Overrides
    @Override
    public final void setupAdapter() {
        // The adapter gets this presenter as its ListListener.
        adapter = new InvestmentDealAdapter(this);
    }

    @Override
    public final View createView() {
        View view = super.createView();
        // Removes the decoration at index 0 after the base view is built and adds one with the
        // medium margin in its place.
        recyclerView.removeItemDecorationAt(0);

        DividerDecoration.Builder decorationBuilder =
            new DividerDecoration.Builder(recyclerView.getContext());
        decorationBuilder.spacing = DimenRes.medium_horizontal_margin;
        decorationBuilder.drawLast = true;
        DividerDecoration decoration = decorationBuilder.build();
        recyclerView.addItemDecoration(decoration);

        return view;
    }
    //endregion Overrides

    //region Lifecycle
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_START registers both receivers and ON_STOP removes them. Other events are ignored.
        switch (event) {
            case ON_START: {
                LocalBroadcastManager broadcast = LocalBroadcastManager
                    .getInstance(((Fragment) fragment).getActivity());
                broadcast.registerReceiver(fromBankReceiver, new IntentFilter("ActionResult"));
                broadcast.registerReceiver(closedFormReceiver, new IntentFilter("DocumentFormClosed"));
                break;
            }

            case ON_STOP: {
                LocalBroadcastManager broadcast = LocalBroadcastManager
                    .getInstance(((Fragment) fragment).getActivity());
                broadcast.unregisterReceiver(fromBankReceiver);
                broadcast.unregisterReceiver(closedFormReceiver);
                break;
            }

            default:
                break;
        }
    }
    //endregion Lifecycle
}
