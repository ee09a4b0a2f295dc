/*
 * Drives the edit form for an acquiring statement. It collects up to three inputs through
 * background workers: a document number, the existing document (skipped when the action is "NEW"),
 * and prepare data. It builds the form only once these are in. On ON_START, drawForm calls
 * prepareData, which starts the requests that are due and marks them in FormState. Each worker
 * callback updates FormState and calls onRequestsDone, which builds the form, shows a load error
 * and finishes the activity, or calls prepareData again to start the next step. saveState parcels
 * FormState and the edited document so a recreated controller resumes from them.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.model.BankData;
import app.model.BankDetails;
import app.model.KeyValue;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

/**
 * Worker replies arrive through the RequestCallback and controller callback methods below; every
 * document, number and prepare data reply ends in onRequestsDone, while tariff replies go straight
 * to the fields listener.
 */
public class AcquiringEditFormController implements IDocumentEditFormController, RequestCallback, LifecycleEventObserver {

    /**
     * Host fragment; its rootView is both the form view and the holder of the latest worker tag
     * and presenter tag.
     */
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Single record of which requests are in flight, finished and successful; restored from the
     * saved bundle when one is given, otherwise fresh with all flags false.
     */
    private final FormState formState;

    /**
     * "NEW" skips the document load and "EDIT" skips the document number request; both checks are
     * plain string comparisons, so a null value behaves like any other action.
     */
    private final String actionId;
    private final String documentType;
    /**
     * Example: DocumentType "TradeAcquireStatement" with no AcquireType argument gives "trade";
     * any other document type without the argument gives "phone".
     */
    private final String acquiringType;
    private final boolean acquiringSubscriptionDefaultValue;

    private final BankData bankData;

    /**
     * Fixed when the controller is built; it suffixes the number, document and prepare data worker
     * tags and is sent as DateTimeCreate with the number request.
     */
    private final long documentCreationTime;
    private final String bankRecordId;
    private final String marketBankRecordId;

    /**
     * Stays null until onRequestDocumentNumberDone, and is passed to createDocument as is.
     */
    private String obtainedDocumentNumber;

    private final AcquiringEditFormBuilder formBuilder;
    private final AcquiringDocumentHolder documentHolder;
    private final DocumentActionsHandler actionsHandler;

    /**
     * Document from the load worker, or the holder's restored document once onRequestsDone prefers
     * it; null for a "NEW" statement with nothing restored.
     */
    private Acquiring sourceDocument;
    private Acquiring prepareData;

    /**
     * Time of the last accepted actions button click, in elapsedRealtime milliseconds; 0 lets the
     * first click through.
     */
    private long actionsLastClickTime = 0;
    /**
     * Kept in a field so drawForm can remove the previous listener before adding a new one; each
     * ON_START would otherwise stack another copy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;
    /**
     * Forwards the ACTION_SCENARIO extra of each "ActionResult" broadcast; it is registered only
     * between ON_START and ON_STOP.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * Adding the lifecycle observer comes last because a lifecycle that is already started replays
     * the missed events at once, so drawForm may run inside this constructor and needs every field
     * set.
     */
    public AcquiringEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;

        broadcastManager = MBSClient.instance.localBroadcasts;
        formState = savedInstanceState != null
                ? (FormState) savedInstanceState.getParcelable("FormState") : new FormState();

        actionId = context.getArguments().getString("ActionID");
        documentType = context.getArguments().getString("DocumentType");
        acquiringType = context.getArguments().getString("AcquireType", "TradeAcquireStatement".equals(documentType) ? "trade" : "phone");
        acquiringSubscriptionDefaultValue = context.getArguments().getBoolean("AcquireSubscription");

        // Shared bank data from the push controller, passed to every worker and to the actions
        // handler.
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();

        // Defaults to an empty string when the argument is absent, and is sent to the document
        // load worker.
        bankRecordId = context.getArguments().getString("BankRecordID", "");
        // Null when absent; loadPrepareData then falls back to the loaded document's "MarketId"
        // field.
        marketBankRecordId = context.getArguments().getString("MarketBankRecordId", null);

        // Only the acquiring type "trade" selects the merchant builder and holder; any other
        // value, including unknown ones, falls back to mobile acquiring. Without an AcquireType
        // argument (a new statement from a market's operations) the document type tells it.
        formBuilder = acquiringType.equals("trade")
                ? new MerchantAcquiringEditFormBuilder() : new MobileAcquiringEditFormBuilder();
        documentHolder = acquiringType.equals("trade")
                ? new MerchantAcquiringDocumentHolder(acquiringSubscriptionDefaultValue)
                : new MobileAcquiringDocumentHolder();

        // A document restored from a saved bundle goes into the holder, and onRequestsDone later
        // prefers it over the freshly loaded sourceDocument, so edits made before recreation are
        // kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((Acquiring) savedInstanceState.getParcelable("Document"));
        }

        actionsHandler = new DocumentActionsHandler(context, bankData);

        context.getLifecycle().addObserver(this);
    }

    /**
     * Acts only when DocumentActionHelper allows the scenario; a confirmed scenario sets RESULT_OK
     * first, and the activity finishes whether confirmed or not.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (DocumentActionHelper.canShowAction(scenario)) {
            if (scenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }

            context.getActivity().finish();
        }
    }

    /**
     * The tag is the worker name plus documentCreationTime, so repeated loads from one controller
     * share a tag.
     */
    private void loadDocument() {
        String tag = "com.valritix.mbcphone.threads.worker.AcquiringGetDataWorker." + documentCreationTime;
        Bundle arguments = new Bundle();
        arguments.putString("BankRecordID", bankRecordId);
        arguments.putString("AcquireType", acquiringType);
        MBSClient.instance.pushController.startWorker(context, tag, bankData, 324, arguments);
    }

    /**
     * Needs a market id: the argument if present, otherwise the source document's "MarketId" with
     * "" as the default. Subscription comes from the argument default when no document is loaded,
     * or from the document's int value "trade" being 1.
     */
    private void loadPrepareData() {

        String marketId = marketBankRecordId == null
                ? sourceDocument.getStringField("MarketId", "") : marketBankRecordId;
        String tag = "com.valritix.mbcphone.threads.worker.AcquiringPrepareDataWorker." + documentCreationTime;
        boolean acquireSubscription = sourceDocument == null
                ? acquiringSubscriptionDefaultValue : sourceDocument.getIntValue("trade") == 1;
        Bundle arguments = new Bundle();
        arguments.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        arguments.putString("MarketBankRecordId", marketId);
        arguments.putString("AcquireType", acquiringType);
        arguments.putBoolean("AcquireSubscription", acquireSubscription);

        // The same pair is set in loadTariffData, so the root view carries the tag of whichever of
        // these requests started last.
        context.rootView.setTag(tag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, tag, bankData, 323, arguments);
    }

    /**
     * Adds an EquipmentQuantity argument, which onRequestDone and onRequestFailed use to tell
     * tariff replies apart from prepare data replies.
     */
    private void loadTariffData(String activityTypeId, double monthlyTurnover, int equipmentQuantity) {
        // The tariff tag is not tied to the creation time, so each tariff request gets a fresh tag
        // from DateFormatter.
        String tag = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.AcquiringTariffDataWorker."));
        Bundle arguments = new Bundle();
        arguments.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        arguments.putString("MarketBankRecordId", marketBankRecordId);
        arguments.putString("ActivityTypeBankRecordId", activityTypeId);
        arguments.putDouble("MonthlyTurnover", monthlyTurnover);
        arguments.putInt("EquipmentQuantity", equipmentQuantity);
        arguments.putString("AcquireType", acquiringType);

        context.rootView.setTag(tag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, tag, bankData, 322, arguments);
    }

    /**
     * Picks one of three outcomes. Example: an "EDIT" whose document is loaded but whose prepare
     * data has not started is not ready and not all done, so prepareData starts the prepare data
     * request. If the document load failed, everything counts as done but nothing is ready, so the
     * error dialog appears.
     */
    private void onRequestsDone() {
        if (isDataReady()) {
            // The holder's document wins when set, for instance one restored from saved state.
            sourceDocument = documentHolder.getDocument() == null ? sourceDocument : documentHolder.getDocument();
            Acquiring document =
                    documentHolder.createDocument(sourceDocument, prepareData, this.marketBankRecordId, this.bankData,
                            this.obtainedDocumentNumber, documentCreationTime, actionId);

            // The form view must be set before buildForm, which builds into it.
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(document, actionId);

            actionsHandler.setDocument(documentHolder.getDocument());

            hideProgress();
        } else if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();

            String message = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            // The dialog listener finishes the activity, so a form whose data failed to load is
            // never shown.
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(),
                    message, bundle -> finishActivityIfPresent(bundle));
        } else {
            prepareData();
        }
    }

    /**
     * Runs on each ON_START. The form is built here only when data is ready and the builder has no
     * form view yet, so a restart does not rebuild it. The footer listeners are wired again on
     * every call.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else {
            if (formBuilder.getFormView() == null) {
                formBuilder.setFormView(context.rootView);

                formBuilder.buildForm(documentHolder.getDocument(), actionId);

                actionsHandler.setDocument(documentHolder.getDocument());
            }
        }

        context.rootView.findViewById(ViewIds.actionsButton).setOnClickListener(v -> handleActionsButtonClick(v));
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        final View actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        // Captured once from the layout params and passed to every footer positioning call as the
        // button's base margin.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        if (globalLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        // Fires on every layout pass of the activity root, such as when the soft keyboard opens or
        // closes, so the actions button is repositioned then too.
        globalLayoutListener = () -> adjustKeyboardOnScroll(recyclerView, activityRootView, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        if (footerScrollListener != null) {
            recyclerView.removeOnScrollListener(footerScrollListener);
        }
        // Scrolling the list also repositions the footer, with the same views and base margin as
        // the layout listener.
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return ((FieldsListener2) formBuilder.getFieldsListener());
    }

    /**
     * Replies without an EquipmentQuantity argument are prepare data replies. A KeyValue result
     * shows its key and value in a dialog whose listener finishes the activity and leaves
     * FormState untouched. Any other result is taken as the prepare data document.
     */
    @Override
    public void onRequestDone(Bundle arguments, Object result) {
        hideProgress();
        if (!arguments.containsKey("EquipmentQuantity")) {

            if (result instanceof KeyValue) {
                Context context = this.context.getContext();
                KeyValue keyValue = (KeyValue) result;
                DialogHelper.showActionDoneDialog(
                        context,
                        keyValue.key,
                        keyValue.value,
                        ResourceStrings.getString(this.context.getContext(), ResourceIds.close), null,
                        ThemeUtils.loadDrawable(this.context.getContext(), ResourceIds.key_operationWarningIcon, Drawables.ic_circle_warning_2, false, false),
                        bundle -> finishActivityOnRequestDone(bundle), null
                );
            } else {
                prepareData = (Acquiring) result;
                // Marks prepare data as finished and successful, then lets onRequestsDone decide
                // whether the form can be built.
                formState.setPrepareDataLoading(false);
                formState.setPrepareDataLoaded(true);
                formState.setPrepareDataDone(true);

                onRequestsDone();
            }
        } else {
            ((AcquiringFieldsListener) formBuilder.getFieldsListener()).handleTariffData((BankDetails) result);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Action result broadcasts are received only while the fragment is started; ON_STOP
        // unregisters the receiver that ON_START registered.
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

    /**
     * Sends the current customer, the creation time and the document type name; the reply arrives
     * in onRequestDocumentNumberDone or onRequestDocumentNumberFailed.
     */
    @Override
    public void requestDocumentNumber() {
        String tag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle arguments = new Bundle();
        arguments.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        arguments.putLong("DateTimeCreate", documentCreationTime);
        arguments.putString("DocumentName", documentType);
        MBSClient.instance.pushController.startWorker(context, tag, bankData, 56, arguments);
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * Counts failed requests as finished, unlike isDataReady, which needs successes. Example: the
     * number request failed, the document loaded and prepare data loaded, so both return true and
     * the form is built without a number.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && formState.isPrepareDataDone();
    }

    private boolean isDataReady() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId))
                && formState.isPrepareDataLoaded();
    }

    /**
     * True unless the action is "EDIT" or a number was already obtained; after a failed request it
     * stays true, but the request-done flag then satisfies both readiness checks.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Example: a second click 600 ms after an accepted one is ignored, since 600 < 1000; only
     * accepted clicks update actionsLastClickTime.
     */
    private void handleActionsButtonClick(View v) {
        final long CLICK_MIN_INTERVAL = 1000; //1 сек
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < CLICK_MIN_INTERVAL)
            return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        // Hiding the keyboard and clearing focus comes before the sync in onActionsButtonClick.
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Returns early when the fragment is detached (no context) or the list has no layout manager
     * yet, because the footer cannot be positioned then.
     */
    private void adjustKeyboardOnScroll(RecyclerView recyclerView, final View activityRootView, View actionsButton,
                                        int buttonBottomMargin) {
        if (context.getContext() == null)
            return;

        if (recyclerView.getLayoutManager() == null)
            return;

        Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
    }

    private void finishActivityOnRequestDone(Bundle arguments) {
        context.getActivity().finish();
    }

    /**
     * Unlike finishActivityOnRequestDone, this one tolerates a fragment that has lost its activity
     * before the dialog is closed.
     */
    private void finishActivityIfPresent(Bundle arguments) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Form fields are copied into the document first, so the chosen action sees the latest edits.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());

        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Shows progress on every call; onRequestsDone, onRequestDone and onRequestFailed hide it.
     */
    private void prepareData() {
        showProgress();

        // A number request is not started while one is in flight, once a number is obtained, or
        // once the document request is done.
        boolean isDocumentNumberRequestPending = formState.isDocumentNumberObtaining() || formState.isDocumentNumberObtained() || formState.isDocumentRequestDone();

        if (!isDocumentNumberRequestPending && isNeedDocumentNumberRequest()) {
            formState.setDocumentNumberObtaining(true);
            requestDocumentNumber();
        }

        // The document load always comes before prepare data: while a non-NEW document is still
        // unloaded, prepare data is not requested, and onLoadDocumentDone calls back here to start
        // it. A failed document load is not requested again.
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            if (!formState.isDocumentRequestDone()) {
                loadDocument();
            }
        } else if (!formState.isPrepareDataLoading() && !formState.isPrepareDataLoaded() && !formState.isPrepareDataDone()) {
            formState.setPrepareDataLoading(true);
            loadPrepareData();
        }
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * Records a successful load and both document flags, then rechecks readiness.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (Acquiring) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        onRequestsDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle arguments) {
        formState.setDocumentLoaded(false);
        // The request and prepare data are marked done but not loaded, so prepare data is not
        // started and the load error dialog is shown.
        formState.setDocumentRequestDone(true);
        formState.setPrepareDataDone(true);

        onRequestsDone();
    }

    /**
     * Clears the in-flight flag, keeps the number for createDocument, and marks the request as
     * finished.
     */
    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtaining(false);
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;

        onRequestsDone();
    }

    /**
     * Marks the request finished but not obtained, so readiness no longer waits on a number.
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtaining(false);
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);

        onRequestsDone();
    }

    /**
     * Non-tariff failures mark prepare data as finished but not loaded, which leads to the load
     * error dialog; the error text is shown as a toast for tariff failures too.
     */
    @Override
    public void onRequestFailed(Bundle arguments, String errorText, String errorCode) {
        hideProgress();
        if (!arguments.containsKey("EquipmentQuantity")) {
            formState.setPrepareDataLoading(false);
            formState.setPrepareDataLoaded(false);
            formState.setPrepareDataDone(true);

            onRequestsDone();
        }
        DialogHelper.showToast(context.getContext(), errorText);
    }

    /**
     * Public entry for tariff lookups; the progress shown here is hidden by onRequestDone or
     * onRequestFailed.
     */
    public void requestTariffData(String activityTypeId, double monthlyTurnover, int equipmentQuantity) {
        showProgress();
        loadTariffData(activityTypeId, monthlyTurnover, equipmentQuantity);
    }

    /**
     * Syncs form fields into the document before parceling, so edits survive recreation; FormState
     * is always written, even when there is no document yet.
     */
    @Override
    public void saveState(Bundle outState) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
    }

    /**
     * Eight flags, grouped as loading, loaded and done for prepare data; obtaining, obtained and
     * request done for the number; and loaded and request done for the document. Their accessors
     * are synchronized.
     */
    public static class FormState implements Parcelable {
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
        private boolean isPrepareDataLoading = false;
        private boolean isPrepareDataLoaded = false;
        private boolean isPrepareDataDone = false;

        private boolean isDocumentNumberObtaining = false;
        private boolean isDocumentNumberObtained = false;
        private boolean isDocumentNumberRequestDone = false;

        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;

        public FormState() {
        }

        /**
         * Reads one byte per flag; the order must match writeToParcel exactly, or the flags are
         * restored into the wrong fields.
         */
        private FormState(Parcel in) {
            this.isPrepareDataLoading = in.readByte() != 0;
            this.isPrepareDataLoaded = in.readByte() != 0;
            this.isPrepareDataDone = in.readByte() != 0;

            this.isDocumentNumberObtaining = in.readByte() != 0;
            this.isDocumentNumberObtained = in.readByte() != 0;
            this.isDocumentNumberRequestDone = in.readByte() != 0;

            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberObtaining() {
            return isDocumentNumberObtaining;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized boolean isPrepareDataDone() {
            return isPrepareDataDone;
        }

        public synchronized boolean isPrepareDataLoaded() {
            return isPrepareDataLoaded;
        }

        public synchronized boolean isPrepareDataLoading() {
            return isPrepareDataLoading;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberObtaining(boolean documentNumberObtaining) {
            isDocumentNumberObtaining = documentNumberObtaining;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public synchronized void setPrepareDataDone(boolean prepareDataDone) {
            isPrepareDataDone = prepareDataDone;
        }

        public synchronized void setPrepareDataLoaded(boolean prepareDataLoaded) {
            isPrepareDataLoaded = prepareDataLoaded;
        }

        public synchronized void setPrepareDataLoading(boolean prepareDataLoading) {
            isPrepareDataLoading = prepareDataLoading;
        }

        /**
         * Writes each flag as 1 or 0 in the same order the Parcel constructor reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isPrepareDataLoading ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isPrepareDataLoaded ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isPrepareDataDone ? (byte) 1 : (byte) 0);

            dest.writeByte(this.isDocumentNumberObtaining ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isDocumentNumberObtained ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isDocumentNumberRequestDone ? (byte) 1 : (byte) 0);

            dest.writeByte(this.isDocumentLoaded ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isDocumentRequestDone ? (byte) 1 : (byte) 0);
        }
    }
}
