/*
 * Drives an Android fragment's form for editing a cancellation request. It gathers the form's data
 * through background workers, builds the form once enough has arrived, then handles the actions
 * button and the result of the chosen action. Three requests can apply: loading an existing
 * request in EDIT mode, a revoke check for the document passed as CancelDocument, and a document
 * number asked for once the revoke is accepted. Each answer sets flags in FormState and funnels
 * into onRequestDone(), which builds the form when isDataReady() holds, or shows an error and
 * finishes the activity when isAllRequestsDone() holds. FormState and the document are saved to a
 * Bundle so a recreated controller resumes without repeating answered requests.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.util.DialogHelper;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;

public class CancellationRequestEditFormController implements IDocumentEditFormController, RequestCallback,
        LifecycleEventObserver {

    private final String bankRecordId;
    private final BaseFragment context;
    private final CancellationRequestEditFormBuilder formBuilder;
    private final FormState formState;
    private final String actionId;
    private final LocalBroadcastManager broadcastManager;
    private final BankData bankData;

    private final CancellationRequestDocumentHolder documentHolder;
    private final DocumentActionsHandler actionsHandler;

    /**
     * Request loaded by the EDIT-mode worker; it stays null in NEW mode, and createDocument() then
     * receives that null.
     */
    private CancellationRequest sourceDocument;
    /**
     * Taken once at construction; the same value goes into the created document and into the
     * document number request.
     */
    private final long documentCreationTime;

    /**
     * Time of the last accepted actions click, from SystemClock.elapsedRealtime();
     * onActionsClicked() ignores clicks within 1000 ms of it.
     */
    private long actionsLastClickTime = 0;

    /**
     * Kept so drawForm() can remove the previous listener pair before adding a new one; without
     * that, every ON_START would stack another listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private RecyclerView.OnScrollListener scrollListener;

    public CancellationRequestEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.broadcastManager = MBSClient.instance.localBroadcasts;

        // A fresh start gets all-false flags; after recreation the saved flags let prepareData()
        // skip requests that were already answered.
        if (savedInstanceState == null) {
            formState =
                    new FormState();
        } else {
            formState = savedInstanceState.getParcelable("FormState");
        }

        actionId = context.getArguments().getString("ActionID");
        // A fresh EDIT treats the number as present, so the number checks do not wait on it unless
        // requestRevoke() later clears the flag.
        if (savedInstanceState == null && "EDIT".equals(actionId)) {
            formState.setDocumentNumberObtained(true);
        }

        bankData = (BankData) MBSClient.instance.pushController.bankData;

        documentCreationTime = DateUtils.getTodayMillis();

        bankRecordId = context.getArguments().getString("BankRecordID");
        formBuilder = new CancellationRequestEditFormBuilder(bankData, isRevokeFromDoc());
        documentHolder = new CancellationRequestDocumentHolder();
        // The key exists only if saveState() ran while a form view existed.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((CancellationRequest) savedInstanceState.getParcelable("Document"));
        }

        actionsHandler = new DocumentActionsHandler(context, bankData);

        // From here on, onStateChanged() runs drawForm() on every ON_START.
        context.getLifecycle().addObserver(this);
    }

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards the ActionScenario that the broadcast carries under ACTION_SCENARIO to
            // catchActionResult().
            catchActionResult(intent.getExtras().getParcelable("ACTION_SCENARIO"));
        }
    };

    @Override
    public void drawForm() {
        // Three cases: data missing starts the requests; data ready without a view builds the
        // form; a built form is left as is, and only the listeners below are rebound.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            // The document may already exist, either restored from saved state or created by
            // requestRevoke().
            if (documentHolder.getDocument() == null) {
                documentHolder.createDocument(sourceDocument, bankData, documentCreationTime, actionId);
            }
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            // The button is disabled when the document offers no actions.
            context.rootView.findViewById(ViewIds.actionsButton)
                    .setEnabled(actionsHandler.isActionsListNotEmpty());
        }
        context.rootView.findViewById(ViewIds.actionsButton).setOnClickListener(view -> {
            onActionsClicked(view);
        });
        final View actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        // The margin is read from the layout params, so the button must sit in a RelativeLayout;
        // positionFooter() receives it as the resting margin.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView =
                context.rootView.findViewById(ViewIds.recyclerView);
        // The old pair is removed first, so each ON_START leaves exactly one layout listener and
        // one scroll listener attached.
        if (globalLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        globalLayoutListener =
                () -> adjustKeyboard(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        scrollListener =
                        new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                Keyboard.positionFooter(activityRootView,
                                        recyclerView, actionsButton, buttonBottomMargin);
                            }
                        };
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(globalLayoutListener);
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView))
                .addOnScrollListener(scrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START: {
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            }
            case ON_STOP: {
                // Unregistering on ON_STOP means action results are handled only while the
                // fragment is started.
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            }
        }
    }

    private boolean isNeedDocumentNumberRequest() {
        return !formState.isDocumentNumberObtained();
    }

    /**
     * Also true when the cancel document's customer differs from the one in the current document,
     * e.g. a new cancel document for customer B while the form holds customer A, since the number
     * is requested per customer.
     */
    private boolean isNeedDocumentNumberRequest(BaseDocument sourceDocument) {
        return !formState.isDocumentNumberObtained()
                || !sourceDocument.customerBankRecordId.equals(documentHolder.getDocument()
                .customerBankRecordId);
    }

    @Override
    public void requestDocumentNumber() {
        // The worker tag and the bundle both carry the current document's customer record id, so
        // the document must already exist.
        String workerTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker."
                + documentHolder.getDocument().customerBankRecordId;
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId",
                documentHolder.getDocument().customerBankRecordId);
        bundle.putLong("DateTimeCreate", documentCreationTime);
        bundle.putString("DocumentName", "CancellationRequest");
        MBSClient.instance.pushController.runWorker(context, workerTag, bankData,
                56, bundle);
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        // Both flags are set: the request answered and it succeeded.
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // With the form built, the number goes into the field through the fields listener;
        // otherwise it is stored in the document and the load is rechecked.
        if (formBuilder.getFormView() != null) {
            hideProgress();
            formBuilder.getFieldsListener().updateDocumentNumber(documentNumber);
        } else {
            documentHolder.updateDocumentNumber(documentNumber);
            onRequestDone();
        }
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // The request still counts as done, so isDataReady() passes its number check and the form
        // is built without a number.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    private void onRequestDone() {
        // Builds the form once every applicable piece is ready; otherwise, once no request is
        // pending, reports the loading error.
        if (isDataReady()) {
            hideProgress();
            CancellationRequest document;
            if (documentHolder.getDocument() == null) {
                document =
                        documentHolder.createDocument(sourceDocument, bankData,
                                documentCreationTime, actionId);
            } else {
                document = documentHolder.getDocument();
            }
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(document, actionId);
            actionsHandler.setDocument(document);
            context.rootView.findViewById(ViewIds.actionsButton)
                    .setEnabled(actionsHandler.isActionsListNotEmpty());
        } else if (isAllRequestsDone()) {
            hideProgress();
            String errorMessage =
                    ResourceStrings.getString(context.getContext(),
                            ResourceIds.errorLoadingFormData);
            DialogHelper
                    .showInfoDialogWithListener(((AppCompatActivity) context.getActivity()),
                            errorMessage, this::finishIfAttached);
        }
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog(((AppCompatActivity) context.getActivity()));
    }

    /**
     * Only prepareData() calls this, and only in EDIT mode; the answer arrives in
     * onLoadDocumentDone() or onLoadDocumentFailed().
     */
    private void loadDocument() {
        String workerTag =
                "com.valritix.mbcphone.threads.worker.CancellationRequestGetDataWorker." + bankRecordId;
        Bundle bundle = new Bundle();
        bundle.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.runWorker(context, workerTag, bankData, 89,
                bundle);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (CancellationRequest) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * True when every request that applies has answered, whether or not it succeeded. The number
     * request also counts as answered when it was never sent, because no revoke applies or the
     * revoke was refused.
     * onRequestDone() uses this to show the loading error only once nothing is still pending.
     */
    private boolean isAllRequestsDone() {
        // Outside revoke mode there is no revoke request to wait for.
        boolean revokeRequestDone = formState.isRevokeRequestDone() || !isRevokeFromDoc();
        // && binds tighter than ||, so the last three terms form one group: a refused revoke
        // (answered, not accepted) with no number counts as done, because the number request is
        // never sent then.
        boolean documentNumberRequestDone = formState.isDocumentNumberRequestDone()
                || !isRevokeFromDoc() || isNeedDocumentNumberRequest()
                && formState.isRevokeRequestDone() && !formState.isRevokeAccepted();
        // NEW mode never loads a document.
        boolean documentLoaded = formState.isDocumentRequestDone()
                || "NEW".equals(actionId);
        return revokeRequestDone && documentNumberRequestDone && documentLoaded;
    }

    /**
     * True when every piece of data that applies was obtained successfully; the number counts once
     * its request has answered, even without a number. A requirement that doesn't apply to this
     * mode (NEW, or no CancelDocument) counts as satisfied.
     */
    private boolean isDataReady() {
        // Example: a failed number request sets requestDone true while obtained stays false, and
        // this still yields true.
        boolean documentNumberReady =
                formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()
                        || !isRevokeFromDoc();
        boolean documentReady = formState.isDocumentLoaded() || "NEW".equals(actionId);
        // In revoke mode the form waits for an accepted revoke; a refused one leaves this false
        // and leads to the error path.
        boolean revokeReady = formState.isRevokeAccepted() || !isRevokeFromDoc();
        return documentNumberReady && documentReady && revokeReady;
    }

    private void prepareData() {
        // Cancelling this progress dialog finishes the activity.
        showProgressWithCancel();
        // On a first run the number is requested after the revoke is accepted; this branch covers
        // a restored state where the revoke was accepted but the number is still missing.
        if (isNeedDocumentNumberRequest() && isRevokeFromDoc() && formState.isRevokeAccepted()
                && documentHolder.getDocument() != null) {
            requestDocumentNumber();
        }
        // Skipped after recreation if the document already loaded.
        if (!formState.isDocumentLoaded() && "EDIT".equals(actionId)) {
            loadDocument();
        }
        // The revoke is sent again when it was not accepted or no document exists yet, e.g. after
        // recreation before a form view had saved it.
        if ((!formState.isRevokeAccepted() || documentHolder.getDocument() == null) && isRevokeFromDoc()) {
            requestRevoke((BaseDocument) context.getArguments().getParcelable("CancelDocument"));
        }
    }

    private boolean isRevokeFromDoc() {
        return context.getArguments() != null
                && context.getArguments().containsKey(
                "CancelDocument");
    }

    private void requestRevoke(BaseDocument sourceDocument) {
        // A new revoke check invalidates the previous acceptance and the number, so all three
        // flags restart from false.
        formState.setRevokeAccepted(false);
        formState.setRevokeRequestDone(false);
        formState.setDocumentNumberObtained(false);
        // A document must exist because it is parceled into the worker bundle below.
        if (documentHolder.getDocument() == null) {
            documentHolder.createDocument(null, bankData, documentCreationTime, actionId);
        }
        // Edits in a built form are copied into the document before it is parceled.
        if (formBuilder.getFormView() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        }
        String documentType;
        // A queued payment may be revoked as WarningCard when the arguments ask for that type; any
        // other case uses the cancel document's own type.
        if (CancellationRequestFieldsListener.isPaymentInStatusQueued(sourceDocument)
                && context.getArguments() != null) {
            String type = context.getArguments()
                    .getString("REVOKE_DOCUMENT_TYPE");
            documentType =
                    "WarningCard"
                            .equals(type)
                            ? type
                            : sourceDocument.getDocumentType();
        } else {
            documentType = sourceDocument.getDocumentType();
        }
        String workerTag =
                "com.valritix.mbcphone.threads.worker.CheckRevokeAvailableDataWorker." + sourceDocument.bankRecordId;
        Bundle bundle = new Bundle();
        bundle.putString("BankRecordID", sourceDocument.bankRecordId);
        bundle.putString("DocumentType", documentType);
        bundle.putParcelable("CancelDocument", sourceDocument);
        bundle.putParcelable("Document", documentHolder.getDocument());
        // The root view carries the worker tag and this controller under PresenterObjectTag.
        context.rootView.setTag(workerTag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.runWorker(context, workerTag, bankData,
                158, bundle);
    }

    /**
     * Entry point for choosing another document to revoke; it shows progress without the cancel
     * option that prepareData() uses.
     */
    public void onDocumentForRevokeSelected(BaseDocument document) {
        showProgress();
        requestRevoke(document);
    }

    private void showProgressWithCancel() {
        String message =
                ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper
                .showTextDialog(((AppCompatActivity) context.getActivity()), message, true,
                        false, this::finishOnCancel);
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog(((AppCompatActivity) context.getActivity()));
    }

    @Override
    public void onRequestDone(Bundle requestArgs, Object response) {
        // The revoke check succeeded.
        formState.setRevokeAccepted(true);
        formState.setRevokeRequestDone(true);
        BaseDocument sourceDocument = requestArgs.getParcelable("CancelDocument");
        // Evaluated before the revoke data is written into the document, so the customer
        // comparison sees the document as it was before this answer.
        boolean isNeedDocumentNumberRequestDone = isNeedDocumentNumberRequest(sourceDocument);
        // With a form built, the revoke data goes through the fields listener and is then synced
        // into the document; otherwise it goes straight into the document.
        if (formBuilder.getFormView() != null) {
            formBuilder.getFieldsListener().fillCancelDocumentData(requestArgs);
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        } else {
            String dataForRevoke = requestArgs.getString("DATA_FOR_REVOKE");
            String refundableDocumentId =
                    requestArgs.getString("REVOKE_DOCUMENT_ID");
            documentHolder.fillDataForRevoke(sourceDocument, dataForRevoke, refundableDocumentId);
        }
        // When a number is needed, the form build waits for its answer; otherwise the readiness
        // check runs now.
        if (isNeedDocumentNumberRequestDone) {
            requestDocumentNumber();
        } else {
            onRequestDone();
        }
    }

    @Override
    public void onRequestFailed(Bundle requestArgs, String errorMessage, String errorCode) {
        // isRevokeAccepted stays false, as requestRevoke() left it, so isDataReady() fails in
        // revoke mode.
        formState.setRevokeRequestDone(true);
        hideProgress();
        DialogHelper.showToast(context.getContext(), errorMessage);
        // A built form only clears its revoke fields; before the form exists, onRequestDone()
        // shows the error dialog once nothing is pending.
        if (formBuilder.getFormView() != null) {
            formBuilder.getFieldsListener().resetDataForRevoke();
        } else {
            onRequestDone();
        }
    }

    private void finishIfAttached(Bundle args) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    private void finishOnCancel(Bundle args) {
        context.getActivity().finish();
    }

    private void onActionsClicked(View view) {
        // Debounce: a click at 5000 ms after one at 4400 ms gives 600 < 1000 and is ignored.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) { //ms
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        // Focus is cleared first so a field being edited commits its value before the sync below.
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    private void onActionsButtonClick() {
        // The document is synced first so the action dialog sees the current field values.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    private void catchActionResult(ActionScenario scenario) {
        // A shown action ends the screen, with RESULT_OK only when it was confirmed; a PUT result
        // instead restores the document from the extras stored under PUT's name.
        if (DocumentActionHelper.canShowAction(scenario)) {
            if (scenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (scenario.actionIds.contains(ActionType2.PUT)) {
            String actionResultBundleKey = ActionType2.PUT.toString();
            Bundle actionResultExtras = scenario.extras.getBundle(actionResultBundleKey);
            DocumentActionHelper
                    .restoreDocumentState(documentHolder.getDocument(), actionResultExtras);
        }
    }

    private void adjustKeyboard(View view, RecyclerView recyclerView, View actionsButton,
                                int buttonBottomMargin) {
        // The fragment may be detached while the activity's layout listener still fires; then
        // positioning is skipped.
        if (context.getContext() != null) {
            Keyboard.positionFooter(view, recyclerView, actionsButton, buttonBottomMargin);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // The document is saved only with a built form, after copying the field values into it;
        // FormState is always saved.
        if (documentHolder.getDocument() != null && formBuilder.getFormView() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
    }

    /**
     * Six flags in pairs: each Done flag means a request has answered, and its partner (Obtained,
     * Loaded, Accepted) means it succeeded.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentNumberObtained = false;
        private boolean isDocumentNumberRequestDone = false;
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;
        private boolean isRevokeAccepted = false;
        private boolean isRevokeRequestDone = false;

        public FormState() {
        }

        /**
         * Reads must follow the order used in writeToParcel(), one byte per flag.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isRevokeAccepted = in.readByte() != 0;
            isRevokeRequestDone = in.readByte() != 0;
        }

        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        /**
         * The accessors are synchronized, so each read and write of a flag is atomic.
         */
        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized boolean isRevokeAccepted() {
            return isRevokeAccepted;
        }

        public synchronized boolean isRevokeRequestDone() {
            return isRevokeRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public synchronized void setRevokeAccepted(boolean revokeAccepted) {
            isRevokeAccepted = revokeAccepted;
        }

        public synchronized void setRevokeRequestDone(boolean revokeRequestDone) {
            isRevokeRequestDone = revokeRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // One byte per flag, 1 for true; the order must match the parcel constructor.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isRevokeAccepted ? 1 : 0));
            dest.writeByte((byte) (isRevokeRequestDone ? 1 : 0));
        }
    }

}
