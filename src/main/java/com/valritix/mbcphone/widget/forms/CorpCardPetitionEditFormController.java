/*
 * Runs the editable corporate-card petition screen. On start it gathers what the form needs (a
 * document number, the stored document and its dictionaries, depending on the action id) through
 * background workers, behind a cancellable progress dialog. Each worker answer arrives through a
 * DocumentDataListener callback, which records success and completion in FormState and then calls
 * onRequestDone. onRequestDone builds the form once every needed answer is in, or shows a load
 * error. The fragment lifecycle drives the screen: ON_START draws the form and subscribes to
 * action results, and ON_STOP unsubscribes. FormState and the edited document survive recreation
 * through saveState and the constructor.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import app.model.BankData;
import app.model.ScreenState;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.DialogHelper;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;

public class CorpCardPetitionEditFormController implements IDocumentEditFormController, DocumentDataListener,
                                                           LifecycleEventObserver {

    /**
     * Holds a pair of flags for each of the three requests: whether it succeeded, and whether any
     * answer, success or failure, has come back. The pair lets the controller tell "still waiting"
     * apart from "failed". The synchronized accessors make a flag written in a callback visible to
     * later reads.
     */
    public static class FormState implements Parcelable {

        private boolean isDictionariesLoaded;

        private boolean isDictionariesRequestDone;

        private boolean isDocumentNumberObtained;

        private boolean isDocumentNumberRequestDone;


        private boolean isDocumentLoaded;

        private boolean isDocumentRequestDone;


        public FormState() {
            this.isDictionariesLoaded = false;
            this.isDictionariesRequestDone = false;

            this.isDocumentNumberObtained = false;
            this.isDocumentNumberRequestDone = false;

            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        /**
         * Reads the six flags as bytes in the same order writeToParcel writes them. Changing the
         * order on only one side would mix up the flags.
         */
        private FormState(Parcel in) {
            this.isDictionariesLoaded = in.readByte() != 0;
            this.isDictionariesRequestDone = in.readByte() != 0;

            this.isDocumentNumberObtained = in.readByte() != 0;
            this.isDocumentNumberRequestDone = in.readByte() != 0;

            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
        }


        /**
         * Parcelable needs this creator so Bundle.getParcelable can rebuild a FormState from saved
         * state.
         */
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


        @Override
        public int describeContents() {
            return 0;
        }

        public synchronized boolean isDictionariesLoaded() {
            return this.isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return this.isDictionariesRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            return this.isDocumentLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return this.isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return this.isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return this.isDocumentRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean isDictionariesLoaded) {
            this.isDictionariesLoaded = isDictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean isDictionariesRequestDone) {
            this.isDictionariesRequestDone = isDictionariesRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean isDocumentNumberObtained) {
            this.isDocumentNumberObtained = isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean isDocumentNumberRequestDone) {
            this.isDocumentNumberRequestDone = isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        /**
         * Writes each flag as one byte, 1 for true and 0 for false, in the order the parcel
         * constructor reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDictionariesRequestDone ? 1 : 0));

            dest.writeByte((byte) (this.isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberRequestDone ? 1 : 0));

            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }
    }

    /**
     * Minimum gap in milliseconds between two handled taps on the actions button, measured with
     * SystemClock.elapsedRealtime.
     */
    private static final long MIN_CORP_CARD_ACTION_INTERVAL = 1000L;

    /**
     * Starts at 0, so the first tap passes whenever elapsedRealtime (time since boot) is already
     * past 1000 ms.
     */
    private long actionsLastClickTime = 0L;

    private final BaseFragment context;

    private final String documentType;

    private final LocalBroadcastManager broadcastManager;

    private final BankData bankData;

    /**
     * Fixed at construction from DateUtils.getTodayMillis. It is the new document's creation time
     * and is also used in the document-number worker id and its DateTimeCreate parameter.
     */
    private final long documentCreationTime;

    private final CorpCard card;

    private final String bankRecordId;

    /**
     * Restored from saved state when there is one, so requests already answered before recreation
     * are not started again.
     */
    private final FormState formState;

    private final String actionId;

    private final boolean isNewIC;

    private final CorpCardPetitionEditFormBuilder formBuilder;

    private final CorpCardPetitionDocumentHolder documentHolder;

    /**
     * Set only by onRequestDocumentNumberDone, and passed to createDocument when buildForm creates
     * a new document.
     */
    private String obtainedDocumentNumber;

    /**
     * Document loaded by onLoadDocumentDone, handed to createDocument as the source for the new
     * document.
     */
    private CorpCardPetition sourceDocument;

    private final CorpCardPetitionActionsHandler actionsHandler;

    /**
     * Kept so drawForm can remove the listener added by its previous call before adding a new one.
     * Without this, every ON_START would stack another listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener rootLayoutListener;

    /**
     * Kept for the same reason as rootLayoutListener: one scroll listener per recycler, replaced
     * on each drawForm call.
     */
    private RecyclerView.OnScrollListener footerScrollListener;

    /**
     * Active only between ON_START and ON_STOP. It takes the ACTION_SCENARIO extra from each
     * "ActionResult" broadcast and hands it to catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");

            catchActionResult(actionScenario);
        }
    };

    /**
     * Reads the type, card id, bank record id (empty by default) and action id from the fragment
     * arguments, restores saved state, then adds itself as a lifecycle observer last. That order
     * ensures every field is already set when lifecycle events are delivered.
     */
    public CorpCardPetitionEditFormController(BaseFragment context, Bundle savedInstanceState) {

        this.context = context;
        this.documentType = this.context.getArguments().getString("DocumentType");
        this.broadcastManager = MBSClient.instance.localBroadcasts;
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.documentCreationTime = DateUtils.getTodayMillis();
        this.card = MBSClient.instance.encryptedDatabase.findCorpCard(
                this.context.getArguments().getString("CORP_CARD_ID"));
        this.bankRecordId = this.context.getArguments().getString("BankRecordID", "");
        this.formState = (savedInstanceState != null)
                ? (FormState) savedInstanceState.getParcelable("FormState")
                : new FormState();
        this.actionId = this.context.getArguments().getString("ActionID");
        // isNewIC decides whether CCDeliveryType is requested for a reissue, and is passed on to
        // createDocument.
        this.isNewIC = ((ScreenState) MBSClient.instance.pushController.screenState).isReady();
        this.formBuilder = new CorpCardPetitionEditFormBuilder();
        this.documentHolder = new CorpCardPetitionDocumentHolder();

        // A saved document wins over creating a new one, so buildForm reuses it and the user's
        // edits are kept across recreation.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("Document")) {
            this.documentHolder.setDocument(
                    (CorpCardPetition) savedInstanceState.getParcelable("Document"));
        }

        this.actionsHandler = new CorpCardPetitionActionsHandler(this.context, this.bankData);

        this.context.getLifecycle().addObserver(this);
    }

    /**
     * Uses the held document if there is one. Otherwise it creates one from the obtained number,
     * type, creation time, card, action id, loaded source document and isNewIC. The same instance
     * goes to the form builder and the actions handler, so actions work on what the form shows.
     */
    private void buildForm() {

        CorpCardPetition document;
        if (this.documentHolder.getDocument() == null) {
            document = this.documentHolder.createDocument(
                    this.obtainedDocumentNumber,
                    this.documentType,
                    this.documentCreationTime,
                    this.card,
                    this.actionId,
                    this.sourceDocument, this.isNewIC);
        } else {
            document = this.documentHolder.getDocument();
        }

        this.formBuilder.setFormView(this.context.rootView);
        this.formBuilder.buildForm(document, this.actionId);

        this.actionsHandler.setDocument(document);
    }

    private void catchActionResult(ActionScenario actionScenario) {

        // When canShowAction accepts the scenario, the activity is finished, returning RESULT_OK
        // only if the scenario was confirmed.
        if (DocumentActionHelper.canShowAction(actionScenario)) {

            if (actionScenario.confirmed) {
                this.context.getActivity().setResult(Activity.RESULT_OK);
            }

            this.context.getActivity().finish();
        } else {

            // Screen stays open: restore the document state from the PUT action result
            if (actionScenario.actionIds.contains(ActionType2.PUT)) {
                // The PUT result bundle is stored in the scenario extras under the action's string
                // name.
                String putActionScenarioKey = ActionType2.PUT.toString();
                Bundle signBundle = actionScenario.extras.getBundle(putActionScenarioKey);
                DocumentActionHelper.restoreDocumentState(this.documentHolder.getDocument(), signBundle);
            }
        }
    }

    private void onActionsButtonClick() {

        // Copies the user's input into the document before the actions dialog reads it, so actions
        // see current values rather than those from the last build.
        this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());

        this.actionsHandler.setDocument(this.documentHolder.getDocument());
        this.actionsHandler.showActionsChooseDialog();
    }

    private void onActionsButtonTapped(View view) {

        long now = SystemClock.elapsedRealtime();

        // Ignore repeated taps within the minimum interval
        if ((now - this.actionsLastClickTime) < MIN_CORP_CARD_ACTION_INTERVAL) {
            return;
        }

        // Marks the accepted tap. For example, taps at 5000 ms and 5600 ms give 600 < 1000, so the
        // second is dropped; a later tap at 6100 ms gives 1100 and passes.
        this.actionsLastClickTime = SystemClock.elapsedRealtime();

        // Clears focus and hides the keyboard before the form data is read for the actions dialog.
        Keyboard.clearFocusAndHide(this.context.getActivity());

        onActionsButtonClick();
    }

    private void onRootLayoutChanged(View activityRootView, RecyclerView recyclerView, Button actionsButton,
            int buttonBottomMargin) {

        // Skips repositioning once the fragment has no context, because layout callbacks can still
        // arrive after it detaches.
        if (this.context.getContext() != null) {
            Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        }
    }

    /**
     * Closing the load-error dialog ends the screen, since the form cannot be built without its
     * data.
     */
    private void onLoadingErrorClosed(Bundle data) {

        if (this.context.getActivity() != null) {
            this.context.getActivity().finish();
        }
    }

    /**
     * Cancelling the loading dialog finishes the activity rather than leaving an empty form.
     */
    private void onProgressCancelled(Bundle data) {
        this.context.getActivity().finish();
    }

    private void loadDictionaries() {

        // The id joins the worker class name, document type and current account id, giving each
        // type and account its own worker id.
        String workerId = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker."
                + this.documentType + "."
                + AccountUtils.getCurrentAccountId();

        Bundle workerParams = getDictionaryWorkerParams();

        MBSClient.instance.pushController.startWorker(
                this.context,
                workerId,
                this.bankData,
                62,
                workerParams);
    }

    private void loadDocument() {

        // The id joins the document type, customer id and bank record id. The record id is the
        // empty string when the argument was absent.
        String workerId = "com.valritix.mbcphone.threads.worker.CorpCardPetitionGetDataWorker."
                + this.documentType + "."
                + AccountUtils.getCurrentCustomerId() + "."
                + this.bankRecordId;

        Bundle loadCorpCardParams = new Bundle();
        loadCorpCardParams.putString("BankRecordID", this.bankRecordId);
        loadCorpCardParams.putString("DocumentType", this.documentType);

        MBSClient.instance.pushController.startWorker(
                this.context,
                workerId,
                this.bankData,
                148,
                loadCorpCardParams);
    }

    private void showProgressWithCancel() {

        // Loading message dialog whose cancellation is routed to onProgressCancelled.
        String message = ResourceStrings.getString(this.context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog(
                (AppCompatActivity) this.context.getActivity(),
                message,
                true,
                false,
                bundle -> onProgressCancelled(bundle));
    }

    /**
     * Builds the form only once, while the builder has no view yet. Listeners from an earlier
     * call are replaced, and ON_START calls this again each time the screen starts.
     */
    @Override
    public void drawForm() {

        // When data is missing, this only starts requests and onRequestDone builds the form later.
        // When data is already ready, for example after recreation with a restored FormState, the
        // form is built right here.
        if (!isDataReady()) {
            prepareData();
        } else if (this.formBuilder.getFormView() == null) {
            buildForm();
        }

        // Listeners are attached on every call, even while data is still loading, so the button
        // and footer work as soon as the form appears.
        final Button actionsButton = (Button) this.context.rootView.findViewById(ViewIds.actionsButton);

        actionsButton.setOnClickListener(this::onActionsButtonTapped);

        final View activityRootView = this.context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) this.context.rootView.findViewById(ViewIds.recyclerView);

        // The cast requires the actions button to sit in a RelativeLayout. Both listeners capture
        // this bottom margin as the footer's base margin.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this.rootLayoutListener);
        this.rootLayoutListener = () -> onRootLayoutChanged(
                        activityRootView,
                        recyclerView,
                        actionsButton,
                        buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this.rootLayoutListener);

        if (this.footerScrollListener != null) {
            recyclerView.removeOnScrollListener(this.footerScrollListener);
        }
        // Scrolling the list repositions the footer in the same way a layout change does.
        this.footerScrollListener =
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
                    }
                };
        ((RecyclerView) this.context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(
                this.footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) this.formBuilder.getFieldsListener();
    }

    /**
     * Builds the dictionary-worker parameters from the document type. For example, CorpCardReissue
     * with isNewIC false gives DictionarySet [CCReason, CCDeliveryType] and
     * CORP_CARD_SERVICE_ACTION RERELEASE. Any other unlisted type gets an empty set and no service
     * action.
     */
    private Bundle getDictionaryWorkerParams() {

        Bundle workerParams = new Bundle();
        ArrayList<String> dictionarySet = new ArrayList<>();
        switch (this.documentType) {

            case "CorpCardAbroadOperReq":
                dictionarySet.add("CCUsingAbroadType");
                break;

            case "CorpCardReissue":
                dictionarySet.add("CCReason");
                if (!this.isNewIC) {
                    dictionarySet.add("CCDeliveryType");
                }
                workerParams.putString("CORP_CARD_SERVICE_ACTION", "RERELEASE");
                break;

            case "CorpCardBlock":
                dictionarySet.add("CCReason");
                workerParams.putString("CORP_CARD_SERVICE_ACTION", "BLOCKING");
                break;

            case "CorpCardUnblock":
                dictionarySet.add("CCReason");
                workerParams.putString("CORP_CARD_SERVICE_ACTION", "UNBLOCKING");
                break;
            default:
                break;
        }
        workerParams.putStringArrayList(
                "DictionarySet",
                dictionarySet);
        return workerParams;
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) this.context.getActivity());
    }

    /**
     * Like isDataReady, but counts failed answers as done, so onRequestDone can show the error.
     */
    private boolean isAllRequestsDone() {

        return ((this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()))
                && ("NEW".equals(this.actionId)
                || (this.formState.isDocumentRequestDone() && this.formState.isDictionariesRequestDone()));
    }

    /**
     * True when the number is obtained or not needed and, unless the action is NEW, both the
     * document and the dictionaries loaded. For example, EDIT with the document loaded but the
     * dictionaries failed gives false here, while isAllRequestsDone gives true.
     */
    private boolean isDataReady() {

        return ((this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()))
                && ("NEW".equals(this.actionId)
                || (this.formState.isDocumentLoaded() && this.formState.isDictionariesLoaded()));
    }

    /**
     * EDIT never asks for a number, and no action asks again once a number has been obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(this.actionId) && !this.formState.isDocumentNumberObtained();
    }

    /**
     * Runs after every answer. With all data present it builds the form and hides progress. If
     * data is missing but every needed request has answered, it shows a load error whose closing
     * finishes the activity. While answers are still pending it does nothing.
     */
    private void onRequestDone() {

        if (isDataReady()) {
            buildForm();
            hideProgress();
        }

        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String message = ResourceStrings.getString(this.context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener(
                    (AppCompatActivity) this.context.getActivity(),
                    message,
                    bundle -> onLoadingErrorClosed(bundle));
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Registration on ON_START and unregistration on ON_STOP mean action results are handled
        // only while the screen is started. ON_START also runs drawForm again on every start.
        switch (event) {

            case ON_START:
                drawForm();
                // Subscribes the receiver to the "ActionResult" broadcast
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", this.broadcastManager, this.pendingActionResultListener);
                break;

            case ON_STOP:
                this.broadcastManager.unregisterReceiver(this.pendingActionResultListener);
                break;

            default:
                break;
        }
    }

    /**
     * Shows progress and starts only the requests still needed: the number when
     * isNeedDocumentNumberRequest says so, and the document and dictionaries unless the action is
     * NEW. Their answers arrive through the callbacks below.
     */
    private void prepareData() {

        showProgressWithCancel();

        if (!this.formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        if (!this.formState.isDocumentLoaded() && !"NEW".equals(this.actionId)) {
            loadDocument();
        }

        if (!this.formState.isDictionariesLoaded() && !"NEW".equals(this.actionId)) {
            // Clears the done flag before a new dictionaries request, so isAllRequestsDone waits
            // for the new answer instead of counting an earlier failure.
            this.formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
    }

    @Override
    public void onLoadDictionariesDone(Bundle data) {

        // Success and failure both mark a request done, but only success marks it loaded, which is
        // the flag isDataReady checks.
        this.formState.setDictionariesLoaded(true);
        this.formState.setDictionariesRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle data) {

        this.formState.setDictionariesLoaded(false);
        this.formState.setDictionariesRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {

        // The cast requires the loaded document to be a CorpCardPetition. It is kept as the source
        // for createDocument.
        this.sourceDocument = (CorpCardPetition) document;

        this.formState.setDocumentLoaded(true);
        this.formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {

        this.formState.setDocumentLoaded(false);
        this.formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {

        this.formState.setDocumentNumberObtained(true);
        this.formState.setDocumentNumberRequestDone(true);

        this.obtainedDocumentNumber = documentNumber;

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {

        // A failed number request counts as done, so onRequestDone can report the load error
        // instead of waiting forever.
        this.formState.setDocumentNumberObtained(false);
        this.formState.setDocumentNumberRequestDone(true);

        onRequestDone();
    }

    @Override
    public void requestDocumentNumber() {

        // The id is built from the fixed creation time, so every number request from this
        // controller uses the same worker id.
        String workerId = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker."
                + this.documentCreationTime;

        Bundle workerParams = new Bundle();
        workerParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        workerParams.putLong("DateTimeCreate", this.documentCreationTime);
        workerParams.putString("DocumentName", this.documentType);

        MBSClient.instance.pushController.startWorker(
                this.context,
                workerId,
                this.bankData,
                56,
                workerParams);
    }

    /**
     * Syncs form input into the document first, so the saved copy includes unsaved edits. The
     * constructor restores both the "Document" and "FormState" keys.
     */
    @Override
    public void saveState(Bundle outState) {

        if (this.documentHolder.getDocument() != null) {
            this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());
            outState.putParcelable("Document", this.documentHolder.getDocument());
        }

        outState.putParcelable("FormState", this.formState);
    }
}
