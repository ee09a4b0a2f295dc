/*
 * Drives a form for editing a BoxedProductRequest inside a BaseFragment: it fetches the pieces the
 * form needs through numbered data workers, then builds the form and hands the document to an
 * actions handler. Fetching is chained: prepareData asks for the prepared document first, then the
 * requirements, and only after both have answered starts the dictionaries, the document number and
 * the source document together. Each answer sets a loaded/done pair in FormState, which saveState
 * keeps across recreation. onRequestsDone builds the form once every needed piece loaded, or shows
 * an error and closes the screen once all answered without that. ON_START and ON_STOP attach and
 * remove the action-result receiver and the footer listeners.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.model.BankData;
import app.model.ClientInfo2;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;

/**
 * Serves as the form controller, takes worker replies through DocumentDataListener and
 * RequestCallback, and observes its fragment's lifecycle; the constructor registers it as that
 * observer.
 */
public class BoxedProductRequestEditFormController implements IDocumentEditFormController, DocumentDataListener, RequestCallback, LifecycleEventObserver {

    /**
     * Set by onRequestDocumentNumberDone and passed to the document holder when the form is built;
     * stays null if the number request failed or was never made.
     */
    private String obtainedDocumentNumber;
    /**
     * Elapsed-realtime millis of the last accepted tap on the actions button; the initial 0 lets
     * the first tap through.
     */
    private long actionsLastClickTime = 0;

    /**
     * The view and list the current footer listeners are attached to, kept so
     * removeFooterListeners detaches them from the same objects after drawForm runs again.
     */
    private View footerLayoutRoot;
    private RecyclerView footerScrollView;
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;

    /**
     * Tracks each of the five requests as a pair: the Loaded flag means the request succeeded, the
     * Done flag means it answered at all, success or failure. prepareData uses both to skip
     * requests, isDataReady reads the Loaded flags and isAllRequestsDone the Done flags. It is
     * Parcelable so saveState can keep it across recreation.
     */
    public static class FormState implements Parcelable {

        private boolean isDictionariesLoaded = false;
        private boolean isDictionariesRequestDone = false;

        private boolean isPrepareDocumentLoaded = false;
        private boolean isPrepareDocumentDone = false;

        private boolean isRequirementsLoaded = false;
        private boolean isRequirementsDone = false;

        private boolean isDocumentNumberObtained = false;
        private boolean isDocumentNumberRequestDone = false;

        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;

        public FormState() {
        }

        /**
         * Reads ten bytes in exactly the order writeToParcel writes them; moving or adding a flag
         * in one method but not the other shifts every later value.
         */
        private FormState(Parcel in) {
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;

            isPrepareDocumentLoaded = in.readByte() != 0;
            isPrepareDocumentDone = in.readByte() != 0;

            isRequirementsLoaded = in.readByte() != 0;
            isRequirementsDone = in.readByte() != 0;

            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;

            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag becomes one byte, 1 for true and 0 for false.
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));

            dest.writeByte((byte) (isPrepareDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isPrepareDocumentDone ? 1 : 0));

            dest.writeByte((byte) (isRequirementsLoaded ? 1 : 0));
            dest.writeByte((byte) (isRequirementsDone ? 1 : 0));

            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));

            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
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
         * Getters and setters lock on this FormState instance, so a read and a write from
         * different threads do not interleave.
         */
        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            isDictionariesRequestDone = dictionariesRequestDone;
        }

        public synchronized boolean isPrepareDocumentLoaded() {
            return isPrepareDocumentLoaded;
        }

        public synchronized boolean isPrepareDocumentDone() {
            return isPrepareDocumentDone;
        }

        public synchronized void setPrepareDocumentLoaded(boolean prepareDocumentLoaded) {
            isPrepareDocumentLoaded = prepareDocumentLoaded;
        }

        public synchronized void setPrepareDocumentDone(boolean prepareDocumentDone) {
            isPrepareDocumentDone = prepareDocumentDone;
        }

        public synchronized boolean isRequirementsLoaded() {
            return isRequirementsLoaded;
        }

        public synchronized boolean isRequirementsDone() {
            return isRequirementsDone;
        }

        public synchronized void setRequirementsLoaded(boolean requirementsLoaded) {
            isRequirementsLoaded = requirementsLoaded;
        }

        public synchronized void setRequirementsDone(boolean requirementsDone) {
            isRequirementsDone = requirementsDone;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }
    }

    private final BaseFragment context;
    /**
     * Taken from the push controller when the controller is built and passed to every data worker
     * and to the actions handler.
     */
    private final BankData bankData;
    private final LocalBroadcastManager broadcastManager;
    private final FormState formState;
    private final String packageId;
    /**
     * Set once to DateUtils.getTodayMillis(); used as the document's creation time, as the number
     * request's DateTimeCreate, and as the suffix of most worker ids.
     */
    private final long documentCreationTime;
    private final String actionId;
    private final String bankRecordId;

    /**
     * Owns the document the form edits; it is either restored from the saved bundle or created in
     * onRequestsDone from the loaded pieces.
     */
    private final BoxedProductRequestDocumentHolder documentHolder;

    /**
     * The document fetched by loadDocument; only requested when actionId is not "NEW".
     */
    private BoxedProductRequest sourceDocument;

    /**
     * Results of the 302 and 325 requests, set in onRequestDone.
     */
    private BoxedProductRequest prepareDocument;
    private ClientInfo2 requirements;

    private final BoxedProductRequestEditFormBuilder formBuilder;

    /**
     * Restores FormState and the half-edited document from savedInstanceState when the document was
     * saved, so a recreated screen with a built form does not repeat its requests. BankRecordID and PackageId
     * default to empty strings when the arguments lack them.
     */
    public BoxedProductRequestEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.broadcastManager = MBSClient.instance.broadcastManager;

        // FormState is taken from the bundle only when a Document was saved too; otherwise a fresh
        // state is used and every request runs again.
        this.formState = savedInstanceState != null && savedInstanceState.containsKey("Document") ?
                (FormState) savedInstanceState.getParcelable("FormState") :
                new FormState();

        // ActionID decides which requests run: "NEW" skips loadDocument and "EDIT" skips the
        // document number request.
        this.actionId = this.context.getArguments().getString("ActionID");
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.documentCreationTime = DateUtils.getTodayMillis();
        this.bankRecordId = this.context.getArguments().getString("BankRecordID", "");

        this.packageId = this.context.getArguments().getString("PackageId", "");

        this.formBuilder = new BoxedProductRequestEditFormBuilder();
        this.documentHolder = new BoxedProductRequestDocumentHolder();

        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            this.documentHolder.setDocument((BoxedProductRequest) savedInstanceState.getParcelable("Document"));
        }

        // The handler gets its document later, in drawForm, onRequestsDone or on a button tap.
        this.actionsHandler = new BoxedProductRequestActionsHandler(this.context, this.bankData);

        // Registering here makes onStateChanged run on ON_START and ON_STOP, which is what first
        // draws the form.
        this.context.getLifecycle().addObserver(this);
    }

    @Override
    public void drawForm() {
        // Missing data starts the request chain; the form is then built by onRequestsDone rather
        // than here.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(this.context.rootView);
            formBuilder.buildForm(this.documentHolder.getDocument(), this.actionId);
            actionsHandler.setDocument(this.documentHolder.getDocument());
        }

        // The click listener and the footer listeners are set on every call, whichever branch ran
        // above.
        context.rootView.findViewById(ViewIds.actionsButton).setOnClickListener(view -> {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L)
                return;

            // Stamped only for accepted taps: a tap at 5000 ms passes, one at 5600 ms is dropped,
            // one at 6100 ms passes.
            actionsLastClickTime = SystemClock.elapsedRealtime();

            Keyboard.clearFocusAndHide(context.getActivity());

            // onActionsButtonClick first copies field values into the document, so the actions see
            // the latest edits.
            this.onActionsButtonClick();
        });

        final View activityRoot = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);
        final View footer = context.rootView.findViewById(ViewIds.actionsButton);
        // The footer's bottom margin from its layout is read once here and handed to every
        // positionFooter call.
        final int footerMargin = ((RelativeLayout.LayoutParams) footer.getLayoutParams()).bottomMargin;

        // Drops the listeners of an earlier drawForm call so a second ON_START does not add a
        // second pair.
        removeFooterListeners();
        footerLayoutRoot = activityRoot;
        footerScrollView = recyclerView;

        footerLayoutListener = () -> {
            // Skips positioning once the fragment is detached or while the list has no layout
            // manager.
            if (context.getContext() != null && recyclerView.getLayoutManager() != null) {
                Keyboard.positionFooter(activityRoot, recyclerView, footer, footerMargin);
            }
        };
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(footerLayoutListener);

        // Scrolling repositions the footer as well as layout changes do.
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRoot, recyclerView, footer, footerMargin);
            }
        };
        footerScrollView.addOnScrollListener(footerScrollListener);
    }

    /**
     * Detaches both listeners together; footerLayoutListener is cleared as the marker, so a second
     * call does nothing.
     */
    private void removeFooterListeners() {
        if (footerLayoutListener != null) {
            footerLayoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
            footerScrollView.removeOnScrollListener(footerScrollListener);
            footerLayoutListener = null;
        }
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }


    //<editor-fold desc="State machine">
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_START draws the form and starts listening for action results; ON_STOP removes the
        // receiver and the footer listeners. Other events are ignored.
        switch (event) {
            case ON_START: {
                drawForm();

                // Action results arrive as "ActionResult" local broadcasts handled by
                // pendingActionResultListener.
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);

                break;
            }
            case ON_STOP: {
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                removeFooterListeners();

                break;
            }
        }
    }
    //</editor-fold desc="State machine">

    //<editor-fold desc="Prepare document">
    @Override
    public void requestDocumentNumber() {
        // The worker id ends with documentCreationTime, so repeated number requests from one form
        // share the same id.
        String workerId = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker" + '.' + documentCreationTime;

        Bundle parameters = new Bundle();
        parameters.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        parameters.putLong("DateTimeCreate", documentCreationTime);
        parameters.putString("DocumentName", "ChangePURequest");

        MBSClient.instance.pushController.startDataWorker(this.context, workerId, bankData, 56, parameters);
    }

    private final BoxedProductRequestActionsHandler actionsHandler;

    /**
     * When DocumentActionHelper.canShowAction accepts the scenario, the screen closes, with
     * RESULT_OK only for a confirmed scenario. Otherwise, if the scenario holds a PUT action, the
     * held document's state is restored from the PUT bundle in the scenario's extras and the
     * screen stays open.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        if (DocumentActionHelper.canShowAction(actionScenario)) {
            if (actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }

            context.getActivity().finish();
        } else {
            if (actionScenario.actionIds.contains(ActionType2.PUT)) {
                Bundle doneDoc = actionScenario.extras.getBundle(ActionType2.PUT.toString());

                DocumentActionHelper.restoreDocumentState(this.documentHolder.getDocument(), doneDoc);
            }
        }
    }

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects the ActionScenario under ACTION_SCENARIO in the intent extras.
            ActionScenario scenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");

            catchActionResult(scenario);
        }
    };

    //</editor-fold desc="Prepare document">

    //<editor-fold desc="Data loaders">
    private void loadDocument() {
        // Fetches the existing document by its BankRecordID, which is empty when the arguments
        // lack it.
        String workerId = "com.valritix.mbcphone.threads.worker.BoxedProductRequestGetDataWorker" +
                '.' +
                documentCreationTime;

        Bundle parameters = new Bundle();
        parameters.putString("BankRecordID", bankRecordId);

        MBSClient.instance.pushController.startDataWorker(this.context, workerId, bankData, 303, parameters);
    }

    private void loadDictionaries() {
        // Unlike the other workers, this id ends with the current account id, not the creation
        // time.
        String workerId = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker" +
                ".BoxedProductRequest" +
                "." +
                AccountUtils.getCurrentAccountId();

        // Only the subtypePackage dictionary is requested, scoped by packageId.
        ArrayList<String> dictionaryIds = new ArrayList<>();
        dictionaryIds.add("subtypePackage");

        Bundle parameters = new Bundle();
        parameters.putString("PackageId", packageId);
        parameters.putStringArrayList("DictionarySet", dictionaryIds);

        // Tags the root view with the worker id and with this controller under PresenterObjectTag;
        // loadPrepareDocument and loadRequirements do the same, loadDocument and
        // requestDocumentNumber do not.
        context.rootView.setTag(workerId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startDataWorker(this.context, workerId, bankData, 62, parameters);
    }

    private void loadPrepareDocument() {
        String workerId = "com.valritix.mbcphone.threads.worker.BoxedProductRequestPrepareDataWorker" +
                '.' +
                documentCreationTime;

        Bundle parameters = new Bundle();
        // 302 goes both into the parameters and in as the worker type; onRequestDone and
        // onRequestFailed read it back from WORKER_DATA_TYPE to tell this reply from the 325 one.
        parameters.putInt("WORKER_DATA_TYPE", 302);

        parameters.putString("PackageId", packageId);
        parameters.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        context.rootView.setTag(workerId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startDataWorker(this.context, workerId, bankData, 302, parameters);
    }

    private void loadRequirements() {
        String workerId = "com.valritix.mbcphone.threads.worker.BoxedProductRequirementsDataWorker" +
                '.' +
                documentCreationTime;

        Bundle parameters = new Bundle();
        // Same scheme as the prepared document, with 325.
        parameters.putInt("WORKER_DATA_TYPE", 325);

        parameters.putString("PackageId", packageId);
        parameters.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        context.rootView.setTag(workerId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startDataWorker(this.context, workerId, bankData, 325, parameters);
    }
    //</editor-fold desc="Data loaders">

    //<editor-fold desc="Data requests callbacks">

    @Override
    public void onLoadDictionariesDone(Bundle data) {
        // Dictionary, document and number replies all end in onRequestsDone, which checks the
        // whole set instead of continuing the chain.
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);

        onRequestsDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle data) {
        // A failure still marks the request as answered, so isAllRequestsDone can become true and
        // the error dialog can appear.
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);

        onRequestsDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (BoxedProductRequest) document;

        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        onRequestsDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);

        onRequestsDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String obtainedDocumentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);

        this.obtainedDocumentNumber = obtainedDocumentNumber;

        onRequestsDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);

        onRequestsDone();
    }

    @Override
    public void onRequestDone(Bundle data, Object res) {
        // Only 302 and 325 replies change state; another type sets no flag but still reruns
        // prepareData.
        int requestType = data.getInt("WORKER_DATA_TYPE");

        if (requestType == 302) {
            this.prepareDocument = (BoxedProductRequest) res;

            this.formState.setPrepareDocumentLoaded(true);
            this.formState.setPrepareDocumentDone(true);
        } else if (requestType == 325) {
            this.requirements = (ClientInfo2) res;

            this.formState.setRequirementsLoaded(true);
            this.formState.setRequirementsDone(true);
        }

        // prepareData resumes the chain: after the 302 reply it starts the requirements, after the
        // 325 reply the dictionaries, number and document.
        prepareData();
    }

    @Override
    public void onRequestFailed(Bundle data, String errorString, String errorCode) {
        // A failed prepared document shows a toast and moves the chain on to the requirements, so
        // the form can end in the error dialog once all answer. A failed requirements request does
        // not rerun prepareData; its dialog's button closes the screen.
        int requestType = data.getInt("WORKER_DATA_TYPE");

        if (requestType == 302) {
            this.formState.setPrepareDocumentLoaded(false);
            this.formState.setPrepareDocumentDone(true);

            DialogHelper.showToast(this.context.getContext(), errorString);

            prepareData();
        } else if (requestType == 325) {
            this.formState.setRequirementsLoaded(false);
            this.formState.setRequirementsDone(true);

            showRequirementsErrorDialog(errorString);
        }
    }
    //</editor-fold desc="Data requests callbacks">

    //<editor-fold desc="Form operations">

    private void prepareData() {
        // The progress dialog is shown on every call and hidden only in onRequestsDone. Each of
        // the first two steps returns after starting its request, so they run one at a time; the
        // last three start together once both have answered.
        showProgress();

        // Skipped once answered, even after a failure, so a failed prepared document is not
        // fetched again.
        if (!formState.isPrepareDocumentLoaded() && !formState.isPrepareDocumentDone()) {
            loadPrepareDocument();

            return;
        }

        if (!formState.isRequirementsLoaded() && !formState.isRequirementsDone()) {
            loadRequirements();

            return;
        }

        // Dictionaries are checked only by their Loaded flag, so they are fetched again on each
        // pass until they succeed; the Done flag is reset first so isAllRequestsDone waits for the
        // new reply.
        if (!formState.isDictionariesLoaded()) {
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }

        // Example: actionId "EDIT" skips the number, "NEW" skips the source document, and any
        // other value requests both.
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        if (!formState.isDocumentLoaded() && !"NEW".equals(this.actionId)) {
            loadDocument();
        }
    }
    //</editor-fold desc="Form operations">

    private boolean isNeedDocumentNumberRequest() {
        // Example: "EDIT" gives false; "NEW" gives true until a number is obtained, then false,
        // which also stops isDataReady and isAllRequestsDone from waiting on the number.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Both progress calls cast the fragment's activity to AppCompatActivity.
     */
    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) this.context.getActivity());
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) this.context.getActivity());
    }

    /**
     * True only when every needed request succeeded, except the number, which counts once its
     * request has answered (the holder then leaves the number empty). The number and the source
     * document count only when the action needs them.
     */
    private boolean isDataReady() {
        // Example with actionId "NEW": number answered, dictionaries, prepared document and
        // requirements loaded gives true; the source document is not checked.
        return (this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (this.formState.isDocumentLoaded() || "NEW".equals(this.actionId)) &&
                this.formState.isDictionariesLoaded() &&
                this.formState.isPrepareDocumentLoaded() &&
                this.formState.isRequirementsLoaded();
    }

    /**
     * Same shape as isDataReady but on the Done flags: true once every needed request has
     * answered, whether or not it succeeded.
     */
    private boolean isAllRequestsDone() {
        return (this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (this.formState.isDocumentRequestDone() || "NEW".equals(this.actionId)) &&
                this.formState.isDictionariesRequestDone() &&
                this.formState.isPrepareDocumentDone() &&
                this.formState.isRequirementsDone();
    }

    private void onRequestsDone() {
        if (isDataReady()) {
            // buildForm gets the returned document, while the actions handler then takes the
            // holder's document.
            BoxedProductRequest document = this.documentHolder.createDocument(sourceDocument, prepareDocument, requirements, packageId, obtainedDocumentNumber, documentCreationTime, actionId);

            formBuilder.setFormView(this.context.rootView);
            formBuilder.buildForm(document, actionId);

            actionsHandler.setDocument(documentHolder.getDocument());

            hideProgress();
        }

        // Reached when everything has answered but something needed failed; the dialog's listener
        // finishes the activity only if it still exists.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();

            final String infoMessage = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);

            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), infoMessage, data -> {
                if (context.getActivity() != null) {
                    context.getActivity().finish();
                }
            });
        }
    }

    private void showRequirementsErrorDialog(String errorString) {

        // The worker's error text is the message, under an error caption with a close button whose
        // callback finishes the activity.
        final String infoMessage = errorString;
        final String caption = ResourceStrings.getString(context.getContext(), ResourceIds.error);
        final String ok = ResourceStrings.getString(context.getContext(), ResourceIds.close);

        final Drawable icon = ThemeUtils.loadDrawable(context.getContext(), ResourceIds.key_operationErrorIcon, Drawables.ic_circle_denied, false, false);

        DialogHelper.showActionDoneDialog(
                context.getContext(),
                caption,
                infoMessage,
                ok,
                null,
                icon,
                data -> context.getActivity().finish(),
                null
        );
    }

    @Override
    public void saveState(final Bundle bundle) {
        // Field values are copied into the document before it is parceled, so edits survive
        // recreation; without a document only FormState is saved, which the constructor then
        // ignores.
        if (this.documentHolder.getDocument() != null) {
            this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());

            bundle.putParcelable("Document", this.documentHolder.getDocument());
        }

        bundle.putParcelable("FormState", this.formState);
    }

    private void onActionsButtonClick() {
        // Syncs the form's edits into the held document and hands it to the handler again before
        // the choice dialog opens, so the dialog works on the current field values.
        this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());
        this.actionsHandler.setDocument(this.documentHolder.getDocument());
        this.actionsHandler.showActionsChooseDialog();
    }
}
