/*
 * Lists the current customer's credit documents in a RecyclerView through a CreditDocumentAdapter,
 * using the paged load that BaseListPresenter runs for request 161. Each request carries the
 * current customer id. After each load the empty text is shown or hidden from the adapter's items.
 * Two broadcast receivers, one for action results and one for closed document forms, are
 * registered when the host fragment reaches ON_START and removed at ON_STOP.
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

import app.ui.list.CreditDocumentAdapter;
import app.ui.list.DocumentClickListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.DividerDecoration;

import app.attachment.upload.ResourceStrings;

import java.util.List;

import app.ui.screens.BaseListPresenter;
import app.ui.screens.CreditActionReceiver;
import app.ui.screens.CreditPetitionHandler;

import app.model.BankData;

import app.resources.DimenRes;
import app.resources.ResourceIds;

import app.screens.BaseFragment;

import app.format.DateFormatter;

import app.document.actions.AccountUtils;

public class CreditProductsListPresenter
extends BaseListPresenter
implements DocumentClickListener,
LifecycleEventObserver {
    public final CreditPetitionHandler productsLoader;
    public final CreditActionReceiver actionResultReceiver;
    public final CreditActionReceiver documentFormClosedReceiver;

    public CreditProductsListPresenter(BaseFragment baseFragment, BankData bankData) {
        super(baseFragment, bankData);
        // The two receivers share a class and differ only by the branch number: 0 for closed
        // document forms, 1 for action results.
        this.documentFormClosedReceiver = new CreditActionReceiver(this, 0);
        this.actionResultReceiver = new CreditActionReceiver(this, 1);
        this.requestId = 161;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("com.valritix.mbcphone.threads.worker.CreditDocumentsListDataWorker.");
        // The list tag is built once here and is not rebuilt per load, so every load of this
        // presenter uses the same tag.
        this.listTag = DateFormatter.build(stringBuilder);
        // Adding the observer here lets onStateChanged register the receivers when the host
        // starts.
        baseFragment.getLifecycle().addObserver(this);
        this.productsLoader = new CreditPetitionHandler(baseFragment, (BankData)MBSClient.instance.pushController.bankData);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        // Added after the base parameters, so the request is always scoped to the customer current
        // at request time.
        this.requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object object) {
        super.onLoadDone(bundle, object);
        // The list as shown after this page is checked, not the page alone.
        boolean hasItems = this.adapter.getItems() != null && this.adapter.getItems().size() > 0;
        TextView textView = this.emptyView;
        if (textView != null) {
            // The text is set again on every load, so it follows the current context's resources.
            textView.setText(ResourceStrings.getString(((Fragment)this.fragment).getContext(), ResourceIds.noProductsAvailable));
            // The empty text shows only when there are no
            // products.
            int visibility = hasItems ? View.GONE : View.VISIBLE;
            this.emptyView.setVisibility(visibility);
        }
    }

    @Override
    public final View createView() {
        View view = super.createView();
        // Removes the decoration at index 0 and adds the one built below in its place. This needs
        // super.createView to have left at least one decoration, or RecyclerView throws.
        this.recyclerView.removeItemDecorationAt(0);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
        builder.spacing = DimenRes.large_vertical_margin;
        builder.drawLast = true;
        DividerDecoration decoration = builder.build();
        this.recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        int ordinal = event.ordinal();
        // Ordinal 1 is Lifecycle.Event.ON_START and 4 is ON_STOP. Registering on start and
        // unregistering on stop keeps each receiver registered once per visible period. Other
        // events are ignored.
        if (ordinal != 1) {
            if (ordinal == 4) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(((Fragment)this.fragment).getActivity());
                broadcastManager.unregisterReceiver(this.actionResultReceiver);
                broadcastManager.unregisterReceiver(this.documentFormClosedReceiver);
            }
        } else {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(((Fragment)this.fragment).getActivity());
            broadcastManager.registerReceiver(this.actionResultReceiver, new IntentFilter("ActionResult"));
            broadcastManager.registerReceiver(this.documentFormClosedReceiver, new IntentFilter("DocumentFormClosed"));
        }
    }

    @Override
    public final void setupAdapter() {
        this.adapter = new CreditDocumentAdapter(this);
    }
}
