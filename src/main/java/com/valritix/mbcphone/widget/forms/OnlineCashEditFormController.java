/*
 * Drives the edit form for an OnlineCash document. On fragment start it launches background
 * workers for a document number, the existing document (unless the action is NEW), a dictionary
 * and prepared data. Each callback records its outcome in FormState and reenters onRequestsDone.
 * That method builds the form once every needed request has loaded, shows an error dialog and
 * finishes the activity once all have ended without the data, and otherwise calls prepareData to
 * start whatever still waits. FormState and the edited document go into the saved Bundle and are
 * restored in the constructor, so requests that already ended are not rerun after recreation.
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
import app.util.DialogHelper;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;

/**
 * Acts as the listener for its own workers' callbacks and as a lifecycle observer of the hosting
 * fragment, which it registers itself on in the constructor.
 */
public class OnlineCashEditFormController implements IDocumentEditFormController,
        DocumentDataListener,
        RequestCallback,
        LifecycleEventObserver {

    /**
     * The hosting fragment; the root view, arguments and activity are all read through it.
     */
    final BaseFragment context;
    private final FormState formState;
    private final BankData bankData;
    private final String actionId;
    private final OnlineCashEditFormBuilder formBuilder;
    private final LocalBroadcastManager broadcastManager;
    private final OnlineCashDocumentHolder documentHolder;
    /**
     * Suffix for the worker ids of the number, document and prepare workers, and the
     * DateTimeCreate value sent with the number request.
     */
    private final long documentCreationTime;
    private final DocumentActionsHandler actionsHandler;
    private final String bankRecordId;
    private final String marketBankRecordId;

    /**
     * Stays null unless the number request succeeds, and is passed to createDocument as it is.
     */
    private String obtainedDocumentNumber = null;
    private OnlineCash prepareDocument;
    /**
     * Document loaded for a non-NEW action; onRequestsDone replaces it with the holder's restored
     * document when one exists.
     */
    private OnlineCash sourceDocument;

    private long actionsLastClickTime = 0;
    /**
     * Guards against starting loadDocument twice in this instance; it is not saved with FormState,
     * so after recreation only isDocumentRequestDone prevents a new request.
     */
    private boolean documentLoading = false;
    /**
     * Kept so drawForm can remove the previous listener before adding a new one, since every
     * ON_START calls drawForm.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;

    public OnlineCashEditFormController(BaseFragment fragment, Bundle savedInstanceState) {
        context = fragment;
        broadcastManager = MBSClient.instance.broadcastManager;
        // Without saved state all flags start false; with it, requests that ended before
        // recreation are not started again.
        formState = savedInstanceState != null
                ? savedInstanceState.getParcelable("FormState")
                : new FormState();
        actionId = context.getArguments().getString("ActionID");
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();
        // Defaults to an empty string when the argument is absent; only sent to the document
        // worker.
        bankRecordId = context.getArguments().getString("BankRecordID", "");
        // Null when absent, and then loadPrepareDocument takes the market id from the loaded
        // document instead.
        marketBankRecordId = context.getArguments().getString("MarketBankRecordId", null);
        formBuilder = new OnlineCashEditFormBuilder();
        documentHolder = new OnlineCashDocumentHolder();
        // A document saved by saveState takes priority over a freshly loaded one in
        // onRequestsDone.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument(savedInstanceState.getParcelable("Document"));
        }
        actionsHandler = new DocumentActionsHandler(context, bankData);

        // From here on, onStateChanged calls drawForm on every ON_START.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Finishes the activity only when canShowAction accepts the scenario, setting RESULT_OK first
     * if it is confirmed; an unconfirmed scenario finishes without setting a result here.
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
     * Requests only the taxSystemType dictionary, with the current account id in the worker id.
     * Before starting it tags the root view with the worker id and with this controller under
     * PresenterObjectTag, as loadPrepareDocument does; loadDocument sets no tags.
     */
    private void loadDictionaries() {
        String workerId = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker.OnlineCash." + AccountUtils.getCurrentAccountId();
        ArrayList<String> dictionaries = new ArrayList<>();
        dictionaries.add("taxSystemType");
        Bundle args = new Bundle();
        args.putStringArrayList("DictionarySet", dictionaries);
        context.rootView.setTag(workerId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 62, args);
    }

    private void loadDocument() {
        String workerId = "com.valritix.mbcphone.threads.worker.OnlineCashGetDataWorker." + documentCreationTime;
        Bundle args = new Bundle();
        args.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 327, args);
    }

    /**
     * The market id comes from the MarketBankRecordId argument if given, otherwise from the
     * MarketId value of sourceDocument, which is why prepareData holds this call back until the
     * document is loaded for non-NEW actions.
     */
    private void loadPrepareDocument() {
        String marketId;
        if (marketBankRecordId != null) {
            marketId = marketBankRecordId;
        } else {
            marketId = sourceDocument.getStringValue("MarketId");
        }
        String workerId = "com.valritix.mbcphone.threads.worker.OnlineCashPrepareDataWorker." + documentCreationTime;
        Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        args.putString("MarketBankRecordId", marketId);
        context.rootView.setTag(workerId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 326, args);
    }

    /**
     * Runs after every callback. With all needed data loaded it takes the holder's document if
     * present, else the loaded one, stores that choice in sourceDocument, lets createDocument
     * merge it with the prepared data, market id, number and action, then builds the form. When
     * data is not ready but every request has ended, it shows an info dialog that finishes the
     * activity. Otherwise prepareData starts what has not run yet.
     */
    private void onRequestsDone() {
        if (isDataReady()) {
            OnlineCash source = sourceDocument = documentHolder.getDocument() == null
                    ? sourceDocument
                    : documentHolder.getDocument();
            OnlineCash document = documentHolder.createDocument(source,
                    prepareDocument, marketBankRecordId, bankData, obtainedDocumentNumber, documentCreationTime, actionId);
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(document, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            hideProgress();
        } else if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String infoMsg = ResourceStrings.getString(context.getContext(),
                    ResourceIds.errorLoadingFormData);

            DialogHelper.showInfoDialogWithListener(
                    (AppCompatActivity) context.getActivity(),
                    infoMsg,
                    bundle -> {
                        // The activity may already be gone when the dialog listener fires.
                        if (context.getActivity() != null) {
                            context.getActivity().finish();
                        }
                    });
        } else {
            prepareData();
        }
    }

    /**
     * Shows the progress dialog and starts each request that is neither running, loaded nor ended,
     * the number first. For a non-NEW action it returns until the document is loaded. Example:
     * EDIT opens, loadDocument starts, onLoadDocumentDone sets isDocumentLoaded, onRequestsDone
     * finds data not ready and calls back here, and now the dictionary and prepare requests both
     * start.
     */
    private void prepareData() {
        showProgress();
        if (!formState.isDocumentNumberObtaining() && !formState.isDocumentNumberObtained() && !formState.isDocumentNumberRequestDone() && isNeedDocumentNumberRequest()) {
            formState.setDocumentNumberObtaining(true);
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            if (!documentLoading && !formState.isDocumentRequestDone()) {
                documentLoading = true;
                loadDocument();
            }
            return;
        }
        if (!formState.isDictionariesLoading() && !formState.isDictionariesLoaded() && !formState.isDictionariesRequestDone()) {
            formState.setDictionariesLoading(true);
            loadDictionaries();
        }
        if (!formState.isPrepareDocumentLoading() && !formState.isPrepareDocumentLoaded() && !formState.isPrepareDocumentDone()) {
            formState.setPrepareDocumentLoading(true);
            loadPrepareDocument();
        }
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * True when each request has ended, successfully or not. Example with actionId NEW and a
     * failed prepare request: number done, document term true through NEW, dictionaries done,
     * prepare done, so this is true while isDataReady is false, and onRequestsDone shows the error
     * dialog.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && formState.isDictionariesRequestDone()
                && formState.isPrepareDocumentDone();
    }

    /**
     * Same shape as isAllRequestsDone but requires the document, dictionaries and prepared data to
     * be loaded; the number term still accepts a failed number request, since only RequestDone is
     * tested.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId))
                && formState.isDictionariesLoaded()
                && formState.isPrepareDocumentLoaded();
    }

    /**
     * False for EDIT and once a number is obtained. Example: actionId NEW with no number yet gives
     * true, so prepareData requests one; after onRequestDocumentNumberDone it gives false.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Copies what the user typed into the document before handing it over, so the chosen action
     * works on current values.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    @Override
    public void drawForm() {
        // Starts loading when data is missing; when data is ready but the builder has no view yet,
        // as after recreation from saved state, builds the form from the holder's document; an
        // existing form is left as it is.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
        }
        context.rootView.findViewById(ViewIds.actionsButton).setOnClickListener(view -> {
            // Защита от повторного нажатия в течение секунды
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L) {
                return;
            }
            actionsLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.hideKeyboard(context.getActivity());
            onActionsButtonClick();
        });
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);
        final View actionFooter = context.rootView.findViewById(ViewIds.actionsButton);
        // The cast requires the actions button to sit in a RelativeLayout; the margin is read once
        // here and reused by each footer positioning call.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionFooter.getLayoutParams()).bottomMargin;

        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = () -> {
            // Skips positioning once the fragment is detached or while the list has no layout
            // manager yet.
            if (context.getContext() != null && recyclerView.getLayoutManager() != null) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionFooter, buttonBottomMargin);
            }
        };
        // Removes the listener of an earlier drawForm call so repeated ON_START events do not
        // stack listeners; the scroll listener below is replaced the same way.
        if (footerLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
        }
        footerLayoutListener = onGlobalLayoutListener;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        if (footerScrollListener != null) {
            recyclerView.removeOnScrollListener(footerScrollListener);
        }
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Repositions the footer on every scroll, using the list passed to the callback.
                Keyboard.positionFooter(activityRootView, view, actionFooter, buttonBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        // The builder's listener must be a FieldsListener2 or this cast throws.
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The result receiver lives from ON_START to ON_STOP, so it does not receive results
        // broadcast while the fragment is stopped.
        switch (event) {
            case ON_START: {
                drawForm();

                // Подписываемся на результаты выполнения действий
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            }
            case ON_STOP: {
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            }
        }
    }

    @Override
    public void requestDocumentNumber() {
        // Asks for a number for an OnlineCashStatement created at documentCreationTime; the same
        // time forms the worker id.
        String workerId = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        args.putLong("DateTimeCreate", documentCreationTime);
        args.putString("DocumentName", "OnlineCashStatement");
        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 56, args);
    }

    @Override
    public void onLoadDictionariesDone(Bundle data) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestsDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle data) {
        // A failure still marks the request ended, so isAllRequestsDone can become true and the
        // error dialog appear.
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestsDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (OnlineCash) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestsDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        // The dictionary and prepare requests wait for the document and will not run now.
        formState.setDictionariesRequestDone(true);
        formState.setPrepareDocumentDone(true);
        // With document, dictionary and prepare requests ended but not loaded, onRequestsDone
        // shows the error dialog once the number request has also ended or is not needed; until
        // then it falls to prepareData, which starts nothing new because the document branch
        // returns early.
        onRequestsDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        // Clearing the running flag with RequestDone set keeps prepareData from starting the
        // number request again.
        formState.setDocumentNumberObtaining(false);
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;
        onRequestsDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtaining(false);
        // isDataReady tests only RequestDone for the number, so the form is still built, with an
        // empty number, as in the other edit forms.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestsDone();
    }

    @Override
    public void onRequestDone(Bundle args, Object result) {
        // The prepare request's result is taken as an OnlineCash; its flags follow the same
        // Loading, Loaded, Done pattern as the others.
        prepareDocument = (OnlineCash) result;
        formState.setPrepareDocumentLoading(false);
        formState.setPrepareDocumentLoaded(true);
        formState.setPrepareDocumentDone(true);
        onRequestsDone();
    }

    @Override
    public void onRequestFailed(Bundle args, String errorMessage, String errorDetails) {
        // Shows the worker's errorMessage as a toast; onRequestsDone may then add the error dialog
        // if every request has ended.
        formState.setPrepareDocumentLoading(false);
        formState.setPrepareDocumentLoaded(false);
        formState.setPrepareDocumentDone(true);
        DialogHelper.showToast(context.getContext(), errorMessage);
        onRequestsDone();
    }

    @Override
    public void saveState(Bundle stateToSave) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            stateToSave.putParcelable("Document", documentHolder.getDocument());
        }
        stateToSave.putParcelable("FormState", formState);
    }

    /**
     * Progress flags for the four requests, parcelled one byte each. Loading or Obtaining marks a
     * running request, Loaded or Obtained a success, and the Done flags an ended request whichever
     * way it went; the document request has no running flag here, and the controller's
     * documentLoading plays that part. Each accessor is synchronized on the instance.
     */
    public static class FormState implements Parcelable {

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
        // Признак того, что идет загрузка справочников
        private boolean isDictionariesLoading = false;
        // Признак того, что справочники загружены
        private boolean isDictionariesLoaded = false;
        // Признак завершения запроса справочников
        private boolean isDictionariesRequestDone = false;
        // Признак того, что идет загрузка подготовленного документа
        private boolean isPrepareDocumentLoading = false;
        // Признак того, что подготовленный документ загружен
        private boolean isPrepareDocumentLoaded = false;
        // Признак того, что запрос сформировать документ завершен
        private boolean isPrepareDocumentDone = false;
        // Признак того, что идет загрузка номера документа
        private boolean isDocumentNumberObtaining = false;
        // Признак того, что номер сгенерирован и получен
        private boolean isDocumentNumberObtained = false;
        // Признак завершения запроса генерации номера документа
        private boolean isDocumentNumberRequestDone = false;
        // Признак того, что данные документа загружены
        private boolean isDocumentLoaded = false;
        // Признак того, что запрос получения данных документа завершен
        private boolean isDocumentRequestDone = false;

        public FormState() {
        }

        /**
         * Reads the flags in the order writeToParcel writes them; a new flag must be added at the
         * same position in both.
         */
        private FormState(Parcel source) {
            this.isDictionariesLoading = source.readByte() != 0;
            this.isDictionariesLoaded = source.readByte() != 0;
            this.isDictionariesRequestDone = source.readByte() != 0;
            this.isPrepareDocumentLoading = source.readByte() != 0;
            this.isPrepareDocumentLoaded = source.readByte() != 0;
            this.isPrepareDocumentDone = source.readByte() != 0;
            this.isDocumentNumberObtaining = source.readByte() != 0;
            this.isDocumentNumberObtained = source.readByte() != 0;
            this.isDocumentNumberRequestDone = source.readByte() != 0;
            this.isDocumentLoaded = source.readByte() != 0;
            this.isDocumentRequestDone = source.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesLoading() {
            return isDictionariesLoading;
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

        public synchronized boolean isDocumentNumberObtaining() {
            return isDocumentNumberObtaining;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized boolean isPrepareDocumentDone() {
            return isPrepareDocumentDone;
        }

        public synchronized boolean isPrepareDocumentLoaded() {
            return isPrepareDocumentLoaded;
        }

        public synchronized boolean isPrepareDocumentLoading() {
            return isPrepareDocumentLoading;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized void setDictionariesLoading(boolean dictionariesLoading) {
            isDictionariesLoading = dictionariesLoading;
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

        public synchronized void setDocumentNumberObtaining(boolean documentNumberObtaining) {
            isDocumentNumberObtaining = documentNumberObtaining;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public synchronized void setPrepareDocumentDone(boolean prepareDocumentDone) {
            isPrepareDocumentDone = prepareDocumentDone;
        }

        public synchronized void setPrepareDocumentLoaded(boolean prepareDocumentLoaded) {
            isPrepareDocumentLoaded = prepareDocumentLoaded;
        }

        public synchronized void setPrepareDocumentLoading(boolean prepareDocumentLoading) {
            isPrepareDocumentLoading = prepareDocumentLoading;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag becomes 1 or 0, and the reading constructor treats any nonzero byte as
            // true.
            dest.writeByte(this.isDictionariesLoading ? (byte) 1 : 0);
            dest.writeByte(this.isDictionariesLoaded ? (byte) 1 : 0);
            dest.writeByte(this.isDictionariesRequestDone ? (byte) 1 : 0);
            dest.writeByte(this.isPrepareDocumentLoading ? (byte) 1 : 0);
            dest.writeByte(this.isPrepareDocumentLoaded ? (byte) 1 : 0);
            dest.writeByte(this.isPrepareDocumentDone ? (byte) 1 : 0);
            dest.writeByte(this.isDocumentNumberObtaining ? (byte) 1 : 0);
            dest.writeByte(this.isDocumentNumberObtained ? (byte) 1 : 0);
            dest.writeByte(this.isDocumentNumberRequestDone ? (byte) 1 : 0);
            dest.writeByte(this.isDocumentLoaded ? (byte) 1 : 0);
            dest.writeByte(this.isDocumentRequestDone ? (byte) 1 : 0);
        }
    }

    /**
     * Reads the ACTION_SCENARIO parcelable from the broadcast extras and passes it to
     * catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");

            catchActionResult(scenario);
        }
    };

}
