package com.valritix.mbcphone.widget.presenter;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.application.MBSClient;

import java.util.ArrayList;
import java.util.Objects;

import app.action.ActionScenarioController;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.filter.model.DocumentFilter2;
import app.model.BankData;
import app.screens.BaseFragment;
import app.ui.list.DocumentViewMode;
import app.ui.list.SbpOperationAdapter;
import app.ui.screens.ActionScenarioReceiver;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.NewDocumentChoice;

/**
 * The list of one market's operations, by the tab in the filter's operationKind: "docs" the
 * market's statements to the bank (SBP connection, acquiring, online cash), "payments" the SBP
 * payments through the market's sale point, "qr" its QR codes. The create button offers the
 * statement types the customer may send for the market.
 */
public final class MarketOperationsListPresenter extends BaseListPresenter implements LifecycleEventObserver {
    /** Worker codes: document headers, SBP operations, QR codes of a sale point. */
    public static final int DOCUMENTS_REQUEST = 33;
    public static final int PAYMENTS_REQUEST = 178;
    public static final int QR_CODES_REQUEST = 176;

    /** The market statement types a customer may create, in the order offered. */
    public static final String[] MARKET_DOCUMENT_TYPES = {"FastPaymentSystemStatement", "TradeAcquireStatement",
            "PhoneAcquireStatement", "OnlineCashStatement"};

    /** The screen; the same object as the base class's form context. */
    public final BaseFragment fragment;
    public final BankData bankData;
    public final String marketBankRecordId;
    /** The sale point's id in the bank system and in the SBP. */
    public final String tspDboId;
    public final String tspSbpId;
    public final ActivityResultLauncher resultLauncher;
    /** The statement types of the create button. */
    public final ArrayList operationTypes;
    public final ActionScenarioReceiver scenarioReceiver = new ActionScenarioReceiver(this, 0);
    public final ActionScenarioReceiver formClosedReceiver = new ActionScenarioReceiver(this, 1);
    public DocumentFilter2 filter;
    public View rootView;

    public MarketOperationsListPresenter(BaseFragment fragment, BankData bankData) {
        super(fragment, bankData);
        this.fragment = fragment;
        this.bankData = bankData;
        Bundle args = fragment.getArguments();
        this.marketBankRecordId = args != null ? args.getString("MarketBankRecordId") : null;
        this.tspDboId = args != null ? args.getString("TSP_DBO_ID") : null;
        this.tspSbpId = args != null ? args.getString("TSP_SBP_ID") : null;
        ActionScenarioController scenarios = MBSClient.instance.attachmentManager;
        // Registered while the fragment is being created, as registerForActivityResult requires.
        this.resultLauncher = fragment.registerForActivityResult(scenarios.launcher, scenarios);
        this.operationTypes = new ArrayList();
        ArrayList allowed = new ArrayList(java.util.Arrays.asList(DocumentUtils2.getDocTypes("MarketOperations")));
        for (String type : MARKET_DOCUMENT_TYPES) {
            if (allowed.contains(type)) {
                operationTypes.add(new NewDocumentChoice(DocumentUtils2.getDocumentFullTitle(fragment.getContext(), type), type));
            }
        }
        fragment.getLifecycle().addObserver(this);
    }

    /** The list is loaded again for the given filter. */
    public final void applyFilter(DocumentFilter2 filter) {
        this.filter = filter;
        ((SbpOperationAdapter) adapter).params = filter;
        postRefresh();
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        requestParams.putString("StartDatePeriod", filter.periodStart);
        requestParams.putString("EndDatePeriod", filter.periodEnd);
        requestParams.putString("MinAmount", filter.minAmount);
        requestParams.putString("MaxAmount", filter.maxAmount);
        switch (filter.operationKind) {
            case "payments":
                requestParams.putString("TSP_ID", tspSbpId);
                requestParams.putString("Status", filter.status);
                break;
            case "qr":
                requestParams.putString("TSP_ID", tspSbpId);
                if (filter.qrType != null) {
                    requestParams.putStringArray("QrTypes", new String[]{filter.qrType});
                }
                if (filter.status != null) {
                    requestParams.putStringArray("Statuses", new String[]{filter.status});
                }
                break;
            default:
                // The market's statements come with the customer's document headers for this market.
                requestParams.putString("MarketBankRecordId", marketBankRecordId);
                requestParams.putString("MY_DOCS_LIST_TYPE", "MyDocsToBank");
                requestParams.putStringArray("DocumentTypes", filter.documentType != null
                        ? new String[]{filter.documentType} : MARKET_DOCUMENT_TYPES);
                requestParams.putString("CategoryName", filter.category);
                break;
        }
    }

    @Override
    public final void startLoading() {
        switch (filter.operationKind) {
            case "payments":
                requestId = PAYMENTS_REQUEST;
                break;
            case "qr":
                requestId = QR_CODES_REQUEST;
                break;
            default:
                requestId = DOCUMENTS_REQUEST;
                break;
        }
        listTag = "com.valritix.mbcphone.threads.worker.MarketOperationsDataWorker.." + Objects.hash(marketBankRecordId,
                filter.operationKind, filter.category, filter.documentType, filter.status, filter.qrType, filter.period,
                filter.periodStart, filter.periodEnd, filter.minAmount, filter.maxAmount);
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle arguments, Object result) {
        super.onLoadDone(arguments, result);
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void setupAdapter() {
        SbpOperationAdapter operationAdapter = new SbpOperationAdapter(1);
        operationAdapter.mode3 = DocumentViewMode.VIEW;
        adapter = operationAdapter;
    }

    @Override
    public final View createView() {
        rootView = super.createView();
        return rootView;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START: {
                LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(fragment.getActivity());
                broadcast.registerReceiver(scenarioReceiver, new IntentFilter("ActionResult"));
                broadcast.registerReceiver(formClosedReceiver, new IntentFilter("DocumentFormClosed"));
                break;
            }
            case ON_STOP: {
                LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(fragment.getActivity());
                broadcast.unregisterReceiver(scenarioReceiver);
                broadcast.unregisterReceiver(formClosedReceiver);
                break;
            }
            default:
                break;
        }
    }
}
