/*
 * Loads the invoice list for one account and sends either the outgoing or the incoming set of
 * filter fields, depending on the invoice type. The empty view is toggled after each load, based
 * on the adapter's full item list. The load tag hashes both sets of fields, so editing either set
 * starts a separate load. Item touches reach a MultiActionHandler through a TouchInterceptor. Two
 * local receivers are registered on ON_START and removed on ON_STOP, so they only receive while
 * the fragment is started.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.list.InvoiceListAdapter;

import app.ui.actions.MultiActionHandler;

import com.valritix.mbcphone.view.DividerDecoration;

import app.criteria.InvoiceFilter;

import app.screens.BaseFragment;

import java.util.List;
import java.util.Objects;

import app.model.BankData;

import app.ui.screens.BaseListPresenter;
import app.ui.screens.InvoicesListReceiver;

import app.resources.DimenRes;

import app.attachment.upload.TouchInterceptor;

/**
 * Контроллер для списка инвойсов.
 */
public class InvoicesListPresenter extends BaseListPresenter implements LifecycleEventObserver {

    /**
     * Not set in the constructor. It must be assigned before buildRequestParams or startLoading,
     * because both dereference it.
     */
    public InvoiceFilter filter;
    /**
     * The second argument tells the receivers apart. onStateChanged binds the first to
     * ActionResult broadcasts and the second to DocumentFormClosed broadcasts.
     */
    public final InvoicesListReceiver fromBankReceiver = new InvoicesListReceiver(this, 0);
    public final InvoicesListReceiver closedFormReceiver = new InvoicesListReceiver(this, 1);

    public InvoicesListPresenter(BaseFragment fragment, BankData bankData) {
        super(fragment, bankData);
        // The id for this list's load requests.
        this.requestId = 109;
        // Observing the fragment lifecycle drives the receiver registration in onStateChanged.
        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();

        // Only an exact "OutgoingInvoice" selects the outgoing fields. Any other value, null
        // included, sends the incoming ones.
        boolean outgoing = "OutgoingInvoice".equals(filter.invoiceType);
        String name = outgoing ? filter.outgoingName : filter.incomingName;
        String inn = outgoing ? filter.outgoingInn : filter.incomingInn;
        String startDate = outgoing ? filter.outgoingStartDate : filter.incomingStartDate;
        String endDate = outgoing ? filter.outgoingEndDate : filter.incomingEndDate;
        String minAmount = outgoing ? filter.outgoingMinAmount : filter.incomingMinAmount;
        String maxAmount = outgoing ? filter.outgoingMaxAmount : filter.incomingMaxAmount;

        // AccountID is the only key sent as an int. All the other keys are strings.
        requestParams.putInt("AccountID", filter.accountId);
        // The raw invoice type is sent as DocumentType, whichever field set was chosen.
        requestParams.putString("DocumentType", filter.invoiceType);
        requestParams.putString("Name", name);
        requestParams.putString("INN", inn);
        requestParams.putString("StartDatePeriod", startDate);
        requestParams.putString("EndDatePeriod", endDate);
        requestParams.putString("MinAmount", minAmount);
        requestParams.putString("MaxAmount", maxAmount);
    }

    @Override
    public final void startLoading() {
        // The hash covers both field sets and the two period fields, even though those are not
        // sent. Example: changing outgoingMinAmount while viewing incoming invoices still gives a
        // new tag.
        listTag = "com.valritix.mbcphone.threads.worker.InvoiceListDataWorker" +
            ".." + Objects.hash(
                filter.invoiceType,
                filter.accountId, filter.outgoingName, filter.outgoingInn, filter.outgoingPeriod,
                filter.outgoingStartDate, filter.outgoingEndDate,
                filter.outgoingMinAmount, filter.outgoingMaxAmount,
                filter.incomingName, filter.incomingInn, filter.incomingPeriod,
                filter.incomingStartDate, filter.incomingEndDate,
                filter.incomingMinAmount, filter.incomingMaxAmount);
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle requestData, Object result) {
        super.onLoadDone(requestData, result);
        if (emptyView != null) {
            // The list as shown after this page is checked, not the page alone.
            boolean notEmpty = adapter.getItems() != null && adapter.getItems().size() > 0;
            emptyView.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        }
    }

    //region Overrides
    @Override
    public final void setupAdapter() {
        // The adapter is built with the argument 1.
        adapter = new InvoiceListAdapter(1);
    }

    @Override
    public final View createView() {
        View view = super.createView();

        // Row gestures go to a MultiActionHandler built with 15 and this presenter.
        TouchInterceptor interceptor = new TouchInterceptor(
            view.getContext(), new MultiActionHandler(15, this)
        );
        recyclerView.addOnItemTouchListener(interceptor);

        DividerDecoration.Builder decorationBuilder =
            new DividerDecoration.Builder(recyclerView.getContext());
        // The divider spacing uses large_plus_horizontal_margin, and drawLast is set.
        decorationBuilder.spacing = DimenRes.large_plus_horizontal_margin;
        decorationBuilder.drawLast = true;
        DividerDecoration decoration = decorationBuilder.build();
        recyclerView.addItemDecoration(decoration);

        return view;
    }
    //endregion Overrides

    //region Lifecycle
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_START registers both receivers and ON_STOP removes them, so a receiver is never
        // registered twice. Other events are ignored.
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
