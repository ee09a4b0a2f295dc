/*
 * Runs the edit form for a reference petition. It starts background workers for a document number,
 * a delivery-type dictionary, the source document, reference params and, when the params ask for
 * it, a spinner dictionary, and builds the form once every needed piece has arrived. Each worker
 * reply comes back through a listener or callback method, which updates the shared FormState flags
 * and then calls onRequestDone(). That method either builds the form or, once every request has
 * answered without the data being ready, shows an error dialog that closes the activity. The
 * action id "NEW" or "EDIT" decides which requests apply, and saveState and the constructor carry
 * the flags and data across recreation.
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
import app.attachment.upload.ResourceStrings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;

/**
 * The constructor adds this object as a lifecycle observer, so ON_START and ON_STOP reach
 * onStateChanged without any further wiring by the fragment.
 */
public class ReferencePetitionEditFormController implements IDocumentEditFormController, DocumentDataListener, RequestCallback, LifecycleEventObserver {
    private static final String BUNDLE_KEY_REFERENCE_PARAMS = "REFERENCE_PARAMS";
    /**
     * Set only by onRequestDocumentNumberDone. It stays null for EDIT, or when the request failed,
     * and is passed unchanged to createDocument.
     */
    private String obtainedDocumentNumber;
    /**
     * Holds the document fetched by loadDocument, or the one restored from the bundle. It is the
     * template for createDocument and supplies ReferenceTypeID when params are loaded for a
     * non-NEW action.
     */
    private ReferencePetition sourceDocument;
    /**
     * Holds the elapsedRealtime of the last accepted tap on the actions button. Starting at 0 lets
     * the first tap through once the device has been up longer than the one-second window.
     */
    private long actionsLastClickTime = 0;
    /**
     * This and the scroll listener are kept so that the next drawForm can remove them before
     * adding new ones, because drawForm runs on every ON_START.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;
    /**
     * Registered on ON_START and unregistered on ON_STOP, so an action result is handled only
     * while the fragment is started. It expects the intent extras to carry ACTION_SCENARIO.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario parcelable = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
            ReferencePetitionEditFormController.this.catchActionResult(parcelable);
        }
    };
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;
    private final BankData bankData;
    /**
     * Captured once per controller. It becomes the suffix of every worker tag this form starts, is
     * sent as DateTimeCreate, and is passed to createDocument.
     */
    private final long documentCreationTime;
    /**
     * Each request has a pair of flags. "RequestDone" means a reply came back, success or failure,
     * and "Loaded" or "Obtained" means it succeeded. isAllRequestsDone reads the first kind and
     * isDataReady mostly reads the second.
     */
    private final FormState formState;
    /**
     * Not final because onRequestDone(Bundle, Object) replaces it with each params reply, null
     * included.
     */
    private ReferenceParams referenceParams;
    private final String actionId;
    private final String bankRecordId;
    private final String referenceTypeId;
    private final ReferencePetitionEditFormBuilder formBuilder;
    private final ReferencePetitionActionsHandler actionsHandler;
    private final ReferencePetitionDocumentHolder documentHolder;

    /**
     * Holds the progress flags and travels through the saved-state Bundle. writeToParcel and the
     * Parcel constructor must list the ten flags in the same order, so a new flag has to go at the
     * same position in both.
     */
    public static class FormState implements Parcelable {
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel parcel) {
                return new FormState(parcel);
            }

            @Override
            public FormState[] newArray(int i) {
                return new FormState[i];
            }
        };
        /**
         * All flags start false in a new instance, so a fresh form counts nothing as requested or
         * loaded.
         */
        private boolean areReferenceParamsLoaded;
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentRequestDone;
        private boolean isReferenceParamsOfSpinnerLoaded;
        private boolean isReferenceParamsOfSpinnerRequestDone;
        private boolean isReferenceParamsRequestDone;

        /**
         * Reads one byte per flag, in the order writeToParcel wrote them. Any nonzero byte is read
         * as true.
         */
        private FormState(Parcel parcel) {
            this.isDictionariesLoaded = parcel.readByte() != 0;
            this.isDictionariesRequestDone = parcel.readByte() != 0;
            this.isDocumentNumberObtained = parcel.readByte() != 0;
            this.isDocumentNumberRequestDone = parcel.readByte() != 0;
            this.isDocumentLoaded = parcel.readByte() != 0;
            this.isDocumentRequestDone = parcel.readByte() != 0;
            this.areReferenceParamsLoaded = parcel.readByte() != 0;
            this.isReferenceParamsRequestDone = parcel.readByte() != 0;
            this.isReferenceParamsOfSpinnerLoaded = parcel.readByte() != 0;
            this.isReferenceParamsOfSpinnerRequestDone = parcel.readByte() != 0;
        }

        public FormState() {}

        public synchronized boolean areReferenceParamsLoaded() {
            return this.areReferenceParamsLoaded;
        }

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

        public boolean isReferenceParamsOfSpinnerLoaded() {
            return this.isReferenceParamsOfSpinnerLoaded;
        }

        public synchronized boolean isReferenceParamsOfSpinnerRequestDone() {
            return this.isReferenceParamsOfSpinnerRequestDone;
        }

        public synchronized boolean isReferenceParamsRequestDone() {
            return this.isReferenceParamsRequestDone;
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

        public synchronized void setReferenceParamsLoaded(boolean areReferenceParamsLoaded) {
            this.areReferenceParamsLoaded = areReferenceParamsLoaded;
        }

        public void setReferenceParamsOfSpinnerLoaded(boolean isReferenceParamsOfSpinnerLoaded) {
            this.isReferenceParamsOfSpinnerLoaded = isReferenceParamsOfSpinnerLoaded;
        }

        public synchronized void setReferenceParamsOfSpinnerRequestDone(boolean isReferenceParamsOfSpinnerRequestDone) {
            this.isReferenceParamsOfSpinnerRequestDone = isReferenceParamsOfSpinnerRequestDone;
        }

        public synchronized void setReferenceParamsRequestDone(boolean isReferenceParamsRequestDone) {
            this.isReferenceParamsRequestDone = isReferenceParamsRequestDone;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Each flag becomes a single byte, 1 or 0, mirroring the read order of the Parcel
            // constructor.
            parcel.writeByte((byte) (this.isDictionariesLoaded ? 1 : 0));
            parcel.writeByte((byte) (this.isDictionariesRequestDone ? 1 : 0));
            parcel.writeByte((byte) (this.isDocumentNumberObtained ? 1 : 0));
            parcel.writeByte((byte) (this.isDocumentNumberRequestDone ? 1 : 0));
            parcel.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            parcel.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
            parcel.writeByte((byte) (this.areReferenceParamsLoaded ? 1 : 0));
            parcel.writeByte((byte) (this.isReferenceParamsRequestDone ? 1 : 0));
            parcel.writeByte((byte) (this.isReferenceParamsOfSpinnerLoaded ? 1 : 0));
            parcel.writeByte((byte) (this.isReferenceParamsOfSpinnerRequestDone ? 1 : 0));
        }
    }

    /**
     * The bundle is what saveState wrote, or null on first creation. With null, the flags start
     * empty and the params and source document are null. The fragment arguments supply ActionID
     * with no default, while BankRecordID and REFERENCE_TYPE_ID default to "".
     */
    public ReferencePetitionEditFormController(BaseFragment context, Bundle bundle) {
        this.context = context;
        MBSClient client = MBSClient.instance;
        this.broadcastManager = client.localBroadcasts;
        this.bankData = (BankData) client.pushController.bankData;
        this.documentCreationTime = DateUtils.getTodayMillis();
        this.formState = bundle != null ? (FormState) bundle.getParcelable("FormState") : new FormState();
        this.referenceParams = bundle != null ? (ReferenceParams) bundle.getParcelable("REFERENCE_PARAMS") : null;
        this.sourceDocument = bundle != null ? (ReferencePetition) bundle.getParcelable("SourceDocument") : null;
        this.actionId = context.getArguments().getString("ActionID");
        this.bankRecordId = context.getArguments().getString("BankRecordID", "");
        this.referenceTypeId = context.getArguments().getString("REFERENCE_TYPE_ID", "");
        this.formBuilder = new ReferencePetitionEditFormBuilder(this.bankData);
        this.actionsHandler = new ReferencePetitionActionsHandler(context, this.bankData);
        this.documentHolder = new ReferencePetitionDocumentHolder();
        // A Document key exists only if saveState found a document. The restored params are
        // attached with it so that the holder matches the restored form.
        if (bundle != null && bundle.containsKey("Document")) {
            this.documentHolder.setDocument((ReferencePetition) bundle.getParcelable("Document"));
            this.documentHolder.setReferenceParams(this.referenceParams);
        }
        // Added last because LifecycleRegistry replays the owner's current state to a new observer
        // right away. An already started fragment would therefore call drawForm during this call,
        // and every field must be set by then.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Handles two cases. If DocumentActionHelper allows the scenario, the activity closes, with
     * RESULT_OK set first when the scenario is confirmed. Otherwise, if the scenario includes PUT,
     * the holder's document is restored from the extras bundle stored under PUT's name. A scenario
     * that matches neither case changes nothing.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        if (DocumentActionHelper.canShowAction(actionScenario)) {
            // Activity.RESULT_OK is set only when the scenario asks for
            // it.
            if (actionScenario.confirmed) {
                this.context.getActivity().setResult(Activity.RESULT_OK);
            }
            this.context.getActivity().finish();
        } else if (actionScenario.actionIds.contains(ActionType2.PUT)) {
            DocumentActionHelper.restoreDocumentState(this.documentHolder.getDocument(), actionScenario.extras.getBundle(ActionType2.PUT.toString()));
        }
    }

    /**
     * Example: for EDIT before the document arrives, the outer check is false, so no spinner reply
     * is awaited. For NEW, once params with isFavorite false have arrived, it is false as well.
     */
    private boolean isNeedReferenceParamsOfSpinnerRequest() {
        // The spinner request is assumed needed until referenceParams arrives; afterwards it
        // applies only when isFavorite is true (the parser sets it when the params carry a spinner
        // field). This keeps the form waiting until the spinner question is settled.
        return isNeedReferenceParamsRequest() && (this.referenceParams == null || this.referenceParams.isFavorite);
    }

    /**
     * Asks for the DeliveryType dictionary. The spinner load uses the same worker name and code
     * 62, so onLoadDictionariesDone and onLoadDictionariesFailed tell the two replies apart by the
     * first DictionarySet name.
     */
    private void loadDictionaries() {
        String format = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + this.documentCreationTime;
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("DeliveryType");
        bundle.putStringArrayList("DictionarySet", arrayList);
        MBSClient.instance.pushController.startWorker(this.context, format, this.bankData, 62, bundle);
    }

    /**
     * Fetches the petition by bankRecordId. The result arrives in onLoadDocumentDone or
     * onLoadDocumentFailed.
     */
    private void loadDocument() {
        String format = "com.valritix.mbcphone.threads.worker.ReferencePetitionGetDataWorker." + this.documentCreationTime;
        Bundle bundle = new Bundle();
        bundle.putString("BankRecordID", this.bankRecordId);
        MBSClient.instance.pushController.startWorker(this.context, format, this.bankData, 191, bundle);
    }

    /**
     * For NEW, the type id comes from the fragment arguments. For any other action it is read from
     * the loaded source document, so that path can run only after onLoadDocumentDone. Both
     * branches tag the root view with the worker tag and with this controller before starting the
     * worker.
     */
    private void loadReferenceParams() {
        String format = "com.valritix.mbcphone.threads.worker.ReferenceParamsDataWorker." + this.documentCreationTime;
        if ("NEW".equals(this.actionId)) {
            Bundle bundleOf = FragmentStringUtils.bundleOf("REFERENCE_TYPE_ID", this.referenceTypeId);
            this.context.rootView.setTag(format);
            this.context.rootView.setTag(ViewIds.PresenterObjectTag, this);
            MBSClient.instance.pushController.startWorker(this.context, format, this.bankData, 190, bundleOf);
            return;
        }
        Bundle documentBundle = FragmentStringUtils.bundleOf("REFERENCE_TYPE_ID", this.sourceDocument.getStringValue("ReferenceTypeID"));
        this.context.rootView.setTag(format);
        this.context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(this.context, format, this.bankData, 190, documentBundle);
    }

    /**
     * Needs referenceParams to be non-null, since its comment is sent as REFERENCE_SPINNER_ID. The
     * "listprop" entry is what routes the reply to the spinner flags.
     */
    private void loadReferenceParamsOfSpinner() {
        String format = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + this.documentCreationTime;
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("listprop");
        bundle.putString("REFERENCE_SPINNER_ID", this.referenceParams.comment);
        bundle.putStringArrayList("DictionarySet", arrayList);
        MBSClient.instance.pushController.startWorker(this.context, format, this.bankData, 62, bundle);
    }

    /**
     * Runs after every reply. If the data is ready, it attaches the params, creates the document
     * from the source, number, time, bank data and action id, builds the form, hands the document
     * to the actions handler and hides the progress dialog. Example: for NEW, the number answered,
     * dictionaries failed, and params arrived with isFavorite false. isAllRequestsDone is true,
     * but isDataReady is false because the dictionaries did not load, so the error dialog is
     * shown.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            this.documentHolder.setReferenceParams(this.referenceParams);
            ReferencePetition createDocument = this.documentHolder.createDocument(this.sourceDocument, this.obtainedDocumentNumber, this.documentCreationTime, this.bankData, this.actionId);
            this.formBuilder.setFormView(this.context.rootView);
            this.formBuilder.setReferenceParams(this.referenceParams);
            this.formBuilder.buildForm(createDocument, this.actionId);
            this.actionsHandler.setDocument(this.documentHolder.getDocument());
            hideProgress();
        }
        // Skips the error path both after a successful build and while any needed request is still
        // unanswered.
        if (isDataReady() || !isAllRequestsDone()) {
            return;
        }
        hideProgress();
        // Dismissing the dialog closes the activity only if the fragment is still attached.
        DialogHelper.showInfoDialogWithListener((AppCompatActivity) this.context.getActivity(), ResourceStrings.getString(this.context.getContext(), ResourceIds.errorLoadingFormData), bundle -> {
            if (this.context.getActivity() != null) {
                this.context.getActivity().finish();
            }
        });
    }

    /**
     * Shows the loading dialog. Its cancel callback closes the activity when the fragment still
     * has one.
     */
    private void showProgressWithCancel() {
        DialogHelper.showTextDialog((AppCompatActivity) this.context.getActivity(), ResourceStrings.getString(this.context.getContext(), ResourceIds.dataLoadingInProcess), true, false, bundle -> {
            if (this.context.getActivity() != null) {
                this.context.getActivity().finish();
            }
        });
    }

    /**
     * Called on each ON_START. When data is missing it only starts the missing requests, and
     * onRequestDone builds the form later. When every flag is already satisfied, as after a
     * restore, but the builder has no view yet, it builds directly from the holder's document. In
     * both cases it then wires the actions button and the footer positioning.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else if (this.formBuilder.getFormView() == null) {
            this.formBuilder.setFormView(this.context.rootView);
            this.formBuilder.setReferenceParams(this.referenceParams);
            this.formBuilder.buildForm(this.documentHolder.getDocument(), this.actionId);
            this.actionsHandler.setDocument(this.documentHolder.getDocument());
        }
        this.context.rootView.findViewById(ViewIds.actionsButton).setOnClickListener(view -> {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - this.actionsLastClickTime < 1000L) {
                return;
            }
            this.actionsLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.hideKeyboard(this.context.getActivity());
            onActionsButtonClick();
        });
        final View activityRootView = this.context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) this.context.rootView.findViewById(ViewIds.recyclerView);
        final View actionsButton = this.context.rootView.findViewById(ViewIds.actionsButton);
        // The bottom margin is read from the layout params and passed to positionFooter on each
        // call, as the base for placing the button.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // Removing the previous listeners keeps repeated ON_START calls from stacking several
        // copies.
        if (this.footerLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this.footerLayoutListener);
        }
        if (this.footerScrollListener != null) {
            recyclerView.removeOnScrollListener(this.footerScrollListener);
        }
        this.footerLayoutListener = () -> {
            // Layout passes can arrive after the fragment detaches, when getContext is null, or
            // before the list has a layout manager. In either case no repositioning is done.
            if (this.context.getContext() != null && recyclerView.getLayoutManager() != null) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this.footerLayoutListener);
        // Repositions the footer on every scroll so that the button follows the list and the
        // keyboard.
        this.footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, scrolledView, actionsButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) this.context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(this.footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) this.formBuilder.getFieldsListener();
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) this.context.getActivity());
    }

    /**
     * True when each of the five requests has either answered, with success or failure, or is not
     * needed. Dictionaries are skipped for EDIT and the document fetch is skipped for NEW.
     */
    private boolean isAllRequestsDone() {
        return (this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) && (this.formState.isDictionariesRequestDone() || "EDIT".equals(this.actionId)) && ((this.formState.isDocumentRequestDone() || "NEW".equals(this.actionId)) && ((this.formState.isReferenceParamsRequestDone() || !isNeedReferenceParamsRequest()) && (this.formState.isReferenceParamsOfSpinnerRequestDone() || !isNeedReferenceParamsOfSpinnerRequest())));
    }

    /**
     * Same shape as isAllRequestsDone, but the dictionaries, document, params and spinner must
     * have succeeded. The number clause only needs an answer, so a failed number still lets the
     * form build, with obtainedDocumentNumber left null.
     */
    private boolean isDataReady() {
        return (this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) && (this.formState.isDictionariesLoaded() || "EDIT".equals(this.actionId)) && ((this.formState.isDocumentLoaded() || "NEW".equals(this.actionId)) && ((this.formState.areReferenceParamsLoaded() || !isNeedReferenceParamsRequest()) && (this.formState.isReferenceParamsOfSpinnerLoaded() || !isNeedReferenceParamsOfSpinnerRequest())));
    }

    /**
     * False for EDIT, or once a number has been obtained. In either case the number clause in both
     * readiness checks holds.
     */
    private boolean isNeedDocumentNumberRequest() {
        return ("EDIT".equals(this.actionId) || this.formState.isDocumentNumberObtained()) ? false : true;
    }

    /**
     * NEW can ask at once using the type id from the arguments. Other actions need the loaded
     * document's type, so params are not awaited until the document has loaded. Example: for EDIT
     * with a failed document, this stays false, the params clauses pass, and only the document
     * clause blocks readiness.
     */
    private boolean isNeedReferenceParamsRequest() {
        return "NEW".equals(this.actionId) || this.formState.isDocumentLoaded();
    }

    /**
     * Copies the current field values into the document first, so that the chosen action sees what
     * the user has typed.
     */
    private void onActionsButtonClick() {
        this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());
        this.actionsHandler.setDocument(this.documentHolder.getDocument());
        this.actionsHandler.showActionsChooseDialog();
    }

    /**
     * Shows the progress dialog, then starts each request that is needed and not yet satisfied, so
     * several workers can run at the same time. The params "RequestDone" flag is cleared before
     * reloading so that an answer restored from saved state does not count for the new request.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!this.formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!this.formState.isDictionariesLoaded() && !"EDIT".equals(this.actionId)) {
            loadDictionaries();
        }
        if (!this.formState.isDocumentLoaded() && !"NEW".equals(this.actionId)) {
            loadDocument();
        }
        // The spinner load is not started here. It starts only from onRequestDone(Bundle, Object)
        // once params with isFavorite (a spinner field) arrive.
        if (this.formState.areReferenceParamsLoaded() || !isNeedReferenceParamsRequest()) {
            return;
        }
        this.formState.setReferenceParamsRequestDone(false);
        loadReferenceParams();
    }

    @Override
    public void onLoadDictionariesDone(Bundle bundle) {
        String dictionaryName = (String) ((ArrayList) bundle.get("DictionarySet")).get(0);
        if (dictionaryName == null || !dictionaryName.equals("listprop")) {
            this.formState.setDictionariesRequestDone(true);
            this.formState.setDictionariesLoaded(true);
        } else {
            this.formState.setReferenceParamsOfSpinnerRequestDone(true);
            this.formState.setReferenceParamsOfSpinnerLoaded(true);
        }
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle bundle) {
        String dictionaryName = (String) ((ArrayList) bundle.get("DictionarySet")).get(0);
        if (dictionaryName == null || !dictionaryName.equals("listprop")) {
            this.formState.setDictionariesLoaded(false);
            this.formState.setDictionariesRequestDone(true);
        } else {
            this.formState.setReferenceParamsOfSpinnerRequestDone(true);
            this.formState.setReferenceParamsOfSpinnerLoaded(false);
        }
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument baseDocument) {
        this.sourceDocument = (ReferencePetition) baseDocument;
        this.formState.setDocumentLoaded(true);
        this.formState.setDocumentRequestDone(true);
        if (isNeedReferenceParamsRequest()) {
            loadReferenceParams();
        }
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
        this.formState.setDocumentLoaded(false);
        this.formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String obtainedDocumentNumber) {
        this.formState.setDocumentNumberObtained(true);
        this.formState.setDocumentNumberRequestDone(true);
        this.obtainedDocumentNumber = obtainedDocumentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        this.formState.setDocumentNumberObtained(false);
        this.formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDone(Bundle bundle, Object result) {
        this.referenceParams = (ReferenceParams) result;
        // The spinner dictionary can only be requested once referenceParams is known, because its
        // request carries comment (the spinner field's name); onLoadDictionariesDone later sets
        // the spinner flags.
        if (this.referenceParams != null && this.referenceParams.isFavorite) {
            loadReferenceParamsOfSpinner();
        }
        this.formState.setReferenceParamsLoaded(this.referenceParams != null);
        this.formState.setReferenceParamsRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestFailed(Bundle bundle, String errorMessage, String errorCode) {
        this.formState.setReferenceParamsLoaded(false);
        // Marks "request done" on failure, so isAllRequestsDone can become true and the error
        // dialog follows after the toast.
        this.formState.setReferenceParamsRequestDone(true);
        if (this.context.getContext() != null) {
            DialogHelper.showToast(this.context.getContext(), errorMessage);
        }
        onRequestDone();
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", this.broadcastManager, this.pendingActionResultListener);
                return;
            case ON_STOP:
                this.broadcastManager.unregisterReceiver(this.pendingActionResultListener);
                return;
            default:
                return;
        }
    }

    @Override
    public void requestDocumentNumber() {
        String format = String.format("com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker.%s", Long.valueOf(this.documentCreationTime));
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        bundle.putLong("DateTimeCreate", this.documentCreationTime);
        bundle.putString("DocumentName", "ReferenceRequest");
        MBSClient.instance.pushController.startWorker(this.context, format, this.bankData, 56, bundle);
    }

    @Override
    public void saveState(Bundle bundle) {
        if (this.documentHolder.getDocument() != null) {
            this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());
            bundle.putParcelable("Document", this.documentHolder.getDocument());
        }
        bundle.putParcelable("FormState", this.formState);
        if (this.sourceDocument != null) {
            bundle.putParcelable("SourceDocument", this.sourceDocument);
        }
        if (this.referenceParams != null) {
            bundle.putParcelable("REFERENCE_PARAMS", this.referenceParams);
        }
    }
}
