/*
 * Controls the edit screen of a market SBP request and is tied to its fragment's lifecycle. On
 * start it draws the form. While data is not ready it shows progress, and prepareData starts up to
 * three asynchronous requests through the push controller: a document number, the stored document
 * and the form parameters. Each callback records its outcome in FormState and calls
 * onRequestsDone, which builds the form once all needed data is loaded, shows an error dialog that
 * closes the activity once every request has finished but some failed, or else runs prepareData
 * again. saveState parcels FormState and the edited document, so a recreated fragment resumes
 * without reloading.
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

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import app.accountdetails.InfoTextDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.DialogHelper;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.model.BankData;
import app.model.FormParams;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

public class MarketSbpRequestEditFormController implements IDocumentEditFormController, RequestCallback, LifecycleEventObserver
{
    /**
     * Time of the last accepted tap on the actions button, taken from SystemClock.elapsedRealtime;
     * the starting value 0 lets the first tap through.
     */
    private long actionsLastClickTime = 0;

    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;
    private final String actionId;
    private final BankData bankData;
    /**
     * Today's date in millis, fixed for the controller's life; it suffixes every request tag, so
     * repeated calls of one request reuse the same tag, and it is also sent as the number
     * request's creation time.
     */
    private final long documentCreationTime;
    private final String bankRecordId;
    private final String marketBankRecordId;
    private final boolean fastConnection;
    /**
     * Restored from the saved bundle when there is one, so requests that already finished are not
     * counted as pending after recreation.
     */
    private final FormState formState;

    private final MarketSbpRequestDocumentHolder documentHolder;
    private final MarketSbpRequestEditFormBuilder formBuilder;
    private final MarketSbpRequestActionsHandler actionsHandler;

    private FormParams formParams;
    private MarketSbpRequest sourceDocument;
    private String obtainedDocumentNumber;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;

    /**
     * Registered on ON_START and unregistered on ON_STOP, so action results are only handled while
     * the fragment is started.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    public MarketSbpRequestEditFormController(BaseFragment localFormView, final Bundle instanceState) {
        context = localFormView;
        broadcastManager = MBSClient.instance.localBroadcasts;
        // A non-null instanceState must hold a "FormState" entry; saveState always writes one.
        formState = instanceState != null ? instanceState.getParcelable("FormState") : new FormState();
        actionId = localFormView.getArguments().getString("ActionID");
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();
        bankRecordId = localFormView.getArguments().getString("BankRecordID", "");
        // Null here means loadFormParams later reads the market id from the loaded document
        // instead.
        marketBankRecordId = localFormView.getArguments().getString("MarketBankRecordId", null);
        fastConnection = localFormView.getArguments().getBoolean("FastConnection", false);

        formBuilder = new MarketSbpRequestEditFormBuilder();
        documentHolder = new MarketSbpRequestDocumentHolder();

        // A restored document lets drawForm rebuild the form from the holder instead of loading it
        // again.
        if (instanceState != null && instanceState.containsKey("Document"))
            documentHolder.setDocument((MarketSbpRequest) instanceState.getParcelable("Document"));
        actionsHandler = new MarketSbpRequestActionsHandler(localFormView, bankData,
                fastConnection, null);

        // From here on, onStateChanged receives ON_START and ON_STOP, which draw the form and
        // manage the broadcast receiver.
        localFormView.getLifecycle().addObserver(this);
    }

    private void catchActionResult(ActionScenario scenario) {
        // Scenarios the helper rejects are ignored and the screen stays open. An accepted one
        // always finishes the activity: with fastConnection the scenario goes back as a RESULT_OK
        // extra, otherwise RESULT_OK is set only for a confirmed scenario.
        if (DocumentActionHelper.canShowAction(scenario)) {
            if (fastConnection) {
                final Intent result = new Intent();
                result.putExtra("ACTION_SCENARIO", scenario);
                context.getActivity().setResult(Activity.RESULT_OK, result);
            }
            else if (scenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        }
    }

    private void hideProgress() {
        final AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        DialogHelper.dismissDefaultDialog(activity);
    }

    /**
     * True when every request has finished, whether or not it succeeded. A request that is not
     * needed counts as finished: the number when none is required, and the document when actionId
     * is "NEW".
     */
    private boolean isAllRequestsDone() {
        return ((this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (this.formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && this.formState.isFormParamsDone());
    }

    /**
     * Same shape as isAllRequestsDone but built on the success flags, so the two differ only when
     * a finished request failed. With actionId "EDIT", a loaded document and failed form
     * parameters, isAllRequestsDone is true and this is false, which sends onRequestsDone to its
     * error dialog.
     */
    private boolean isDataReady() {
        return ((this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (this.formState.isDocumentLoaded() || "NEW".equals(actionId))
                && this.formState.isFormParamsLoaded());
    }

    /**
     * A number is wanted for any actionId other than "EDIT" until one is obtained. After a failed
     * number request this stays true, but isDocumentNumberRequestDone then satisfies both checks
     * above, so the form is built with a null number.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !this.formState.isDocumentNumberObtained();
    }

    private void loadDocument() {
        final String requestTag = "com.valritix.mbcphone.threads.worker.MarketSbpRequestGetDataWorker." + this.documentCreationTime;
        final Bundle requestParams = new Bundle();
        requestParams.putString("BankRecordID", bankRecordId);
        // Called from prepareData on each pass while the document request is not done, always with
        // the same tag.
        MBSClient.instance.pushController.startRequest(context, requestTag, bankData, 319, requestParams);
    }

    private void loadFormParams() {
        // A market id from the arguments wins; otherwise it comes from sourceDocument. For this
        // reason prepareData asks for form parameters only after the document request is done, or
        // when actionId is "NEW".
        String marketId = this.marketBankRecordId;
        if (marketId == null) {
            marketId = this.sourceDocument.getStringValue("MarketId");
        }
        final String requestTag = "com.valritix.mbcphone.threads.worker.MarketSbpFormParamsDataWorker." + this.documentCreationTime;
        final Bundle requestParams = new Bundle();
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        requestParams.putString("MarketBankRecordId", marketId);
        // Only this request stores its tag and the controller on the root view; the number and
        // document requests do not.
        context.rootView.setTag(requestTag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startRequest(
                context, requestTag, bankData, 318, requestParams);
    }

    private void onRequestsDone() {
        String errorMessage;

        if (isDataReady()) {
            // A document already in the holder, such as one restored from saved state, takes
            // precedence over the loaded sourceDocument as the base for createDocument.
            sourceDocument = documentHolder.getDocument() == null ? sourceDocument : documentHolder.getDocument();
            MarketSbpRequest newDocument = documentHolder.createDocument(sourceDocument, formParams, marketBankRecordId, bankData,
                    obtainedDocumentNumber, documentCreationTime, actionId);

            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(newDocument, actionId);

            actionsHandler.setDocument(documentHolder.getDocument());
            hideProgress();

        } else if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            errorMessage = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), errorMessage,
                    this::handleRequestsDoneFinish);

        } else {
            // Some request is still outstanding or not yet started, and prepareData issues the
            // next one, for example form parameters once the document has arrived.
            prepareData();
        }
    }

    @Override
    public void drawForm() {
        // When data is not ready, progress is shown and requests start, and onRequestsDone builds
        // the form later. When data is ready but there is no form view, as after recreation with a
        // new builder, the form is built straight from the held document.
        if (!isDataReady()) {
            prepareData();
        }
        else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);

            actionsHandler.setDocument(documentHolder.getDocument());
        }

        // Обработчики нажатий
        final View actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setOnClickListener(this::handleActionsButtonTap);
        // Обработчики появления экранной клавиатуры
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionsButton.getLayoutParams();
        // Read here and handed to both listeners below as the base margin for positioning the
        // button.
        final int buttonBottomMargin = layoutParams.bottomMargin;
        // drawForm runs on every ON_START, so listeners from an earlier call are removed before
        // new ones are added; otherwise they would pile up.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(footerScrollListener);
        }
        keyboardLayoutListener = () -> handleLayoutChangedKeyboard(recyclerView,
                activityRootView, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        // Casts the builder's listener, which is null until the form has been built.
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    private void handleActionsButtonTap(View buttonView) {
        final int clickDelay = 1000;
        // Taps less than 1000 ms after the last accepted one are dropped. For taps at 5000 and
        // 5600 ms only the first is accepted; a tap at 6100 ms is accepted again.
        if ((SystemClock.elapsedRealtime() - actionsLastClickTime) < clickDelay)
            return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        final Activity activity = context.getActivity();
        Keyboard.clearFocusAndHide(activity);

        onActionsButtonClick();
    }

    private void handleLayoutChangedKeyboard(RecyclerView recyclerView, View activityRootView, View buttonView,
                                             int buttonBottomMargin) {
        // Skips positioning once the fragment has no context, or before buildForm has set a layout
        // manager.
        if (context.getContext() != null && recyclerView.getLayoutManager() != null) {
            Keyboard.positionFooter(activityRootView, recyclerView, buttonView, buttonBottomMargin);
        }
    }

    void handleRequestsDoneFinish(Bundle actionData) {
        final Activity activity = context.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_START and ON_STOP are handled; each start registers the receiver and each stop
        // removes it, keeping the two paired.
        switch (event) {
            case ON_START: {
                drawForm();
                BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            }
            case ON_STOP: {
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            }
        }
    }

    private void onActionsButtonClick()
    {
        // Field values are written back into the document before the handler gets it, so the
        // chosen action works on the current input.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    private void prepareData() {
        showProgress();
        // The number request goes out alongside the document or form-parameter request, one at a
        // time and only before the document request is done. A failure clears the obtaining flag,
        // so a later pass may send it again.
        if (!this.formState.isDocumentNumberObtaining() && !this.formState.isDocumentNumberObtained()
                && !this.formState.isDocumentRequestDone() && isNeedDocumentNumberRequest()) {
            this.formState.setDocumentNumberObtaining(true);
            requestDocumentNumber();
        }

        // At most one of these two starts per pass. The document comes first unless actionId is
        // "NEW"; form parameters are requested only when they are neither loading nor finished.
        if (!this.formState.isDocumentRequestDone() && !"NEW".equals(actionId)) {
            loadDocument();
        } else if (!this.formState.isFormParamsLoading() && !this.formState.isFormParamsLoaded() && !this.formState.isFormParamsDone()) {
            this.formState.setFormParamsLoading(true);
            loadFormParams();
        }
    }

    private void showProgress() {
        final AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        DialogHelper.showDefaultTextDialog(activity);
    }

    /**
     * The info dialog is allowed only when the screen was opened with FastConnection.
     */
    public boolean isAllowInfoDialog() {
        return fastConnection;
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        this.sourceDocument = (MarketSbpRequest) document;

        this.formState.setDocumentLoaded(true);
        this.formState.setDocumentRequestDone(true);

        onRequestsDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle requestParams) {
        this.formState.setDocumentLoaded(false);
        this.formState.setDocumentRequestDone(true);
        // Form parameters are marked done without being requested. Once the number is settled or
        // not needed, isAllRequestsDone becomes true, so a failed document load ends in the error
        // dialog.
        this.formState.setFormParamsDone(true);

        onRequestsDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        this.formState.setDocumentNumberObtaining(false);
        this.formState.setDocumentNumberObtained(true);
        this.formState.setDocumentNumberRequestDone(true);

        this.obtainedDocumentNumber = documentNumber;

        onRequestsDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        this.formState.setDocumentNumberObtaining(false);
        this.formState.setDocumentNumberObtained(false);
        this.formState.setDocumentNumberRequestDone(true);

        onRequestsDone();
    }

    @Override
    public void onRequestDone(Bundle repeatParams, Object result) {
        // Any successful result that reaches this generic callback is taken as the form
        // parameters.
        formParams = (FormParams) result;

        formState.setFormParamsLoading(false);
        formState.setFormParamsLoaded(true);
        formState.setFormParamsDone(true);

        onRequestsDone();
    }

    @Override
    public void onRequestFailed(Bundle repeatParams, String errorMessage, String errorId) {
        formState.setFormParamsLoading(false);
        formState.setFormParamsLoaded(false);
        formState.setFormParamsDone(true);

        // The toast comes on top of the error dialog that onRequestsDone may show once every
        // request is done.
        DialogHelper.showToast(context.getContext(), errorMessage);

        onRequestsDone();
    }

    @Override
    public void requestDocumentNumber() {
        final String requestTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + this.documentCreationTime;
        final Bundle requestParams = new Bundle();
        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        // The same creation time that suffixes the request tag.
        requestParams.putLong("DateTimeCreate", documentCreationTime);
        requestParams.putString("DocumentName", "FastPaymentSystemStatement");
        MBSClient.instance.pushController.startRequest(context, requestTag, bankData, 56, requestParams);
    }

    @Override
    public void saveState(Bundle instanceState) {
        if (documentHolder.getDocument() != null) {
            // Field values are written into the document first so unsaved edits survive
            // recreation; without a document, only FormState is saved.
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            instanceState.putParcelable("Document", documentHolder.getDocument());
        }
        instanceState.putParcelable("FormState", formState);
    }

    public void showInfoDialog() {
        final AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        final String title = ResourceStrings.getString(activity, ResourceIds.marketSbpConnect);
        final MarketSbpRequest document = this.documentHolder.getDocument();
        // Expects the holder to have a document, which is the case once the form has been built.
        final String desc = document.getStringValue("InfoText");

        // An existing fragment with this tag that is not showing is removed before a new dialog is
        // added under the same tag.
        if (!DialogHelper.isDialogShowing(activity, InfoTextDialog.INFO_TEXT_TAG)) {
            DialogHelper.removeFragmentByTag(activity, InfoTextDialog.INFO_TEXT_TAG);
            final Bundle args = new Bundle();
            args.putString("Title", title);
            args.putString("Text", desc);
            InfoTextDialog dialog = new InfoTextDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), InfoTextDialog.INFO_TEXT_TAG);
        }
    }

    /**
     * Request progress flags, parcelled with the saved state. For each request, the "-ing" flag
     * means it is in flight, the Loaded or Obtained flag means it succeeded, and the Done flag
     * means it finished either way; the document request has no in-flight flag.
     */
    public static class FormState implements Parcelable
    {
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

        private boolean isFormParamsLoading;
        private boolean isFormParamsLoaded;
        private boolean isFormParamsDone;
        private boolean isDocumentNumberObtaining;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            this.isFormParamsLoading = false;
            this.isFormParamsLoaded = false;
            this.isFormParamsDone = false;
            this.isDocumentNumberObtaining = false;
            this.isDocumentNumberObtained = false;
            this.isDocumentNumberRequestDone = false;
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        private FormState(Parcel in) {
            // Reads the eight flags in the same order writeToParcel writes them; adding a flag
            // means changing both methods in step.
            this.isFormParamsLoading = in.readByte() != 0;
            this.isFormParamsLoaded = in.readByte() != 0;
            this.isFormParamsDone = in.readByte() != 0;
            this.isDocumentNumberObtaining = in.readByte() != 0;
            this.isDocumentNumberObtained = in.readByte() != 0;
            this.isDocumentNumberRequestDone = in.readByte() != 0;
            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
        }

        /**
         * The accessors are synchronized on this instance, while writeToParcel reads the fields
         * directly.
         */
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

        public synchronized boolean isFormParamsDone() {
            return isFormParamsDone;
        }

        public synchronized boolean isFormParamsLoaded() {
            return isFormParamsLoaded;
        }

        public synchronized boolean isFormParamsLoading() {
            return isFormParamsLoading;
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

        public synchronized void setFormParamsDone(boolean formParamsDone) {
            isFormParamsDone = formParamsDone;
        }

        public synchronized void setFormParamsLoaded(boolean formParamsLoaded) {
            isFormParamsLoaded = formParamsLoaded;
        }

        public synchronized void setFormParamsLoading(boolean formParamsLoading) {
            isFormParamsLoading = formParamsLoading;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes one byte per flag, 1 for true and 0 for false, in the order the Parcel
            // constructor reads them.
            dest.writeByte((byte) (this.isFormParamsLoading ? 1 : 0));
            dest.writeByte((byte) (this.isFormParamsLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isFormParamsDone ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberObtaining ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberRequestDone ? 1: 0));
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }
    }
}
