package com.valritix.mbcphone.widget.presenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.action.ActionScenarioController;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.common.SectionItem;
import app.ui.list.DocsListAdapter;
import app.ui.list.RowBinding;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.MyDocsClickHandler;
import app.ui.screens.MyDocsReceiver;
import app.ui.screens.NewDocumentChoice;
import app.ui.screens.PaymentOrderEntry;
import app.ui.screens.ResultCallback;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.forms.PhotoPaymentActionsHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * List of the user's documents on the "my documents" screen, loaded page by page for the screen's
 * filter (a RowBinding: x customer, y document types, z chosen type, B and C the period, D status
 * category, E direction "MyDocsToBank" or "MyDocsFromBank"). It also holds what the screen's create
 * button offers: the document types the user may create, and for a payment order its kinds.
 */
public class MyDocsListPresenter extends BaseListPresenter implements LifecycleEventObserver {
    /** The screen as a Fragment; the base class keeps the same object as its FormContext. */
    public final BaseFragment fragment;
    /** Receives the status category the user picks on the screen. */
    public final ResultCallback resultCallback;
    public final MyDocsReceiver actionResultReceiver = new MyDocsReceiver(this, 0);
    public final MyDocsReceiver formClosedReceiver = new MyDocsReceiver(this, 1);
    /** Opens document forms so that their action results come back to the app. */
    public final ActivityResultLauncher resultLauncher;
    /** Null when the customer may not pay by photo. */
    public final PhotoPaymentActionsHandler photoPaymentActionsHandler;
    /** Choices of the create dialog: one NewDocumentChoice per document type the user may create. */
    public final ArrayList documentTypes = new ArrayList();
    /** Choices of the second dialog a payment order opens: PaymentOrderEntry per payment kind. */
    public final List paymentTypes = new ArrayList();
    public RowBinding filter;
    public View rootView;
    public TextView actionButton;

    public MyDocsListPresenter(BaseFragment fragment, BankData bankData, ResultCallback resultCallback) {
        super(fragment, bankData);
        this.fragment = fragment;
        this.resultCallback = resultCallback;
        // The list request of "my documents" (DocumentLoadTask, MY_DOCS_LIST_TYPE).
        this.requestId = 33;
        String customerId = AccountUtils.getCurrentCustomerId();
        this.photoPaymentActionsHandler = PermissionChecker.getInstance().canUsePhotoPay(customerId)
                ? new PhotoPaymentActionsHandler(fragment) : null;

        for (Object type : DocumentUtils2.getAvailableDocTypes()) {
            String documentType = (String) type;
            documentTypes.add(new NewDocumentChoice(DocumentUtils2.getDocumentFullTitle(fragment.getContext(), documentType), documentType));
        }
        // Payment kinds 1 to 3 open the payment form of that kind, 4 the photo payment chooser.
        paymentTypes.add(new PaymentOrderEntry(1, ResourceStrings.getString(fragment.getContext(), ResourceIds.newPaymentToContractor)));
        paymentTypes.add(new PaymentOrderEntry(2, ResourceStrings.getString(fragment.getContext(), ResourceIds.newPaymentToBudget)));
        paymentTypes.add(new PaymentOrderEntry(3, ResourceStrings.getString(fragment.getContext(), ResourceIds.newPaymentToMyselfTitle)));
        if (photoPaymentActionsHandler != null) {
            paymentTypes.add(new PaymentOrderEntry(4, ResourceStrings.getString(fragment.getContext(), ResourceIds.newPaymentPhotoPayment)));
        }

        ActionScenarioController controller = MBSClient.instance.attachmentManager;
        // registerForActivityResult must run while the fragment is being created, hence here.
        this.resultLauncher = fragment.registerForActivityResult(controller.launcher, controller);
        // The receivers are registered between ON_START and ON_STOP.
        fragment.getLifecycle().addObserver(this);
    }

    /** Takes the screen's filter and loads the list for it from the first page. */
    public final void applyFilter(RowBinding filter) {
        this.filter = filter;
        if (refreshLayout != null) {
            startLoading();
        }
    }

    /** The create button is offered only for documents to the bank while the filter is closed. */
    public final void updateExportVisibility(boolean visible) {
        if (actionButton != null) {
            actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final View createContentView() {
        rootView = createView();
        return rootView;
    }

    @Override
    public final void setupAdapter() {
        // Sections: the status categories row, then the documents (paged).
        DocsListAdapter docsAdapter = new DocsListAdapter(0);
        docsAdapter.categoryAdapter = resultCallback;
        adapter = docsAdapter;
    }

    @Override
    public final View createView() {
        View view = super.createView();
        recyclerView.setPadding(0, 0, 0, view.getResources().getDimensionPixelSize(DimenRes.card_top_bottom_padding));
        recyclerView.removeItemDecorationAt(0);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        builder.drawLast = true;
        recyclerView.addItemDecoration(builder.build());
        recyclerView.addOnItemTouchListener(new TouchInterceptor(view.getContext(), new MyDocsClickHandler(this, 0)));
        return view;
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        // Without a chosen type every type of the screen is asked for.
        String documentType = (String) filter.z;
        String[] types = TextUtils.isEmpty(documentType) ? (String[]) filter.y : new String[]{documentType};
        requestParams.putString("CustomerBankRecordId", (String) filter.x);
        requestParams.putStringArray("DocumentTypes", types);
        requestParams.putString("CategoryName", (String) filter.D);
        requestParams.putString("MY_DOCS_LIST_TYPE", (String) filter.E);
        requestParams.putString("StartDatePeriod", (String) filter.B);
        requestParams.putString("EndDatePeriod", (String) filter.C);
    }

    @Override
    public final void startLoading() {
        // Every filter field is part of the tag, so a changed filter starts a load of its own.
        listTag = "com.valritix.mbcphone.threads.worker.MyDocsListDataWorker." + Objects.hash(filter.x, filter.z,
                filter.A, filter.B, filter.C, filter.D, filter.E);
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object data) {
        if (isTagMismatch()) return;
        if (adapter.getItems() == null) {
            ArrayList sections = new ArrayList();
            sections.add(new SectionItem("Categories", null));
            sections.add(new SectionItem("Items", null));
            adapter.setItems(sections);
        }
        super.onLoadDone(bundle, null);
        adapter.setItem(1, data);
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(fragment.requireContext());
            broadcast.registerReceiver(actionResultReceiver, new IntentFilter("ActionResult"));
            broadcast.registerReceiver(formClosedReceiver, new IntentFilter("DocumentFormClosed"));
        } else if (event == Lifecycle.Event.ON_STOP) {
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(fragment.requireContext());
            broadcast.unregisterReceiver(actionResultReceiver);
            broadcast.unregisterReceiver(formClosedReceiver);
        }
    }
}
