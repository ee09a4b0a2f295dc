/*
 * Drives the first step of editing a fast B2B payment document. On each lifecycle start it either
 * builds the form from data it already has, or shows a cancellable progress dialog and starts
 * background workers for dictionaries, a document number and the existing document. Each worker
 * callback records its outcome in FormState and calls onRequestDone, which builds the form once
 * the needed data is ready, or shows an error and exits once every request has finished without
 * it. The actions button copies the form into the held document and runs an action, whose result
 * comes back as a local broadcast; a confirmed SBP data request switches the host activity to step
 * two. The document, the obtained number and FormState are saved into a Bundle and read back by
 * the constructor.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.signing.flow.ActionType2;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import hosts.IBackPressHost;
import listeners.RequestCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.DialogHelper;
import app.model.BankData;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;
import java.util.List;

public class SbpB2BPaymentEditStepOneFormController implements IDocumentEditFormController, LifecycleEventObserver,
        RequestCallback, DocumentDataListener, SbpB2BPaymentStepOneFieldsListener.FormFillListener {

    /**
     * Hosting fragment; it supplies the arguments, lifecycle, activity and the root view the form
     * is built into.
     */
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Records which loads have finished and which succeeded; it is restored from saved state so a
     * recreated fragment does not repeat finished requests.
     */
    private final FormState formState;
    private final SbpB2BPaymentEditStepOneFormBuilder formBuilder;
    private final SbpB2BPaymentActionsHandler actionsHandler;
    private final BankData bankData;
    private final String actionId;
    private final String bankRecordId;
    /**
     * Today's date in millis, fixed at construction; it is reused as the document creation time
     * and inside the document-number worker id and request.
     */
    private final long documentCreationTime;
    private final SbpB2BPaymentDocumentHolder documentHolder;

    private TextView actionsButton;
    /**
     * Document taken from arguments or saved state, or delivered by onLoadDocumentDone; buildForm
     * passes it to createDocument while the holder is still empty.
     */
    private SbpB2BPayment sourceDocument;
    /**
     * Number returned by the document-number worker, saved with the state so a restored form does
     * not need to request it again.
     */
    private String obtainedDocumentNumber;

    /**
     * Active only between ON_START and ON_STOP; it unpacks the ActionScenario parcelable from each
     * "ActionResult" broadcast and hands it to catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context localContext, Intent intent) {
            Bundle extras = intent.getExtras();
            ActionScenario actionScenario = extras.getParcelable("ACTION_SCENARIO");

            catchActionResult(actionScenario);
        }
    };
    /**
     * elapsedRealtime of the last accepted tap on the actions button, used to drop taps that come
     * less than a second apart.
     */
    private long actionsLastClickTime = 0;

    /**
     * With no restoredState every flag starts false and the document comes from the fragment
     * arguments; otherwise flags, number and document all come from the saved Bundle.
     */
    public SbpB2BPaymentEditStepOneFormController(BaseFragment context, Bundle restoredState) {
        this.context = context;
        broadcastManager = MBSClient.instance.localBroadcasts;
        formState = restoredState == null ? new FormState() : restoredState.getParcelable("FormState");
        obtainedDocumentNumber = restoredState == null ? null : restoredState.getString("ObtainedDocumentNumber");
        actionId = context.requireArguments().getString("ActionID");
        // A missing record id becomes an empty string, which is then used in the document request
        // and its worker id.
        bankRecordId = context.requireArguments().getString("BankRecordID", "");
        bankData = (BankData) MBSClient.instance.soapClient.bankData;
        documentCreationTime = DateUtils.getTodayMillis();

        formBuilder = new SbpB2BPaymentEditStepOneFormBuilder(bankData);
        documentHolder = new SbpB2BPaymentDocumentHolder();
        actionsHandler = new SbpB2BPaymentActionsHandler(context, bankData);

        setupDocumentFromArgs(restoredState == null ? context.requireArguments() : restoredState);
        // Registered last, because the observer can receive lifecycle events as soon as it is
        // added, and drawForm needs every field above to be set.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Reuses the held document when one exists, so edits made before a view rebuild are kept;
     * otherwise it creates one from the obtained number, creation time, action id and source
     * document. The actions handler is given the same instance the form shows.
     */
    private void buildForm() {
        SbpB2BPayment document;
        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument);
        } else {
            document = documentHolder.getDocument();
        }
        formBuilder.setFormView(context.rootView);
        formBuilder.setFormFillListener(this);
        formBuilder.buildForm(document, actionId);

        actionsHandler.setDocument(document);
        setupActionsButton();
    }

    /**
     * When there is no SBP_REQUEST_DATA_AND_SHOW_INFO bundle and canShowAction allows it, the
     * scenario counts as finished: a confirmed one sets RESULT_OK, then the screen exits.
     * Otherwise a PUT result is restored into the held document, and a confirmed SBP request moves
     * the activity to step two.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        final Bundle payBundle = actionScenario.extras.getBundle(ActionType2.SBP_REQUEST_DATA_AND_SHOW_INFO.toString());
        if (payBundle == null && DocumentActionHelper.canShowAction(actionScenario)) {
            if (actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            exit();
        } else {
            if (actionScenario.actionIds.contains(ActionType2.PUT)) {
                final Bundle resultBundle = actionScenario.extras.getBundle(ActionType2.PUT.toString());
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), resultBundle);
            }
            if (payBundle != null) {
                final SbpB2BPaymentFormActivity activity = (SbpB2BPaymentFormActivity) context.getActivity();
                if (actionScenario.confirmed && activity != null) {
                    // The fragment's own arguments bundle is changed in place: ActionID becomes
                    // "EDIT" and BankRecordID becomes the record id returned by the request.
                    final Bundle args = context.requireArguments();
                    args.putString("ActionID", "EDIT");
                    args.putString("BankRecordID", payBundle.getString("BankRecordID"));
                    activity.currentStep = "STEP_TWO";
                    activity.showStepFragment(args);
                }
            }
        }
    }

    /**
     * Requests the "Tooltip" dictionary for the SystemFastB2BPay document; the worker id includes
     * the account id. The outcome arrives through onLoadDictionariesDone or
     * onLoadDictionariesFailed.
     */
    private void loadDictionaries() {
        final String workerId =
                "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + AccountUtils.getCurrentAccountId();

        Bundle params = new Bundle();
        ArrayList<String> dictionaries = new ArrayList<>();
        dictionaries.add("Tooltip");
        params.putString("DocumentName", "SystemFastB2BPay");
        params.putStringArrayList("DictionarySet", dictionaries);

        MBSClient.instance.soapClient.startWorker(
                context,
                workerId,
                bankData,
                62,
                params
        );
    }

    /**
     * Fetches the existing document by bankRecordId for the current customer. The worker id
     * combines customer and record, so each record gets its own worker. The outcome arrives
     * through onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        final String workerId =
                "com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker.." + AccountUtils.getCurrentCustomerId()
                        + "." + bankRecordId;

        final Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        params.putString("BankRecordID", bankRecordId);

        MBSClient.instance.soapClient.startWorker(
                context,
                workerId,
                bankData,
                204,
                params
        );
    }

    /**
     * Copies the form fields into the document first, so the actions list and the chosen action
     * both see the user's current input. With more than one action a chooser opens; otherwise the
     * first action runs directly.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());

        List<DocAction> actionList = actionsHandler.getActionsList();
        if (actionList.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            DocAction action = actionList.get(0);
            actionsHandler.doAction(action.actionName);
        }
    }

    /**
     * Runs after every worker result. For example, with a NEW action, once dictionaries are loaded
     * and the number request has finished, the form is built. If dictionaries failed and nothing
     * is still pending, the error dialog opens and closing it exits. While any request is
     * outstanding neither branch runs, so the progress dialog stays up.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String errMsg = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), errMsg,
                    cancelled -> exit());
        }
    }

    /**
     * Cancelling this loading dialog leaves the screen through exit rather than showing a
     * half-built form.
     */
    private void showProgressWithCancel() {
        String msg = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), msg, true, false,
                cancelled -> exit());
    }

    /**
     * Called on each ON_START. If data is missing it is loaded; otherwise the form is rebuilt only
     * when resetView has cleared the form view. The click listener is attached again each time.
     */
    @Override
    public void drawForm() {
        actionsButton = context.rootView.findViewById(ViewIds.actionsButton);

        if (!isDataReady()) {
            prepareData();
        } else {
            if (formBuilder.getFormView() == null) {
                buildForm();
            }
        }
        actionsButton.setOnClickListener(v -> {
            // Debounce: for example, a second tap 400 ms after an accepted one returns here and
            // does nothing.
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
                return;
            }
            actionsLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.clearFocusAndHide(context.getActivity());
            onActionsButtonClick();
        });
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    @Override
    public void onRequestDone(Bundle requestData, Object responseData) {
        // Do nothing
    }

    /**
     * The worker id is keyed by the creation time, and the request carries customer, creation time
     * and document name; the reply comes through onRequestDocumentNumberDone or
     * onRequestDocumentNumberFailed.
     */
    @Override
    public void requestDocumentNumber() {
        final String workerId =
                "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;

        final Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        params.putLong("DateTimeCreate", documentCreationTime);
        params.putString("DocumentName", "SystemFastB2BPay");

        MBSClient.instance.soapClient.startWorker(
                context,
                workerId,
                bankData,
                56,
                params
        );

    }

    /**
     * A host that implements IBackPressHost handles the navigation itself; otherwise the activity
     * is finished, which is skipped when the fragment has no activity.
     */
    void exit() {
        if (context.getActivity() instanceof IBackPressHost) {
            ((IBackPressHost) context.getActivity()).goBackToParent();
        } else {
            if (context.getActivity() != null) {
                context.getActivity().finish();
            }
        }
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * True when every request this action needs has returned, whether it succeeded or failed. The
     * number is not needed for EDIT or once obtained, and the document is not needed for NEW.
     */
    private boolean isAllRequestsDone() {
        return formState.isDictionariesRequestDone() &&
                (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId));
    }

    /**
     * Like isAllRequestsDone but demands successful loads for dictionaries and document; for
     * example, an EDIT with both loaded is ready whatever the number flags are.
     */
    private boolean isDataReady() {
        return formState.isDictionariesLoaded() &&
                (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    /**
     * EDIT documents keep their existing number; any other action needs one until a number has
     * been obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) &&
                !formState.isDocumentNumberObtained();
    }

    /**
     * Starts only the loads whose success flag is still false. After a restore, finished loads are
     * therefore skipped, while failed ones are started again.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDictionariesLoaded()) {
            loadDictionaries();
        }
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    private void setupActionsButton() {
        if (actionsButton == null) return;
        actionsButton.setText(ResourceStrings.getString(context.getContext(), ResourceIds.nextButton));
    }

    /**
     * Acts only when the bundle has a "Document" key. A non-null document marks the load and its
     * request as done, so loadDocument is skipped; a null value leaves both flags false.
     */
    private void setupDocumentFromArgs(Bundle args) {
        if (args != null && args.containsKey("Document")) {
            sourceDocument = args.getParcelable("Document");
            documentHolder.setDocument(sourceDocument);
            formState.setDocumentLoaded(sourceDocument != null);
            formState.setDocumentRequestDone(sourceDocument != null);
        }
    }

    /**
     * The builder's fields listener reports whether the form data is valid, and the actions button
     * is enabled only while it is.
     */
    @Override
    public void onFormFillStateChanged(boolean isFormDataCorrect) {
        if (actionsButton != null) {
            actionsButton.setEnabled(isFormDataCorrect);
        }
    }

    /**
     * Each callback sets the success flag from its outcome and always sets the request-done flag,
     * then re-checks readiness through onRequestDone.
     */
    @Override
    public void onLoadDictionariesDone(Bundle requestData) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle dataBundle) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // Stored only as the source document; the holder gets a document when buildForm calls
        // createDocument.
        sourceDocument = (SbpB2BPayment) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle dataBundle) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String newDocumentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = newDocumentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestFailed(Bundle data, String errorCode, String errorDescription) {
        // Do nothing
    }

    /**
     * Clearing the form view makes the next drawForm build the form again into the current root
     * view.
     */
    public void resetView() {
        formBuilder.setFormView(null);
    }

    /**
     * The form is copied into the document before it is parcelled, so typed input survives. The
     * keys used here match those read by the constructor and setupDocumentFromArgs.
     */
    @Override
    public void saveState(Bundle outState) {
        final SbpB2BPayment document = documentHolder.getDocument();
        if (document != null) {
            formBuilder.syncStructureWithFormData(document);
            outState.putParcelable("Document", document);
        }
        outState.putString("ObtainedDocumentNumber", obtainedDocumentNumber);
        outState.putParcelable("FormState", formState);
    }

    /**
     * Six flags in three pairs. A "loaded" or "obtained" flag means the load succeeded, and a
     * "request done" flag means it finished either way. The accessors are synchronized.
     */
    public static class FormState implements Parcelable {

        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentRequestDone;

        public FormState() {
            // Do nothing
        }

        /**
         * The read order must match writeToParcel (dictionaries, number, document), which differs
         * from the order the fields are declared in.
         */
        private FormState(Parcel in) {
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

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

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            isDictionariesRequestDone = dictionariesRequestDone;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is written as one byte, 1 for true and 0 for false.
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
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
    }
}
