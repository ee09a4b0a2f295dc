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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import listeners.FieldsListener2;
import app.migration.PcKeyInfo;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.format.DateFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

/**
 * Controller of the edit form for a PC key reissue petition. It loads the document and a
 * server-generated number through workers, builds the form once both are ready, and closes the
 * activity if loading cannot complete.
 */
public class ReissuePCKeyPetitionEditFormController implements IDocumentEditFormController, LifecycleEventObserver {

    /** К Фрагменту, контрол которого мы обслуживаем */
    private final BaseFragment context;

    /** Строитель формы */
    private final ReissuePCKeyPetitionEditFormBuilder formBuilder;

    /** Обработчик действий над документом */
    private final DocumentActionsHandler actionsHandler;

    /** Действие, с которым открыта форма (например, NEW или EDIT) */
    private final String actionId;
    /**
     * Идентификатор документа в БД-банка
     */
    private final String bankRecordId;

    /**
     * Состояние загрузки данных для формы, через Воркеры
     */
    private final FormState formState;
    /**
     * The document read from the server. It stays null for a NEW action and when loading fails. It
     * is used only as the base when documentHolder creates the shown document.
     */
    private ReissuePCKeyPetition sourceDocument;
    /**
     * Этот документ будет показан на форме.
     * Пришел ли он с сервера или создали его сами на основании уже имеющего или вообще с нуля.
     */
    private final ReissuePCKeyPetitionDocumentHolder documentHolder;
    /**
     * Номер документа, полученный с сервера
     */
    private String obtainedDocumentNumber;
    /**
     * Дата создания документа в формате "Дата-время в мс"
     */
    private final long documentCreationTime;

    /** Информация по Банку */
    private final BankData bankData;

    private final LocalBroadcastManager broadcastManager;

    /**
     * Time from SystemClock.elapsedRealtime() of the last accepted click on the actions button.
     * Starting at 0 lets the first click through.
     */
    private long actionsLastClickTime = 0L;

    /** Обработчик изменения разметки, добавленный в drawForm(), и View, к которой он добавлен */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View layoutListenerRoot;

    /** Обработчик скроллинга, добавленный в drawForm(), и список, к которому он добавлен */
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView scrollListenerView;

    /**
     * Получатель широковещательного сообщения с результатом выполнения действия
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras() is dereferenced without a check, so a broadcast on this channel must
            // carry extras with an "ACTION_SCENARIO" parcelable.
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");

            // The outer class is named explicitly because inside the receiver, "this" refers to
            // the anonymous BroadcastReceiver.
            ReissuePCKeyPetitionEditFormController.this.catchActionResult(actionScenario);
        }
    };

    /**
     * Конструктор класса
     * @param context   фрагмент
     * @param savedInstanceState    состояние Activity
     */
    public ReissuePCKeyPetitionEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.instance.localBroadcasts;

        // After re-creation, the load flags come back from the saved Bundle, so finished requests
        // are not sent again. A fresh start begins with all four flags false.
        if (savedInstanceState != null) {
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }
        // getArguments() is dereferenced without a check, so the fragment must be created with
        // arguments holding "ActionID" and "BankRecordID".
        actionId = context.getArguments().getString("ActionID");
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        // This time is fixed once per controller. It goes into the number request and into the
        // created document, and for a new document it also serves as the worker tag suffix.
        documentCreationTime = DateUtils.getTodayMillis();
        bankRecordId = context.getArguments().getString("BankRecordID");
        formBuilder = new ReissuePCKeyPetitionEditFormBuilder();
        documentHolder = new ReissuePCKeyPetitionDocumentHolder();

        // The PC key info always comes from the fragment arguments, not from the saved state. It
        // must be set on the holder before the document is created.
        documentHolder.setPCKeyInfo((PcKeyInfo)context.getArguments().getSerializable("PC_KEY_INFO"));

        // The saved document holds the user's unsaved edits. Restoring it means buildForm() reuses
        // it instead of creating a new one from the server data.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((ReissuePCKeyPetition) savedInstanceState.getParcelable("Document"));
        }

        actionsHandler = new DocumentActionsHandler(context, bankData);

        // Лайфцикл
        context.getLifecycle().addObserver(this);
    }

    /**
     * Starts the worker that reads the petition by bankRecordId. The result comes back through
     * onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        String workerTag = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.ReissuePCKeyPetitionGetDataWorker."));
        Bundle bundle = new Bundle();

        bundle.putString("BankRecordID", bankRecordId);

        MBSClient.instance.pushController.runWorker(context, workerTag, bankData, 209, bundle);
    }

    /** Собрать форму, и включить два обработчика на Android-события изменения размера (выплывания Кливатуры) */
    @Override
    public void drawForm() {
        // Пока данные для формы не готовы - запрашиваем их, иначе строим форму (если еще не построена)
        if (!isDataReady()) {
            // The form is not built here. It is built later from onRequestDone(), once the last
            // needed request has finished.
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            // When the document has no available actions, the button is disabled rather than
            // hidden.
            context.rootView.findViewById(ViewIds.actionsButton).setEnabled(actionsHandler.isActionsListNotEmpty());
        }

        // The listeners below are attached on every call, whether or not the data is ready.
        context.rootView.findViewById(ViewIds.actionsButton).setOnClickListener(this::handleActionsButtonClick);

        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);
        final View actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        // The original bottom margin is captured once and passed to positionFooter as the base
        // value, so repeated repositioning does not build on an already adjusted margin.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams)actionsButton.getLayoutParams()).bottomMargin;
        // Убираем обработчики, добавленные прошлым вызовом
        removeFormListeners();

        // Позиционируем кнопку при изменении разметки (клавиатура показалась/скрылась)
        layoutListener = () -> handleLayoutChange(recyclerView, activityRootView, actionsButton, buttonBottomMargin);
        layoutListenerRoot = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Позиционируем кнопку снизу по событию скроллинга данных на форме
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        scrollListenerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    /** Убрать обработчики разметки и скроллинга, добавленные в drawForm() */
    private void removeFormListeners() {
        if (layoutListener != null) {
            layoutListenerRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (scrollListener != null) {
            scrollListenerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2)formBuilder.getFieldsListener();
    }

    /** Следим за событием запуска и остановки фрагмента, чтобы зарегистрировать/разрегистрировать
     * на локальные события результаты выполнения Действий и запустить на старте собственно саму форму
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        // Receivers are registered on start and unregistered on stop, so action results are
        // received only while the fragment is visible.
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
    public void requestDocumentNumber() {
        // Edits already typed on the form are written into the document before its customer id is
        // read.
        if (formBuilder.getFormView() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        }

        String workerTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + (documentHolder.getDocument() != null ? documentHolder.getDocument().customerBankRecordId : String.valueOf(documentCreationTime));

        Bundle bundle = new Bundle();
        // For a form not yet built there is no document, so the current customer id is sent
        // instead.
        bundle.putString("CustomerBankRecordId", documentHolder.getDocument() == null ? AccountUtils.getCurrentCustomerId() : documentHolder.getDocument().customerBankRecordId);
        bundle.putLong("DateTimeCreate", documentCreationTime);
        // "RegenReqPcKey" is the document type name that the number worker receives.
        bundle.putString("DocumentName", "RegenReqPcKey");

        MBSClient.instance.pushController.runWorker(context, workerTag, bankData, 56, bundle);
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity)context.getActivity();

        DialogHelper.dismissDefaultDialog(activity);
    }

    /** Завершены ли все нужные запросы (успешно или нет)
     */
    private boolean isAllRequestsDone() {
        // The second clause checks "request done", not "loaded". This lets a failed load count as
        // finished.
        return  (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId));
    }

    /**
     * Готовы ли входные данные для формы:
     *  полный список реквизитов получен с сервера
     *  и
     *  номер документа сгенеренный со стороны сервера (если нужно)
     * @return  TRUE, если готовы
     */
    private boolean isDataReady() {
        // Unlike isAllRequestsDone, this requires a successful load. A NEW action needs no server
        // document.
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    /**
     * EDIT keeps the existing number. Every other action needs a number until one has been
     * obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /** Нажата кнопка выбора Действия - делаем подготовку по: проверить клик (защита от двойного клика),
     * свернуть клавиатуру от формы,
     * вызвать обработчик кнопки действий
     */
    private void handleActionsButtonClick(View view) {
        // Clicks within 1000 ms of the last accepted one are dropped, which stops the action
        // dialog from opening twice.
        long currentTimeMillis = SystemClock.elapsedRealtime();
        if (currentTimeMillis - actionsLastClickTime < 1000) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();

        // Hiding the keyboard first removes focus, so the focused field commits its value before
        // the form data is synced.
        Keyboard.clearFocusAndHide(context.getActivity());

        // вызываем
        onActionsButtonClick();
    }

    /** "Клавиатура показалась/скрылась" - позиционируем кнопку внизу формы
     */
    private void handleLayoutChange(RecyclerView recyclerView, View activityRootView, View actionsButton, int buttonBottomMargin) {
        // Когда происходит изменение размеров формы, вызываем позиционирование кнопки
        if (context.getContext() != null && recyclerView.getLayoutManager() != null) {
            Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        }
    }

    /** Закрыть форму после сообщения об ошибке загрузки данных */
    private void finishOnRequestDone(Bundle args) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /** Закрыть форму по кнопке отмены обработки запросов */
    private void finishOnProgressCancel(Bundle args) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Обрабаотка нажатия на кнопки Меню Действий
     * Создаем/достраиваем Структуру
     * Показываем список Действий
     */
    private void onActionsButtonClick() {
        // The form contents are copied into the document before the actions are offered, so an
        // action works on the current edits.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        // вывод списка действий
        actionsHandler.showActionsChooseDialog();
    }

    /** Завершился очередной запрос: если данные готовы - строим форму, если все запросы завершены без данных - закрываемся */
    private void onRequestDone() {
        // Если данные для формы готовы - строим форму
        if (isDataReady()) {
            // buildForm() reuses a document already held, so a second call after both requests
            // finish does not create a new document.
            buildForm();
            hideProgress();
        }

        // Или, после всего, мы так и не смогли получить полный список Полей формы - нужно закрываться от такой жизни
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();

            Context contextLocal = context.getContext();
            String message = ResourceStrings.getString(contextLocal, ResourceIds.errorLoadingFormData);

            DialogHelper.showInfoDialogWithListener((AppCompatActivity)context.getActivity(), message,
                    this::finishOnRequestDone);
        }
    }

    /** Просим сервер:
     * - Выдать номер документа (если нужно)
     * - Прочитать документ с сервера (если документ не новый)
     */
    private void prepareData() {
        // The cancel button on the dialog closes the whole activity.
        showProgressWithCancel();

        // Какую информацию требуется получить с сервера ?
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        // Если документ - не новый он должен прийти с сервиса
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    /** Показать диалог загрузки с кнопкой "Отмена"
     */
    private void showProgressWithCancel() {
        Context contextLocal = context.getContext();
        String message = ResourceStrings.getString(contextLocal, ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity)context.getActivity(), message, true, false, this::finishOnProgressCancel);
    }

    /**
     * Получен документ с сервера
     * @param document Полноценный документ, который послужит основой для формы
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The cast assumes the load worker returns a ReissuePCKeyPetition. Any other type fails
        // here.
        sourceDocument = (ReissuePCKeyPetition) document;

        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    /**
     * Не смогли прочитать документ с сервера
     * @param args  неустановлено, что придет в этом Bundle
     */
    @Override
    public void onLoadDocumentFailed(Bundle args) {
        // A failure still sets "request done", so onRequestDone can decide to close the form.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    /**
     * В ответ на наш запрос вернулся номер документа
     * @param  generatedDocumentNumber   Документу дается это номер
     */
    @Override
    public void onRequestDocumentNumberDone(String generatedDocumentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // The number is kept here and used only when the document is first created in buildForm().
        this.obtainedDocumentNumber = generatedDocumentNumber;

        onRequestDone();
    }

    /**
     * Запрос номера документа завершился ошибкой
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        // A failed number request counts as finished. When it is needed, the data is never ready,
        // so onRequestDone closes the form.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);

        onRequestDone();
    }

    /**
     * The form contents are synced before saving, so edits survive re-creation. The saved flags
     * prevent requests from being repeated.
     */
    @Override
    public void saveState(Bundle bundle) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            bundle.putParcelable("Document", documentHolder.getDocument());
        }

        bundle.putParcelable("FormState", formState);
    }

    /** Построить форму по полученным данным */
    private void buildForm() {
        // создается документ
        ReissuePCKeyPetition document;

        // The document is created only once. Later calls, or a restored state, keep the existing
        // instance with its edits.
        if (documentHolder.getDocument() == null) { // если еще не был доступен
            document = documentHolder.createDocument(sourceDocument, obtainedDocumentNumber, documentCreationTime, bankData, actionId);
        } else {
            document = documentHolder.getDocument();
        }

        formBuilder.setFormView(context.rootView);
        formBuilder.buildForm(document, actionId);

        // инициализируется обработчик действий
        actionsHandler.setDocument(document);
    }

    /** Обработка результата выполненного Действия: закрываем форму с результатом
     * или обновляем документ по результату действия PUT
     */
    private void catchActionResult(ActionScenario actionScenario) {
        if (DocumentActionHelper.canShowAction(actionScenario)) {
            Intent intent = new Intent();
            intent.putExtra("ACTION_SCENARIO", actionScenario);

            context.requireActivity().setResult(actionScenario.confirmed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);

            context.requireActivity().finish();
        } else if (actionScenario.actionIds.contains(ActionType2.PUT)) {
            // The PUT result extras are stored under the action name as the key.
            String actionId = ActionType2.PUT.toString();
            Bundle extras = actionScenario.extras.getBundle(actionId);
            DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), extras);
        }
    }

    /**
     * Состояние загрузки данных формы
     */
    public static class FormState implements Parcelable {

        // Флаг получения номера документа
        private boolean isDocumentNumberObtained;
        // Флаг окончания запроса на генерацию номера с сервера - успехом или нет
        private boolean isDocumentNumberRequestDone;
        // Флаг готовности документа пришедшего с сервера
        private boolean isDocumentLoaded;
        // Флаг окончания запроса на заполнитель документом с сервера
        private boolean isDocumentRequestDone;

        /**
         * Конструктор
         * @param parcel Parcel
         */
        private FormState(Parcel parcel) {
            // Fields are read in the same order writeToParcel writes them: number obtained, number
            // request done, document loaded, document request done. Changing the order in one
            // place requires changing it in the other.
            isDocumentNumberObtained = (parcel.readByte() == 0) ? false : true;
            isDocumentNumberRequestDone = (parcel.readByte() == 0) ? false : true;
            isDocumentLoaded = (parcel.readByte() == 0) ? false : true;
            isDocumentRequestDone = (parcel.readByte() == 0) ? false : true;
        }

        /**
         * Конструктор по-умолчанию
         */
        public FormState() {
        }

        /**
         * @return  возвращает флаг готовности номера документа
         */
        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        /**
         * @return  возвращает флаг завершения запроса на генерацию номера с сервера - успехом или нет
         */
        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        /**
         * @return  возвращает флаг готовности документа, пришедшего с сервера
         */
        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        /**
         * @return  возвращает флаг завершения запроса на заполнитель документом с сервера
         */
        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        /**
         * Устанавливает признак готовности номера документа
         * @param documentNumberObtained    готов или нет
         */
        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        /**
         * Устанавливает признак готовности запроса на генерацию номера с сервера - успехом или нет
         * @param documentNumberRequestDone     успех или нет
         */
        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        /**
         * Устанавливает признак готовности документа, пришедшего с сервера
         * @param documentLoaded    готов или нет
         */
        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        /**
         * Устанавливает признак готовности запроса на заполнитель документом с сервера
         * @param documentRequestDone   готов или нет
         */
        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            // One byte per flag, in the order the Parcel constructor reads them back.
            out.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            out.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            out.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            out.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel parcel) {
                return new FormState(parcel);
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
    }
}
