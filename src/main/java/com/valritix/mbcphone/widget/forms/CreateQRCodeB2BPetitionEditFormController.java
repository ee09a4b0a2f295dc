/*
 * Drives the edit form for a QR-code B2B petition. On each start of the host fragment it either
 * starts background requests (dictionaries, a document number, the existing document) or, once
 * FormState reports the data ready, builds the form and wires the actions button. Each request
 * outcome arrives through a DocumentDataListener callback, which sets a pair of FormState flags
 * and calls onRequestDone. That method builds the form, or shows an error dialog that finishes the
 * activity once every request has answered but data is still missing. The document sits in the
 * document holder and is handed to the actions handler, whose results come back as local
 * broadcasts received only between ON_START and ON_STOP.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.util.DialogHelper;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import app.model.BankData;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as an observer of the fragment's lifecycle, so ON_START and ON_STOP drive
 * drawing, receiver registration and listener cleanup.
 */
public class CreateQRCodeB2BPetitionEditFormController implements IDocumentEditFormController, LifecycleEventObserver, DocumentDataListener {

    /**
     * Number returned by the document-number request, or restored from saved state; it stays null
     * until one arrives and is used only when buildForm has to create a new document.
     */
    private String obtainedDocumentNumber;
    private CreateQRCodeB2BPetitionDocumentHolder documentHolder;
    private CreateQRCodeB2BPetitionActionsHandler actionsHandler;
    private BaseFragment context;
    private LocalBroadcastManager broadcastManager;
    /**
     * Request and load flags; restoring them from saved state keeps a recreated controller from
     * asking again for data it already received.
     */
    private FormState formState;
    /**
     * Launch mode from the "ActionID" argument: "NEW" skips loading an existing document and
     * "EDIT" skips the document-number request.
     */
    private String actionId;
    /**
     * Empty string when the argument is absent; sent to the document-loading worker and built into
     * its worker id.
     */
    private String bankRecordId;
    private String qrType;
    /**
     * Today's time in millis, taken once in the constructor; it suffixes the dictionary and number
     * worker ids and is sent as DateTimeCreate.
     */
    private long documentCreationTime;
    private BankData bankData;
    /**
     * Document received from the server; it stays null in NEW mode or until the load succeeds, and
     * it is passed to createDocument as the source.
     */
    private CreateQRCodeB2BPetition sourceDocument;
    private CreateQRCodeB2BPetitionEditFormBuilder formBuilder;
    /**
     * Both listeners are kept in fields so that ON_STOP removes the same instances that drawForm
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;

    // Для предотвращения случайного повторного нажатия на кнопку в окне действий
    private long actionsLastClickTime = 0;

    /**
     * Reads launch arguments, restores saved flags, number and document, then creates the builder,
     * holder and actions handler; the actions handler is built with QR-code mode off.
     */
    public CreateQRCodeB2BPetitionEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.instance.broadcastManager;
        // Without saved state every flag starts false, so the first drawForm starts all the
        // requests that are needed.
        formState = savedInstanceState != null ? (FormState) savedInstanceState.getParcelable(FormState.class.getSimpleName()) : new FormState();
        obtainedDocumentNumber = savedInstanceState != null ? savedInstanceState.getString("DocumentNumber") : null;
        actionId = context.requireArguments().getString("ActionID");
        bankRecordId = context.requireArguments().getString("BankRecordID", "");
        qrType = context.requireArguments().getString("TYPE", "04");
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();

        formBuilder = new CreateQRCodeB2BPetitionEditFormBuilder(bankData);
        documentHolder = new CreateQRCodeB2BPetitionDocumentHolder();
        // A saved document carries the user's edits; because the holder is no longer empty,
        // buildForm reuses it instead of creating a new one.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((CreateQRCodeB2BPetition) savedInstanceState.getParcelable("Document"));
        }
        actionsHandler = new CreateQRCodeB2BPetitionActionsHandler(context, bankData, false);
        // Registration comes last because addObserver can deliver the events up to the current
        // state at once, and those handlers need every field set.
        this.context.getLifecycle().addObserver(this);
    }

    /**
     * Построение формы
     */
    private void buildForm() {
        // Chooses the document, builds the form over the fragment's root view, then refreshes the
        // actions handler and the button; the button setup depends on the handler already holding
        // the document.
        CreateQRCodeB2BPetition document;
        // Если документ существует, то не пересоздаем его, так как в нем может содержаться изменения
        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument, qrType);
        } else {
            document = documentHolder.getDocument();
        }

        // Once set, the form view is what makes drawForm treat the form as built and skip
        // rebuilding on a later ON_START.
        formBuilder.setFormView(context.rootView);
        formBuilder.buildForm(document, actionId);

        // Обновляем документ, так как при построении формы его могли синхронизировать с контролами.
        actionsHandler.setDocument(document);
        setupActionsButton();
    }

    /**
     * Обработка результатов выполненных оперций
     *
     * @param scenario - результаты операции
     */
    private void catchActionResult(ActionScenario scenario) {
        // A scenario that DocumentActionHelper lets show its action ends the form; finishing
        // happens even when the scenario was not confirmed, only without RESULT_OK.
        if (DocumentActionHelper.canShowAction(scenario)) {
            // Завершение операции - закрыть документ
            // Если операция была подтверждена, вернуть успешный результат
            if (scenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            // Восстановление состояния документа, сохранённого операцией PUT
            if (scenario.actionIds.contains(ActionType2.PUT)) {
                // The scenario's extras store each action's data under the action's string form,
                // so PUT's saved state is read under ActionType2.PUT.toString().
                String actionId = ActionType2.PUT.toString();
                Bundle documentState = scenario.extras.getBundle(actionId);
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), documentState);
            }
        }
    }

    /**
     * Обработчик результатов операций
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scenario travels in the broadcast as the "ACTION_SCENARIO" parcelable extra.
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * Запрос менеджеру бесшумной загрузки справочников
     */
    private void loadDictionaries() {
        // Asks for the TSP and Tooltip dictionaries of a SystemFastPayB2BQR document for the
        // current customer; the dictionary callbacks below record the outcome.
        String workerId = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + documentCreationTime;

        Bundle params = new Bundle();
        ArrayList<String> dictionarySet = new ArrayList<>();
        dictionarySet.add("TSP");
        dictionarySet.add("Tooltip");
        params.putString("DocumentName", "SystemFastPayB2BQR");
        params.putStringArrayList("DictionarySet", dictionarySet);
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        MBSClient.instance.pushController.runWorker(context, workerId, bankData, 62, params);
    }

    private void loadDocument() {
        // The worker id is built from the current customer id and bankRecordId; the reply reaches
        // onLoadDocumentDone or onLoadDocumentFailed.
        String workerId = "com.valritix.mbcphone.threads.worker.CreateQRCodeB2BPetitionGetDataWorker.." + AccountUtils.getCurrentCustomerId() + "." + bankRecordId;
        Bundle params = new Bundle();
        params.putString("BankRecordID", bankRecordId);
        params.putString("DocumentType", "SystemFastPayB2BQR");
        MBSClient.instance.pushController.runWorker(context, workerId, bankData, 200, params);
    }

    /**
     * Обработка события нажатия на кнопку действий
     */
    private void onActionsButtonClick() {
        // Так как мы не синхронизируем структуру при изменении полей формы, сделаем это здесь
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        // The handler gets the freshly synced document so that both the action list and the chosen
        // action see the current field values.
        actionsHandler.setDocument(documentHolder.getDocument());

        // Если осталось два или более действий, то показать диалог выбора действия
        // с текущим статусом документа, в противном случае выполняем единственно возможное действие
        List<DocAction> actions = actionsHandler.getActionsList();
        if (actions.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else { // Единственное возможное действие
            DocAction action = actions.get(0);
            actionsHandler.doAction(action.actionName);
        }
    }

    /**
     * Устанавливает начальное состояние кнопки открытия меню действий
     */
    private void setupActionsButton() {
        // Returns quietly when the layout has no actions button.
        TextView buttonActions = context.rootView.findViewById(ViewIds.actionsButton);
        if (buttonActions == null) {
            return;
        }

        List<DocAction> actions = actionsHandler.getActionsList();
        // The button is enabled when at least one action exists; e.g. with three actions it is
        // enabled, keeps its layout text, and a click opens the choice dialog.
        buttonActions.setEnabled(actions.size() > 0);

        if (actions.size() == 1) {
            buttonActions.setText(actions.get(0).toString());
        }
    }


    /**
     * Показ сообщения о загрузке данных
     */
    private void showProgressWithCancel() {
        // The dialog can be cancelled, and cancelling calls finishOnProgressCancel, which closes
        // the activity.
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), message,
                true, false, this::finishOnProgressCancel);
    }

    /**
     * Рисование формы
     */
    @Override
    public void drawForm() {
        // Runs on every ON_START. If data is missing it starts the requests and the form is built
        // later in onRequestDone; if data is ready but no form view is set it builds now;
        // otherwise it only rewires the listeners.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null){
            buildForm();
        }

        Button actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setOnClickListener(this::clickActionsButton);

        View activityRoot = context.getActivity().findViewById(ViewIds.activityRoot);
        RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        // The button's layout bottom margin is read once here and passed to
        // Keyboard.positionFooter on every global layout pass of the activity root and on every
        // RecyclerView scroll.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        ViewTreeObserver observer = activityRoot.getViewTreeObserver();
        // A new layout listener and a new scroll listener are added on every ON_START and are
        // removed on ON_STOP.
        observer.addOnGlobalLayoutListener(globalLayoutListener = () -> handleGlobalLayout(activityRoot, recyclerView, actionsButton, buttonBottomMargin));

        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRoot, recyclerView, actionsButton, buttonBottomMargin);
            }
        });
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        // The builder's listener is cast to FieldsListener2 for callers of this interface.
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only ON_START and ON_STOP are handled; between them action-result broadcasts are
        // received and the footer listeners are attached.
        switch (event) {
            case ON_START:
                drawForm();
                // The receiver is registered for "ActionResult" broadcasts on the shared local
                // broadcast manager.
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                // Removes the layout and scroll listeners stored by the most recent drawForm.
                context.getActivity().findViewById(ViewIds.activityRoot).getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).removeOnScrollListener(footerScrollListener);
                break;
        }
    }

    /**
     * Запрос менеджеру бесшумной загрузки на получение номера документа
     */
    @Override
    public void requestDocumentNumber() {
        // Asks for a number for a SystemFastPayB2BQR document created at documentCreationTime; the
        // answer arrives in onRequestDocumentNumberDone or onRequestDocumentNumberFailed.
        String workerId = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        params.putLong("DateTimeCreate", documentCreationTime);
        params.putString("DocumentName", "SystemFastPayB2BQR");

        MBSClient.instance.pushController.runWorker(context, workerId, bankData, 56, params);
    }

    /**
     * Убирает диалог отображения о загрузке данных
     */
    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * @return true - если все запросы обработаны (получены ответы на все запросы)
     */
    private boolean isAllRequestsDone() {
        // A request counts as answered when its request-done flag is set or when it is not needed:
        // no number request in EDIT mode or once a number is obtained, and no document request in
        // NEW mode. Whether the answer succeeded is ignored here.
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
            (formState.isDocumentRequestDone() || "NEW".equals(actionId)) &&
            formState.isDictionariesRequestDone();
    }

    /**
     * @return true - если данные готовы для построения формы
     */
    private boolean isDataReady() {
        // Same shape as isAllRequestsDone, but document and dictionaries must have loaded
        // successfully. For the number, a failed request also sets its done flag, so the form is
        // built without a number. Example: in NEW mode with failed dictionaries this is false
        // while isAllRequestsDone is true, which leads to the error dialog.
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
            (formState.isDocumentLoaded() || "NEW".equals(actionId)) &&
            formState.isDictionariesLoaded();
    }

    /**
     * Получить следует ли запросить номер документа
     *
     * @return true - если следует запросить номер документа, иначе false
     */
    private boolean isNeedDocumentNumberRequest() {
        // True unless the mode is EDIT or a number was already obtained; e.g. NEW with no number
        // yet gives true.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Обработчик события нажатия на кнопку "Действия"
     */
    private void clickActionsButton(View view) {
        // подавление слишком быстрого повторения нажатий
        long SPAM_INTERVAL = 1000;

        // при слишком быстром повторном нажатии
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < SPAM_INTERVAL) {
            // игнорируем действие
            return;
        }

        // время последнего действительного нажатия
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHide(context.getActivity());
        // The debounce above drops a second tap within 1000 ms of the last accepted one, so the
        // sync and the action run once per accepted tap.
        onActionsButtonClick();
    }

    /**
     * Обработчик события отображения слоя
     * Изменяет положение кнопки действий на форме
     */
    private void handleGlobalLayout(View activityRoot, RecyclerView recyclerView, Button actionsButton, int buttonBottomMargin) {
        // The layout listener can fire after the fragment has lost its context; it then does
        // nothing.
        if (context.getContext() == null) {
            return;
        }
        Keyboard.positionFooter(activityRoot, recyclerView, actionsButton, buttonBottomMargin);
    }

    /**
     * Обработчик события отмены показа сообщения при загрузке данных
     *
     * @param bundle - данные из сообщения
     */
    void finishOnProgressCancel(Bundle bundle) {
        // The dialog callback can arrive after the fragment has left its activity; nothing is
        // finished then.
        if (context.getActivity() == null) {
            return;
        }
        context.getActivity().finish();
    }

    /**
     * Обработчик событий успешного завершения запросов
     */
    private void onRequestDone() {
        // Called after every request outcome. While requests are still pending neither branch runs
        // and the progress dialog stays open.
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }

        // Every request has answered but some data is missing, so nothing more can arrive; the
        // error dialog's callback finishes the activity.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String message = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(),
                    message, this::finishOnRequestDone);
        }
    }

    /**
     * Обработчик события завершения показа диалога по окончании запросов
     *
     * @param bundle - параметры диалога
     */
    void finishOnRequestDone(Bundle bundle) {
        if (context.getActivity() == null) {
            return;
        }
        context.getActivity().finish();
    }

    /**
     * Подготовка данных для работы формы
     */
    private void prepareData() {
        // Shows the progress dialog, then starts only the requests still needed. The form itself
        // is built later by onRequestDone.
        showProgressWithCancel();
        if (!formState.isDictionariesLoaded()) {
            // Clearing this flag stops an earlier dictionary failure from counting as an answer,
            // so isAllRequestsDone waits for this new request. The number and document flags are
            // not reset here.
            formState.setDictionariesRequestDone(false);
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
     * Вызывается, когда словари загружены
     *
     * @param bundle исходные данные запроса
     */
    @Override
    public void onLoadDictionariesDone(Bundle bundle) {
        // The loaded flag feeds isDataReady and the request-done flag feeds isAllRequestsDone;
        // each callback sets both before calling onRequestDone.
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * Вызывается, при неудачной загрузке словарей
     *
     * @param bundle исходные данные запроса
     */
    @Override
    public void onLoadDictionariesFailed(Bundle bundle) {
        // A failure still marks the request as answered, which lets onRequestDone end the wait
        // with the error dialog.
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * Вызывается при получении запрошенного документа с сервера
     *
     * @param aDocument полученный документ
     */
    @Override
    public void onLoadDocumentDone(BaseDocument aDocument) {
        // Kept only as input to createDocument; a document already in the holder is not replaced
        // by it.
        sourceDocument = (CreateQRCodeB2BPetition) aDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Вызывается при ошибке получения документа
     *
     * @param bundle исходные данные запроса
     */
    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Обработчик события получения номера документа для документа
     *
     * @param number полученный номер
     */
    @Override
    public void onRequestDocumentNumberDone(String number) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // The number is kept in a field rather than in FormState, and saveState stores it with the
        // instance state.
        obtainedDocumentNumber = number;
        onRequestDone();
    }

    /**
     * Обработчик события ошибки запроса номера документа
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        // Counts as answered, and isDataReady accepts this, so the form can still be built without
        // a number.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle outState) {
        // Form fields are first synced into the document so the saved copy holds unsynced edits;
        // with no document yet, only the flags and the number are saved.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        // Saved under the class's simple name, the same key the constructor reads.
        outState.putParcelable(CreateQRCodeB2BPetitionEditFormController.FormState.class.getSimpleName(), formState);
        outState.putString("DocumentNumber", obtainedDocumentNumber);
    }

    /**
     * Three pairs of flags: "obtained/loaded" means the data arrived, and "request done" means the
     * request answered either way. Every accessor is synchronized.
     */
    public static class FormState implements Parcelable {
        public static final Creator<CreateQRCodeB2BPetitionEditFormController.FormState> CREATOR = new Creator<CreateQRCodeB2BPetitionEditFormController.FormState>() {
            @Override
            public CreateQRCodeB2BPetitionEditFormController.FormState createFromParcel(Parcel in) {
                return new CreateQRCodeB2BPetitionEditFormController.FormState(in);
            }

            @Override
            public CreateQRCodeB2BPetitionEditFormController.FormState[] newArray(int size) {
                return new CreateQRCodeB2BPetitionEditFormController.FormState[size];
            }
        };
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;

        public FormState() {
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
            isDictionariesLoaded = false;
            isDictionariesRequestDone = false;
        }

        private FormState(Parcel in) {
            // Reads the bytes in the order writeToParcel writes them; changing one order without
            // the other would swap flags.
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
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

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            isDictionariesRequestDone = dictionariesRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is written as one byte, 1 or 0, in the order the Parcel constructor reads
            // them.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
        }
    }
}
