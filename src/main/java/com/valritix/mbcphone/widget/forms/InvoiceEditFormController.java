/*
 * Drives an invoice or act-of-acceptance edit screen hosted in a fragment. On each lifecycle start
 * it either asks background workers for the next document number and the stored document, or
 * builds the form once both are available. Worker results arrive through the onLoadDocument and
 * onRequestDocumentNumber callbacks. These update the four flags of a parcelable FormState and
 * call onRequestDone, which builds the form when isDataReady holds, or shows an error dialog once
 * every needed request has finished without success. The flags and the current document go into
 * the saved-instance bundle, so a recreated screen skips requests already satisfied. While
 * started, a local broadcast receiver handles action results by finishing the activity or, after a
 * save, reopening it in edit mode.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import app.model.BankData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.parse.FragmentStringUtils;
import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.util.DialogHelper;
import listeners.FieldsListener2;
import app.host.FilterController;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;

/**
 * Registers itself as a lifecycle observer in its constructor, so its ON_START and ON_STOP
 * handling follows the fragment passed in.
 */
public class InvoiceEditFormController implements IDocumentEditFormController, FilterController, LifecycleEventObserver {

    /**
     * The hosting fragment, used for its arguments, root view, activity and lifecycle throughout.
     */
    private final BaseFragment context;
    private final String actionId;
    private final DocumentEditFormBuilder formBuilder;
    private final InvoiceActionsHandler actionsHandler;
    private final InvoiceDocumentHolder documentHolder;
    private final BankData bankData;
    private final String bankRecordId;

    /**
     * Start of today in milliseconds, taken once per controller; it is sent as the creation date
     * to the number worker and also identifies that request while no document is held.
     */
    private final long documentCreationTime;
    private final String documentType;


    /**
     * Set only by onLoadDocumentDone and passed to createDocument; it stays null when the action
     * is NEW, since no load is started then.
     */
    private Invoice sourceDocument;
    /**
     * Elapsed-realtime stamp of the last accepted actions click, compared against in
     * onActionsClicked.
     */
    private long actionsLastClickTime = 0;
    /**
     * Both listeners are kept so that drawForm can detach the previous instance before attaching a
     * new one on the next start.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Computed once from the encrypted database's version info; when false, requestCounterpartData
     * returns without showing progress or starting a worker.
     */
    private final boolean isCounterpartDataLoadingSupported;

    /**
     * The Obtained and Loaded flags mean a request succeeded, while the RequestDone flags mean it
     * finished either way; isDataReady reads the first pair and isAllRequestsDone the second.
     * Accessors are synchronized on the instance.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentNumberObtained = false;
        private boolean isDocumentNumberRequestDone = false;
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;

        public FormState() {}

        /**
         * Reads the four bytes in exactly the order writeToParcel writes them; reordering one side
         * without the other would swap flags after a restore.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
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
            // A byte of 1 stands for true and 0 for false; the reader treats any nonzero byte as
            // true.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }


        /**
         * Required by Parcelable so that savedInstanceState.getParcelable can rebuild the state in
         * the constructor.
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
    }

    /**
     * Taken from the application singleton when the field is initialised; the same manager
     * registers and unregisters the receiver below.
     */
    private final LocalBroadcastManager broadcastManager = MBSClient.instance.broadcastManager;
    /**
     * Expects the scenario under the ACTION_SCENARIO extra and hands it on unchanged.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * If the helper says the scenario's action can be shown, the activity finishes, with RESULT_OK
     * only when the scenario was confirmed. Otherwise only a scenario containing PUT is handled:
     * the returned bundle, stored under the PUT name, is copied into the held document.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        if (DocumentActionHelper.canShowAction(actionScenario)) {
            if (actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            if (actionScenario.actionIds.contains(ActionType2.PUT)) {
                Bundle changedState = actionScenario.extras.getBundle(ActionType2.PUT.toString());

                // Обновляем текущий документ значения на те, что вернулись с посленим сценарием
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), changedState);
                String docBankRecordId = documentHolder.getDocument().bankRecordId;
                // Example: a NEW invoice is saved and now carries a bank record id, so the intent
                // is rewritten and the activity recreated; the new controller then loads that
                // record in EDIT mode. An EDIT screen, or a document still without a record id,
                // stays as it is.
                if (!"EDIT".equals(actionId) && !TextUtils.isEmpty(docBankRecordId)) {
                    // Документ после сохранения редактируемый - тоже меняем на редактирование
                    InvoiceFormActivity activity = ((InvoiceFormActivity) context.getActivity());
                    activity.getIntent().putExtra("DocumentType", documentHolder.getDocument().getDocumentType());
                    activity.getIntent().putExtra("BankRecordID", docBankRecordId);
                    activity.getIntent().putExtra("ActionID", "EDIT");
                    activity.recreate();
                }
            }
        }
    }

    /**
     * Restores FormState under KEY_FORM_STATE, or starts with all flags false, and then reads the
     * action, document type and record id from the fragment arguments.
     */
    public InvoiceEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;

        formState = savedInstanceState != null ?
                (FormState) (savedInstanceState.getParcelable(KEY_FORM_STATE)) : new FormState();

        actionId = context.getArguments().getString("ActionID");
        documentType = context.getArguments().getString("DocumentType");
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();
        bankRecordId = context.getArguments().getString("BankRecordID");

        // Only the OutgoingInvoice type gets the bill builder; any other value, including a
        // missing one, gets the act-of-acceptance builder.
        formBuilder = "OutgoingInvoice".equals(documentType)
                ? new BillEditFormBuilder(bankData) :
                new ActOfAcceptanceEditFormBuilder(bankData);

        documentHolder = new InvoiceDocumentHolder();
        // The document is restored only if saveState stored one, which it does only when a
        // document was held.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((Invoice) savedInstanceState.getParcelable("Document"));
        }

        isCounterpartDataLoadingSupported = MBSClient.instance.encryptedDatabase.hasVersionInfo(
                "dictionary", "remotecorresp", "req");

        actionsHandler = new InvoiceActionsHandler(context, bankData);

        // Added last because, if the lifecycle is already started, the observer receives the
        // catch-up ON_START at once, and drawForm needs every field above to be set.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Final, yet assigned in the constructor above; the whole controller reads it as the single
     * record of request progress.
     */
    private final FormState formState;
    private static final String KEY_FORM_STATE = "FormState";
    /**
     * Holds a number that arrives before the form exists, until onRequestDone passes it to
     * createDocument.
     */
    private String obtainedDocumentNumber;

    @Override
    public void saveState(Bundle saveTo) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            saveTo.putParcelable("Document", documentHolder.getDocument());
        }

        saveTo.putParcelable(KEY_FORM_STATE, formState);
    }

    /**
     * Выполнить запрос данных документа для заполнения формы.
     */
    private void loadDocument() {
        // The worker identifier combines the worker name, the document type and the current
        // account id.
        int id = AccountUtils.getCurrentAccountId();
        String uuid = "com.valritix.mbcphone.threads.worker.InvoiceGetDataWorker" + "." + documentType + "." + id;

        Bundle extras = new Bundle();
        if (bankRecordId != null) {
            extras.putString("BankRecordID", bankRecordId);
        }
        // The template flag is true only for the NEW_FROM_TEMPLATE action.
        extras.putBoolean("IsTemplate", "NEW_FROM_TEMPLATE".equals(actionId));
        extras.putString("DocumentType", documentType);

        MBSClient.instance.pushController.startWorker(context, uuid, bankData,
                110, extras);
    }

    @Override
    public void requestCounterpartData(String inn) {
        if (!isCounterpartDataLoadingSupported) {
            return;
        }
        showProgress();

        String uuid = DateFormatter.concat("com.valritix.mbcphone.threads.worker.GetCounterpartDataWorker.",
                AccountUtils.getCurrentAccountId());
        Bundle extras = FragmentStringUtils.bundleOf("INN", inn);

        MBSClient.instance.pushController.startWorker(context, uuid, bankData, 114, extras);
    }

    /**
     * Запрашивает следующий номер документа.
     * Если форма уже построена, данные из формы сначала переносятся в структуру документа,
     * чтобы они не потерялись.
     */
    @Override
    public void requestDocumentNumber() {
        if (formBuilder.getFormView() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        }

        String uuid = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + (documentHolder.getDocument() != null ? documentHolder.getDocument().customerBankRecordId : String.valueOf(documentCreationTime));

        Bundle extras = new Bundle();
        extras.putString("CustomerBankRecordId", documentHolder.getDocument() == null
                ? AccountUtils.getCurrentCustomerId() : documentHolder.getDocument().customerBankRecordId);
        extras.putLong("DateTimeCreate", documentCreationTime);
        extras.putString("DocumentName", documentType);

        MBSClient.instance.pushController.startWorker(context, uuid, bankData,
                56, extras);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            context.rootView.findViewById(ViewIds.actionsButton).setEnabled(actionsHandler.isActionsListNotEmpty());
        }

        //Вешаем листенер на кнопку действий
        context.rootView.findViewById(ViewIds.actionsButton).setOnClickListener(this::onActionsClicked);

        //Вешаем листенер на позиционирование кнопки с действиями
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);
        final View actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        // The bottom margin is read once from layout params, so the button's parent must use
        // RelativeLayout parameters; positionFooter receives it as the base margin.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // The previous layout and scroll listeners are replaced on every call, which happens on each ON_START.
        if (layoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // The lambda captures the views found on this call, which is why the old listener is
        // removed first rather than added again.
        layoutListener = () -> onLayoutChanged(recyclerView, activityRootView, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        });
    }

    @Override
    public void onCounterpartDataRequestDone(Bundle result) {
        hideProgress();
        if (result != null) {
            ((InvoiceFieldsListener) formBuilder.getFieldsListener()).onContractorDataReceived(result);
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        this.sourceDocument = (Invoice) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle loadResultBundle) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Called after every worker response, and the form-view check makes the build happen once.
     * Example: with NEW_FROM_TEMPLATE, the document loads but the number request fails;
     * isDataReady is false while isAllRequestsDone is true, so the error dialog appears and
     * closing it finishes the activity.
     */
    private void onRequestDone() {
        if (isDataReady() && formBuilder.getFormView() == null) {
            hideProgress();
            Invoice invoice = documentHolder.createDocument(sourceDocument, documentType, obtainedDocumentNumber,
                    documentCreationTime, bankData, actionId);

            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(invoice, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            context.rootView.findViewById(ViewIds.actionsButton).setEnabled(actionsHandler.isActionsListNotEmpty());

            // When the screen was opened with a remote counterpart entry, the contractor fields
            // are filled as if that entry had been picked from the Contractors dictionary.
            if (context.getArguments() != null && context.getArguments().containsKey("REMOTE_CORRESP_DICTIONARY_ITEM_DATA")) {
                ContentValues values = context.getArguments().getParcelable("REMOTE_CORRESP_DICTIONARY_ITEM_DATA");
                ((InvoiceFieldsListener) formBuilder.getFieldsListener()).dictionaryCallback(
                        "Contractors", values);
            }
        }

        if (!isDataReady() && isAllRequestsDone() && formBuilder.getFormView() == null) {
            hideProgress();
            String error = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), error,
                    this::finishOnRequestFailed);
        }
    }

    @Override
    public void onRequestDocumentNumberDone(String newDocumentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        if (formBuilder.getFormView() != null) {
            formBuilder.getFieldsListener().updateDocumentNumber(newDocumentNumber);
        } else {
            obtainedDocumentNumber = newDocumentNumber;
        }
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    private void prepareData() {
        // Requests only what is still missing: EDIT never asks for a number and NEW never loads a
        // document, and both requests may run at once. Cancelling the dialog finishes the
        // activity.
        showProgressWithCancel();

        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    /**
     * Called on every global layout of the activity root.
     */
    private void onLayoutChanged(RecyclerView recyclerView, View activityRootView, View actionsButton, int buttonBottomMargin) {
        // Позиционируем кнопку только пока фрагмент присоединён и список готов
        if (context.getContext() == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
    }

    private void onActionsClicked(View button) {
        // Clicks within 1000 ms of the last accepted one are ignored; after an accepted click at
        // 4500, a click at 5000 is dropped and one at 5600 goes through.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000)
            return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    private void finishOnCancel(Bundle data) {
        // The bundle from the dialog is ignored; cancelling the loading dialog always closes the
        // screen.
        context.getActivity().finish();
    }

    private void finishOnRequestFailed(Bundle loadResultBundle) {
        // Checks the activity first because the dialog callback can fire after the fragment has
        // been detached.
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }


    private void onActionsButtonClick() {
        // Syncs the fields first so that the chosen action works on the values currently on
        // screen.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    /**
     * Проверка на то, что все данные получены и форму можно строить
     *
     * @return готовы ли данные
     */
    private boolean isDataReady() {
        // For NEW only the number is needed, for EDIT only the loaded document, and for every
        // other action both.
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    /**
     * Проверка на завершение всех запросов
     *
     * @return все ли запросы завершены
     */
    private boolean isAllRequestsDone() {
        // Mirrors isDataReady but uses the finished flags, so a failed request also counts as
        // done.
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId));
    }

    /**
     * Проверяет, нужно ли запрашивать с сервера следующий номер цепочки документа
     */
    private boolean isNeedDocumentNumberRequest() {
        // Becomes false once a number is obtained, which stops prepareData from asking again after
        // a restore.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Показать диалог загрузки
     */
    private void showProgress() {
        // Shows a progress dialog without cancel; hideProgress dismisses it.
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * Показать диалог загрузки с возможностью отмены
     */
    private void showProgressWithCancel() {
        // Unlike showProgress, this dialog can be cancelled, and cancelling it runs
        // finishOnCancel.
        String progressMessage = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(),
                progressMessage, true, false,
                this::finishOnCancel);
    }

    /**
     * Скрыть диалог загрузки
     */
    private void hideProgress() {
        // Dismisses the default dialog, both after a counterpart request and when loading ends.
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    public InvoiceActionsHandler getActionsHandler() {
        return actionsHandler;
    }
}
