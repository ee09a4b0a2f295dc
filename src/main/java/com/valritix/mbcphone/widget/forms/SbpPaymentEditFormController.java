/*
 * Drives the edit form for an SbpPayment document shown inside a BaseFragment, from loading its
 * data to handing it to the signing actions. The constructor reads the document, the statement
 * operation and FormState from saved state or launch arguments. On every ON_START, drawForm either
 * starts background workers (dictionaries, document number, document, and for back payments the
 * statement operation) or builds the form. Every worker callback updates FormState and funnels
 * into onRequestDone(), which builds the form once the needed data is in, or shows an error dialog
 * that closes the activity once every request has answered without it. The actions button copies
 * form input into the document and passes it to SbpPaymentActionsHandler, whose results come back
 * as local broadcasts received between ON_START and ON_STOP.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.DialogHelper;
import app.model.BankData;
import app.model.DocAction;
import app.model.PaymentMode;
import app.model.ScreenState;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

import com.valritix.mbcphone.activities.SbpPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as lifecycle observer, worker-result callback, document-data listener and form-fill
 * listener at once, so every event reaches this one object and shares its fields and FormState.
 */
public class SbpPaymentEditFormController implements IDocumentEditFormController,
                                                     androidx.lifecycle.LifecycleEventObserver,
                                                     listeners.RequestCallback,
                                                     listeners.DocumentDataListener,
                                                     SbpPaymentFieldsListener.FormFillListener {

    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Paired flags per request: a "Loaded" flag says data arrived, a "RequestDone" flag says a
     * response, success or failure, was handled; both are needed to tell "still waiting" apart
     * from "failed".
     */
    private final FormState formState;
    // source параметры
    private final String actionId;            // идентификатор запрошенного действия
    private final String bankRecordId;        // идентификатор запрошенного документа
    private final String documentType;        // тип документа
    private final BankData bankData;          // цель (какому банку безусловно) обслуживания запроса
    // obtained параметры
    private final long documentCreationTime;  // момент времени создания документа (время создания для передачи в БС)
    // переменные
    private final boolean isOneSignSchemeOnly;   // если ЕСИ разрешает только одиночную подписьЖ - то true
    /**
     * Set from launch arguments, saved state or the operations worker; a new back payment cannot
     * be opened without it.
     */
    private SbpOperation statementDoc;        // документ из выписки для создания возвратного платежа
    /**
     * Comes from the "Document" argument or saved state, or from onLoadDocumentDone, and is passed
     * to createDocument when the holder has no document yet.
     */
    private SbpPayment sourceDocument;        // текущий документ (источник с сервера или редактированный)
    /**
     * Stays null until onRequestDocumentNumberDone; createDocument receives null if the number
     * request failed or was never made.
     */
    private String obtainedDocumentNumber;    // полученный от сервера номер документа (если обновили документ)
    private TextView actionsButton;
    /**
     * Uptime of the last accepted click; starting at 0 lets the first click through the one-second
     * guard.
     */
    private long actionsLastClickTime = 0;
    /**
     * Both footer listeners are kept so removeFooterListeners can detach exactly the instances
     * that drawForm added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;
    private final SbpPaymentEditFormBuilder formBuilder;
    private final SbpPaymentActionsHandler actionsHandler;
    private final SbpPaymentDocumentHolder documentHolder;


    /**
     * Fragment arguments must be present, because requireArguments is called for each launch
     * value. Saved state, when given, overrides the arguments for the document and the statement
     * operation.
     */
    public SbpPaymentEditFormController(BaseFragment context, Bundle savedInstanceState) {

        this.context = context;
        broadcastManager = MBSClient.instance.localBroadcasts;

        formState = savedInstanceState != null ? savedInstanceState.getParcelable(FormState.class.getSimpleName())
                                               : new FormState();

        // No default here: a null action id equals neither "NEW" nor "EDIT", so a document number
        // is requested and the document is loaded.
        actionId = context.requireArguments().getString("ActionID");                            // идентификатор запрошенного действия
        bankRecordId = context.requireArguments().getString("BankRecordID", "");               // идентификатор запрошенного документа
        documentType = context.requireArguments().getString("DocumentType", "SystemFastPay");  // тип документа
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        // Also forms part of the document-number and statement-operation worker ids.
        documentCreationTime = DateUtils.getTodayMillis();
        ScreenState paymentModeSettings = (ScreenState) MBSClient.instance.pushController.screenState;
        String customerId = AccountUtils.getCurrentCustomerId();
        // True only when the current customer's cached mode is SINGLE_ONLY; a missing entry
        // compares unequal and gives false.
        isOneSignSchemeOnly = paymentModeSettings.cache.get(customerId) == PaymentMode.SINGLE_ONLY;

        statementDoc = context.requireArguments().getParcelable("StatementDoc");
        // Only a new back payment needs the statement operation up front; an existing one can
        // fetch it later through the document's RefOperationID.
        if ("NEW".equals(actionId) && "SystemFastPayBack".equals(documentType) && statementDoc == null) {
            throw new IllegalArgumentException("SbpOperation required for new back payment!");
        }

        // сборщик формы и обработчик действий над документом
        formBuilder = new SbpPaymentEditFormBuilder(bankData);
        // The holder must exist before setupDocumentFromArgs, which stores the restored document
        // in it.
        documentHolder = new SbpPaymentDocumentHolder();

        actionsHandler = new SbpPaymentActionsHandler(context, bankData);

        // Saved state wins over arguments, so input synced in saveState survives recreation;
        // saveState writes under the same "Document" and "StatementDoc" keys.
        setupDocumentFromArgs(savedInstanceState != null ? savedInstanceState : context.requireArguments());
        setupStatementDocFromArgs(savedInstanceState != null ? savedInstanceState : context.requireArguments());

        // Registered last: the lifecycle registry replays events up to the current state straight
        // away, and ON_START runs drawForm, which needs every field set above.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Called from the broadcast receiver with the outcome of a document action. In multi-sign mode
     * an action the helper can show closes the activity, setting RESULT_OK only when it was
     * confirmed. Any other outcome restores the document state and, in single-sign mode,
     * relaunches the form step.
     */
    private void catchActionResult(final ActionScenario actionScenario) {
        // Also true while the holder has no document, whatever the customer's sign scheme.
        boolean isMultiSignDocumentAction = isMultiSignMode();
        if (isMultiSignDocumentAction && DocumentActionHelper.canShowAction(actionScenario)) {
            if (actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            // просматриваем действия над документом c отработкой данных
            if (actionScenario.actionIds.contains(ActionType2.PUT)) {
                // The PUT extras carry the document state to restore before the PAM/INN fields are
                // written into it.
                Bundle docState = actionScenario.extras.getBundle(ActionType2.PUT.toString());
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), docState);
            }
            // Only in single-sign mode does an action lead to the receiver-info step instead of
            // signing.
            if (!isMultiSignDocumentAction) {
                Bundle withResultsBundle = actionScenario.extras.getBundle(ActionType2.SBP_GET_PAM_AND_SHOW_INFO.toString());
                if (withResultsBundle != null) {
                    String pam = withResultsBundle.getString("PAM");
                    String inn = withResultsBundle.getString("INN");
                    // The PAM and INN values from the action result are written into the document
                    // that is passed on below.
                    documentHolder.getDocument().setFieldValue(pam,"ReceiverPAM");
                    documentHolder.getDocument().setFieldValue(inn,"ReceiverINN");
                }
                SbpPaymentFormActivity stepActivity = (SbpPaymentFormActivity) context.getActivity();
                if (stepActivity != null) {
                    Bundle formLaunchArgs = context.requireArguments();
                    // With "EDIT" and the "Document" key present, the relaunched controller skips
                    // the number request and the document load, so the form can build at once from
                    // this document.
                    formLaunchArgs.putString("ActionID", "EDIT");
                    formLaunchArgs.putParcelable("Document", documentHolder.getDocument());
                    if ("SystemFastPayBack".equals(documentType)) {
                        formLaunchArgs.putParcelable("StatementDoc", statementDoc);
                    }
                    // The step must be set before showStepFragment so the container knows which
                    // step it is showing.
                    stepActivity.step = "STEP_PAM_RESULT"; // фиксируем назначение этапа в контейнере
                    stepActivity.showStepFragment(formLaunchArgs);
                }
            }
        }
    }

    /**
     * Builds or rebuilds the form; onRequestDone calls it after each response once data is ready,
     * so a later response redraws it with the same document object.
     */
    private void buildForm() {
        // createDocument runs only while the holder is empty; afterwards the existing document and
        // the edits in it are reused.
        SbpPayment documentToEdit = documentHolder.getDocument() == null
                ? documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument, documentType, statementDoc)
                : documentHolder.getDocument();
        // The document exists at this point, so this argument is simply isOneSignSchemeOnly.
        documentHolder.updateReceiverFields(! isMultiSignMode());
        formBuilder.setFormView(context.rootView);
        formBuilder.setFormFillListener(this);
        // Back payments get a limit taken from the statement operation; null is passed when there
        // is none.
        formBuilder.setMaxAmountForBackPayment(statementDoc != null ? Double.valueOf(statementDoc.commissionAmount) : null);
        formBuilder.buildForm(documentToEdit, actionId);
        // The handler and the builder share the same document instance; setupActionsButton reads
        // the handler's action list, so it runs after setDocument.
        actionsHandler.setDocument(documentToEdit);
        setupActionsButton();
    }

    @Override
    public listeners.FieldsListener2 getFieldsListener() {
        return (listeners.FieldsListener2) formBuilder.getFieldsListener();
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * Loads the "Tooltip" dictionary for this document type; the answer arrives in
     * onLoadDictionariesDone or onLoadDictionariesFailed.
     */
    private void loadDictionaries() {
        String workerId = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + AccountUtils.getCurrentAccountId();
        Bundle bundle = new Bundle();
        ArrayList<String> dictionaryName = new ArrayList<>();
        dictionaryName.add("Tooltip");
        bundle.putString("DocumentName", documentType);
        bundle.putStringArrayList("DictionarySet", dictionaryName);
        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 62, bundle);
    }

    private void loadDocument() {
        // The worker id combines the customer id and record id, so each document gets its own
        // load.
        String workerId = "com.valritix.mbcphone.threads.worker.SbpPaymentGetDataWorker.." + AccountUtils.getCurrentCustomerId() + "." + bankRecordId;
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        bundle.putString("BankRecordID", bankRecordId);
        bundle.putString("DocumentType", documentType);
        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 180, bundle);
    }

    /**
     * Fetches the statement operation named by the source document's RefOperationID. Without that
     * id, nothing is started and the request is marked done, so the loading wait can still end.
     */
    private void loadStatementDocument() {
        String sourceOperationId = sourceDocument != null ? sourceDocument.getStringValue("RefOperationID") : null;
        if (TextUtils.isEmpty(sourceOperationId)) {
            formState.setStatementDocumentLoaded(false);
            formState.setStatementDocumentRequestDone(true);
            return;
        }
        String workerId = "com.valritix.mbcphone.threads.worker.SbpOperationsListDataWorker." + documentCreationTime + "." + sourceOperationId;
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        bundle.putString("OperationID", sourceOperationId);
        // Both tags are set before the worker starts, so they are in place before any result can
        // come back.
        context.rootView.setTag(workerId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 178, bundle);
    }

    /**
     * Метод срабатывает при нажатии кнопки Далее (Accept) (переход на следующий шаг, например, на подписание документа)
     */
    private void onActionsButtonClick() {
        // синхронизация данных с формы с данными документа
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        // передаем документ в обработчик действий
        actionsHandler.setDocument(documentHolder.getDocument());
        // Synced first so the handler's action list and the action itself see the latest input.
        List<DocAction> actions = actionsHandler.getActionsList();
        if (actions.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            DocAction action = actions.get(0);
            actionsHandler.doAction(action.actionName);
        }
    }

    /**
     * Shared end point of every worker callback. Example: for "NEW", once dictionaries and the
     * number have answered, a successful dictionary load makes the data ready and the form is
     * built; a failed one leaves it unready, all requests are done, and the error dialog closes
     * the activity when dismissed. While requests are still pending, neither branch runs and the
     * progress dialog stays up.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }
        if (! isDataReady() && isAllRequestsDone()) {
            hideProgress();
            final String title = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener(
                    (AppCompatActivity) context.getActivity(), title, bundle -> {
                        if (context.getActivity() != null) {
                            context.getActivity().finish();
                        }
                    });
        }
    }

    /**
     * Cancelling the loading dialog closes the whole activity instead of showing a half-built
     * form.
     */
    private void showProgressWithCancel() {
        final String title = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog(
                (AppCompatActivity) context.getActivity(), title, true, false, bundle -> {
                    if (context.getActivity() != null) {
                        context.getActivity().finish();
                    }
                });
    }

    /**
     * Runs on every ON_START. Requests are started only while the data is unready; otherwise the
     * form is rebuilt only if resetView cleared the form view.
     */
    @Override
    public void drawForm() {
        actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        if (! isDataReady()) {
            prepareData();
        } else {
            if (formBuilder.getFormView() == null) {
                buildForm();
            }
        }
        // защита от повторного нажатия в течение секунды
        actionsButton.setOnClickListener(v -> {
            // Clicks less than 1000 ms apart are dropped: with the last accepted click at 5000 ms,
            // a click at 5600 ms is ignored and one at 6100 ms goes through.
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L) {
                return;
            }
            actionsLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.hideKeyboard(context.getActivity());
            onActionsButtonClick();
        });
        // Обрабатывает ушедшую за пределы экрана кнопку Actions
        View rootView = context.getActivity().findViewById(ViewIds.activityRoot);
        RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionsButton.getLayoutParams();
        // Read once here, so every repositioning below works from the margin present when the form
        // was drawn.
        final int requestedBottomMargin = params.bottomMargin;
        // Needed because drawForm runs on each ON_START; without this, layout and scroll listeners
        // would pile up across restarts.
        removeFooterListeners();
        footerLayoutListener = () -> {
            // Skips repositioning once the fragment is no longer attached to a context.
            if (context.getContext() != null) {
                Keyboard.positionFooter(rootView, recyclerView, actionsButton, requestedBottomMargin);
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(footerLayoutListener);
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(rootView, recyclerView, actionsButton, requestedBottomMargin);
            }
        };
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(footerScrollListener);
    }

    /**
     * Each listener is detached only if its view can still be found, but both fields are cleared
     * either way.
     */
    private void removeFooterListeners() {
        View rootView = context.getActivity() != null ? context.getActivity().findViewById(ViewIds.activityRoot) : null;
        if (footerLayoutListener != null && rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
        }
        RecyclerView recyclerView = context.rootView != null ? context.rootView.findViewById(ViewIds.recyclerView) : null;
        if (footerScrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(footerScrollListener);
        }
        footerLayoutListener = null;
        footerScrollListener = null;
    }

    /**
     * Starts only requests whose outcome FormState does not already record, so flags restored
     * after recreation avoid repeat loads. The statement operation is not requested here;
     * onLoadDocumentDone starts it.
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

    /**
     * True when no answer is still pending. For the statement operation, waiting also ends when
     * the document request finished without a document, because then the statement request never
     * starts. Example: editing a back payment with the document loaded and no statement operation
     * held keeps this false until the operations worker answers.
     */
    private boolean isAllRequestsDone() {
        return formState.isDictionariesRequestDone()
                && (formState.isDocumentNumberRequestDone() || ! isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && (formState.isStatementDocumentRequestDone() || ! isNeedStatementDoc()
                    || (formState.isDocumentRequestDone() && ! formState.isDocumentLoaded()));
    }

    /**
     * The statement operation is not required, so the form can be built before it arrives. A
     * failed number request still counts as ready, and the document is then created without a
     * number.
     */
    private boolean isDataReady() {
        return formState.isDictionariesLoaded()
                && (formState.isDocumentNumberRequestDone() || ! isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    /**
     * Single-sign behaviour needs both a SINGLE_ONLY customer and an existing document; a missing
     * document or any other mode gives multi-sign.
     */
    private boolean isMultiSignMode() {
        return ! isOneSignSchemeOnly || documentHolder.getDocument() == null;
    }

    /**
     * "EDIT" never asks for a number; "NEW" and other actions ask until one has been obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return ! "EDIT".equals(actionId) && ! formState.isDocumentNumberObtained();
    }

    public boolean isBackPayment() {
        return "SystemFastPayBack".equals(documentType);
    }

    /**
     * Only back payments that do not yet hold a statement operation need the extra request.
     */
    private boolean isNeedStatementDoc() {
        return "SystemFastPayBack".equals(documentType) && statementDoc == null;
    }

    @Override
    public void onFormFillStateChanged(boolean isFormFilled) {
        // The button is null until drawForm has looked it up, so earlier fill events are ignored.
        if (actionsButton != null) {
            actionsButton.setEnabled(isFormFilled);
        }
    }

    @Override
    public void onLoadDictionariesDone(Bundle requestBundle) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle requestBundle) {
        // A failed dictionary load keeps the data unready, so once every request has answered the
        // error dialog is shown.
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (SbpPayment) document;
        // задаем что данные документа загружены и обрабатывали ответ
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        // если нужно - пошли за документом из выписки для создания возвратного платежа
        if (! formState.isStatementDocumentLoaded() && isNeedStatementDoc()) {
            loadStatementDocument();
        }
        // пробуем отобразить или дать приказ закрыть диалог
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle requestBundle) {
        // задаем что данные документа НЕ загружены и обрабатывали ответ
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        // пробуем отобразить или дать приказ закрыть диалог
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String obtainedDocumentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // Stored before onRequestDone so the buildForm it may trigger passes the number to
        // createDocument.
        this.obtainedDocumentNumber = obtainedDocumentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * Handles generic worker results; only the operations-list type used by loadStatementDocument
     * is processed, taking the first SbpOperation found in the list.
     */
    @Override
    public void onRequestDone(Bundle requestBundle, Object requestData) {
        int responseDataType = requestBundle.getInt("WORKER_DATA_TYPE");
        switch (responseDataType) {
            case 178:
                try {
                    List<SbpOperation> operationList = (List<SbpOperation>) requestData;
                    for (Object object : operationList) {
                        if (object instanceof SbpOperation) {
                            statementDoc = (SbpOperation) object;
                            break;
                        }
                    }
                } catch (Exception exc) {
                    // ошибка разбора ответа не должна закрывать экран - документ из выписки просто считается не найденным
                }
                // The loaded flag follows the outcome, so a list without any SbpOperation counts
                // as not found while still ending the wait.
                formState.setStatementDocumentLoaded(statementDoc != null);
                formState.setStatementDocumentRequestDone(true);
                onRequestDone();
                break;
        }
    }

    @Override
    public void onRequestFailed(Bundle requestBundle, String errorCode, String requestId) {
        int requestType = requestBundle.getInt("WORKER_DATA_TYPE");
        if (178 == requestType) {
            formState.setStatementDocumentLoaded(false);
            formState.setStatementDocumentRequestDone(true);
            onRequestDone();
        }
        if (context.getContext() != null) {
            DialogHelper.showToast(context.getContext(), errorCode);
        }
    }

    /**
     * With the form view cleared, the next drawForm rebuilds the form even when all data is
     * already loaded.
     */
    public void resetView() {
        formBuilder.setFormView(null);
    }

    /**
     * Задает текст кнопки Actions, если доступно единственное действие.
     */
    private void setupActionsButton() {
        if (actionsButton == null) {
            return;
        }
        List<DocAction> actions = actionsHandler.getActionsList();
        if (actions.size() == 1) {
            String buttonText;
            if (isMultiSignMode()) {
                buttonText = ResourceStrings.getString(context.getContext(), ResourceIds.docAction_SIGN_AND_SEND);
            } else {
                buttonText = ResourceStrings.getString(context.getContext(), ResourceIds.nextButton);
            }
            actionsButton.setText(buttonText);
        }
    }

    /**
     * A "Document" key holding null still sets the holder to null and marks the document neither
     * loaded nor requested, so prepareData loads it again unless the action is "NEW".
     */
    private void setupDocumentFromArgs(Bundle bundle) {
        if (bundle != null && bundle.containsKey("Document")) {
            sourceDocument = bundle.getParcelable("Document");
            documentHolder.setDocument(sourceDocument);
            formState.setDocumentLoaded(sourceDocument != null);
            formState.setDocumentRequestDone(sourceDocument != null);
        }
    }

    /**
     * Same as for the document: a key holding null leaves both statement flags false.
     */
    private void setupStatementDocFromArgs(Bundle bundle) {
        if (bundle != null && bundle.containsKey("StatementDoc")) {
            statementDoc = bundle.getParcelable("StatementDoc");
            formState.setStatementDocumentRequestDone(statementDoc != null);
            formState.setStatementDocumentLoaded(statementDoc != null);
        }
    }

    /**
     * Expects the ActionScenario under the "ACTION_SCENARIO" extra.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            catchActionResult((ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO"));
        }
    };

    /**
     * The receiver for "ActionResult" is tied to ON_START and ON_STOP, so action results are
     * handled only while the screen is started, and footer listeners are detached whenever it
     * stops.
     */
    @Override
    public void onStateChanged(androidx.lifecycle.LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            drawForm();
            com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
        } else if (event == Lifecycle.Event.ON_STOP) {
            broadcastManager.unregisterReceiver(pendingActionResultListener);
            removeFooterListeners();
        }
    }

    /**
     * The worker gets documentCreationTime both in its id and as "DateTimeCreate"; the answer
     * arrives in onRequestDocumentNumberDone or onRequestDocumentNumberFailed.
     */
    @Override
    public void requestDocumentNumber() {
        String workerId = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        bundle.putLong("DateTimeCreate", documentCreationTime);
        bundle.putString("DocumentName", documentType);
        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 56, bundle);
    }

    /**
     * Form input is synced into the document before it is parcelled, so unsaved edits come back
     * through setupDocumentFromArgs after recreation.
     */
    @Override
    public void saveState(Bundle outState) {
        // синхронизация данных с формы с данными документа
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable(FormState.class.getSimpleName(), formState);
        outState.putParcelable("StatementDoc", statementDoc);
    }

    /**
     * Parcelable request flags saved with the instance state. Each accessor is synchronized, so a
     * single read or write is atomic, but checks that combine several flags are not.
     */
    public static class FormState implements Parcelable {
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isStatementDocumentLoaded;
        private boolean isStatementDocumentRequestDone;

        public FormState() {
        }

        /**
         * Reads the flags in exactly the order writeToParcel writes them; reordering either side
         * would swap flags after a restore.
         */
        private FormState(Parcel source) {
            this.isDictionariesLoaded = source.readByte() != 0;
            this.isDictionariesRequestDone = source.readByte() != 0;
            this.isDocumentNumberObtained = source.readByte() != 0;
            this.isDocumentNumberRequestDone = source.readByte() != 0;
            this.isDocumentLoaded = source.readByte() != 0;
            this.isDocumentRequestDone = source.readByte() != 0;
            this.isStatementDocumentLoaded = source.readByte() != 0;
            this.isStatementDocumentRequestDone = source.readByte() != 0;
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

        public synchronized boolean isStatementDocumentLoaded() {
            return this.isStatementDocumentLoaded;
        }

        public synchronized boolean isStatementDocumentRequestDone() {
            return this.isStatementDocumentRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean success) {
            this.isDictionariesLoaded = success;
        }

        public synchronized void setDictionariesRequestDone(boolean done) {
            this.isDictionariesRequestDone = done;
        }

        public synchronized void setDocumentLoaded(boolean done) {
            this.isDocumentLoaded = done;
        }

        public synchronized void setDocumentNumberObtained(boolean success) {
            this.isDocumentNumberObtained = success;
        }

        public synchronized void setDocumentNumberRequestDone(boolean done) {
            this.isDocumentNumberRequestDone = done;
        }

        public synchronized void setDocumentRequestDone(boolean done) {
            this.isDocumentRequestDone = done;
        }

        public synchronized void setStatementDocumentLoaded(boolean done) {
            this.isStatementDocumentLoaded = done;
        }

        public synchronized void setStatementDocumentRequestDone(boolean done) {
            this.isStatementDocumentRequestDone = done;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean is written as one byte, 1 or 0.
            dest.writeByte((byte) (this.isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isStatementDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isStatementDocumentRequestDone ? 1 : 0));
        }

        /**
         * Used when the saved state is read back to rebuild FormState from its parcel.
         */
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
    }

    /**
     * Does nothing while the fragment is detached or no statement operation is held.
     */
    public void showStatementDocDetails() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) context.getActivity();
        if (appCompatActivity != null && statementDoc != null) {
            FormUtils.showSbpOperationDialog(appCompatActivity, statementDoc);
        }
    }

}
