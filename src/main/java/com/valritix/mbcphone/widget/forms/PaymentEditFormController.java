/*
 * Drives a payment order edit screen: it gathers what the form needs through background workers,
 * builds the form once every needed piece is in, and afterwards routes further lookups to the
 * built form. On each lifecycle start drawForm either starts the missing requests through
 * prepareData or, when restored state is already complete, rebuilds the form from the saved
 * document. Worker callbacks record their outcome in the shared FormState and call onRequestDone,
 * which builds the form when isDataReady holds and closes the screen with an error once
 * isAllRequestsDone holds without it. Callbacks that find the builder's fields listener non-null
 * update the live form instead of feeding the loading sequence. saveState writes, and the
 * constructor reads back, the state kept across recreation under the same keys.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;

import app.signing.flow.ActionType2;
import app.bank.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.parse.FragmentStringUtils;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import app.host.FilterController;
import listeners.RequestCallback;
import app.util.DialogHelper;
import app.model.BankData;
import app.model.DataBundle;
import com.valritix.mbcphone.akbars.R;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.request.XmlUtils;

/**
 * Acts as the fragment's lifecycle observer, registered in the constructor, and implements the
 * result callbacks for the requests it starts, so the loading sequence and later lookups both
 * report back here.
 */
public class PaymentEditFormController implements
    IDocumentEditFormController,
    ITrafficLightManager,
    FilterController,
    DocumentDataListener,
    LifecycleEventObserver,
    RequestCallback
{

    /**
     * Elapsed-realtime moment of the last accepted actions-button click; onActionsClick drops
     * clicks that come less than 1000 ms after it. It starts at 0, so a first click passes.
     */
    private long actionsLastClickTime = 0;

    /**
     * Builds the form views and supplies the fields listener through which later lookup results
     * reach the fields; its form view and fields listener are tested by many callbacks to tell
     * whether the form has been built yet.
     */
    private final PaymentEditFormBuilder formBuilder;

    /**
     * Lists and runs the actions available for a document; each caller passes the current document
     * through setDocument before asking for the list or showing the dialog.
     */
    private final PaymentOrderActionsHandler actionsHandler;
    /**
     * Receiver found by the contractors-group lookup before the form is built; it stays null until
     * then and when the lookup does not give exactly one match. A non-null value makes
     * isNeedContractorRequest false, and it is saved and restored under CONTRACTOR.
     */
    private Contractor contractor;

    /**
     * Фрагмент, управляемый контроллером.
     */
    private final BaseFragment context;

    /**
     * Номер документа, полученный от сервера.
     */
    private String obtainedDocumentNumber;

    /**
     * Информация о банке получателя, загруженная по БИК.
     */
    private ContentValues receiverBank;

    /**
     * Время создания документа.
     */
    private final long documentCreationTime;

    /**
     * Настройки банка.
     */
    private final BankData bankData;

    /**
     * Менеджер локальных широковещательных событий.
     */
    private final LocalBroadcastManager broadcastManager;

    /**
     * Тип платежного документа.
     */
    private final int paymentType;

    /**
     * Признак поддержки проверки контрагента (remotecorresp, check).
     */
    private final boolean isContractorCheckSupported;
    /**
     * Признак поддержки получения сведений о контрагенте (remotecorresp, req).
     */
    private final boolean isCounterpartDataLoadingSupported;

    /**
     * Запись выписки, на основании которой была инициализирована данная форма. В остальных случаях
     * = <code>null</code>.
     */
    private final StatementDoc statementDoc;

    /**
     * Значение атрибута BankRecordId документа.
     */
    private final String bankRecordId;

    /**
     * Действие, выбранное пользователем.
     */
    private final String actionId;

    /**
     * Receiver check result that arrived before the form was built; it is handed to the form
     * builder on every build and saved under RECEIVER_CHECK_DATA so a recreated screen keeps it.
     */
    private Bundle receiverCheckData;

    /**
     * Исходный документ (загруженный с сервера или распознанный с фото).
     */
    private PaymentOrder sourceDocument;

    /**
     * Редактируемый в данный момент платежный документ.
     */
    private final PaymentDocumentHolder documentHolder;

    /**
     * Результат загрузки формы, разбитый на несколько признаков.
     */
    private final FormState formState;

    /**
     * True when the version lookup for PaymentOrder get 3.0 yields a non-null second element; it
     * decides whether REPEAT_PAYMENT fetches the original document by search parameters and
     * whether a failed fetch is tolerated.
     */
    private final boolean isSearchByParamsSupported;

    /**
     * Kept so drawForm can remove the listener added on the previous start before adding a new
     * one; without that every start would stack one more listener on the same view tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;

    /**
     * Kept for the same reason as the layout listener: drawForm removes the previous scroll
     * listener before attaching a new one.
     */
    private RecyclerView.OnScrollListener footerScrollListener;

    /**
     * Restores form state, document, check data and contractor from savedInstanceState when
     * present, reads the screen arguments and the supported features, and registers itself as
     * lifecycle observer so ON_START later calls drawForm. The fragment arguments are dereferenced
     * directly, so they must be set.
     */
    public PaymentEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.instance.localBroadcasts;

        formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState")
            : new FormState();

        actionId = context.getArguments().getString("ActionID");

        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();
        bankRecordId = context.getArguments().getString("BankRecordID");
        paymentType = context.getArguments().getInt("PaymentType");
        statementDoc = context.getArguments().getParcelable("StatementDoc");

        formBuilder = new PaymentEditFormBuilder(bankData);

        documentHolder = new PaymentDocumentHolder();
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument(
                (PaymentOrder) savedInstanceState.getParcelable("Document"));
        }

        if (savedInstanceState != null
            && savedInstanceState.containsKey("RECEIVER_CHECK_DATA")) {
            receiverCheckData = savedInstanceState.getBundle("RECEIVER_CHECK_DATA");
        }

        // A document recognized from a photo becomes the source document at once, so for
        // NEW_FROM_PHOTO prepareData can request the receiver bank, the check and the contractor
        // from it without waiting for any document request.
        if ("NEW_FROM_PHOTO".equals(actionId)
            && context.getArguments().containsKey("RecognizedDocument")) {
            sourceDocument = (PaymentOrder) context.getArguments()
                .getParcelable("RecognizedDocument");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("CONTRACTOR")) {
            contractor = (Contractor) savedInstanceState.getParcelable("CONTRACTOR");
        }

        isSearchByParamsSupported = MBSClient.instance.encryptedDatabase.findVersionInfo(
            "document", "PaymentOrder", "get", "3.0")[1] != null;

        // Each support flag gates its request method: requestCheckContractor and
        // requestCounterpartData return without starting anything when their flag is false.
        isContractorCheckSupported = MBSClient.instance.encryptedDatabase.hasVersionInfo(
            "dictionary", "remotecorresp", "check");

        isCounterpartDataLoadingSupported = MBSClient.instance.encryptedDatabase.hasVersionInfo(
            "dictionary", "remotecorresp", "req");

        actionsHandler = new PaymentOrderActionsHandler(context, bankData);
        context.getLifecycle().addObserver(this);
    }

    /**
     * Handles a finished action scenario: when DocumentActionHelper.canShowAction accepts it the
     * screen closes, reporting RESULT_OK only if the action was confirmed; otherwise, if PUT was
     * among the actions, its result bundle is applied to the edited document through afterReload.
     */
    private void catchActionResult(ActionScenario actionResult) {

        if (DocumentActionHelper.canShowAction(actionResult)) {
            if (actionResult.confirmed)
                context.getActivity().setResult(Activity.RESULT_OK);
            context.getActivity().finish();
        } else if (actionResult.actionIds.contains(ActionType2.PUT))
            afterReload(actionResult.extras.getBundle(ActionType2.PUT.toString()));

    }

    /**
     * Debounces the actions button. Example: an accepted click at 5000 ms stores 5000; a click at
     * 5600 gives 600 < 1000 and is dropped without updating the stored time; a click at 6100 gives
     * 1100 and is accepted. The keyboard is hidden before the actions are offered.
     */
    private void onActionsClick(View view) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.hideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Применяет результат действия PUT к редактируемому документу.
     */
    private void afterReload(Bundle resultData) {
        // The document state is restored from the PUT result first, then the validation result, or
        // null when no result bundle came back, is passed to the form builder so the fields can
        // show what the server reported.
        DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), resultData);

        DataBundle validationResult = resultData != null
            ? (DataBundle) resultData.getSerializable("VALIDATION_RESULT") : null;

        formBuilder.onValidationResult(validationResult);
    }

    /**
     * Показывает список доступных действий с документом, если данные формы прошли проверку.
     */
    private void onActionsButtonClick() {
        // Nothing happens while the VAT message dialog is showing. A document with status 0 skips
        // the field check; any other status must pass checkControls. The form data is written into
        // the document before it goes to the actions handler, so actions work on what the user
        // typed.
        if (!formBuilder.getFieldsListener().isNDSMessageDialogShowing()
            && (documentHolder.getDocument().status == 0
                || formBuilder.getFieldsListener().checkControls())) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            actionsHandler.setDocument(documentHolder.getDocument());
            actionsHandler.showActionsChooseDialog();
        }
    }

    /**
     * Вызывается по завершении очередного запроса: когда все данные получены, строит форму, а если
     * ждать больше нечего, а данных не хватает, выводит сообщение об ошибке и закрывает экран.
     */
    private void onRequestDone() {
        // The document is assembled from everything the loading steps collected; null pieces such
        // as a missing bank, contractor or number are passed through as they are, and
        // createDocument decides how to fill the form from them.
        if (isDataReady()) {
            PaymentOrder createdDocument = documentHolder.createDocument(
                sourceDocument,
                obtainedDocumentNumber,
                documentCreationTime,
                paymentType,
                bankData,
                actionId,
                statementDoc,
                receiverBank,
                contractor);

            // The check data is set before buildForm so the freshly built form can show the
            // receiver check result from the first draw.
            formBuilder.setFormView(context.rootView);
            formBuilder.setReceiverCheckData(receiverCheckData);
            formBuilder.buildForm(createdDocument, actionId);

            actionsHandler.setDocument(createdDocument);

            // The actions button is usable only when the handler reports at least one action for
            // the created document.
            context.rootView.findViewById(R.id.actionsButton).setEnabled(
                actionsHandler.isActionsListNotEmpty());

            // показываем ошибку, сохранённую в документе, и сбрасываем её
            if (!TextUtils.isEmpty(createdDocument.error)) {
                DialogHelper.showInfo((AppCompatActivity) context.getActivity(), createdDocument.error);

                // Both the field and the stored Error value are cleared so the same message is not
                // shown again from this document.
                createdDocument.error = "";
                createdDocument.setFieldValue("", "Error");
            }
        }

        // The progress dialog stays until the data is ready or every started request has answered.
        // If all answered but the data is still incomplete, an error dialog is shown and
        // dismissing it finishes the activity.
        if (isDataReady() || isAllRequestsDone()) {
            hideProgress();
            if (!isDataReady()) {
                final String dialogText = ResourceStrings.getString(context.getContext(),
                    R.string.errorLoadingFormData);
                DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(),
                    dialogText,
                    bundle -> context.getActivity().finish());
            }
            else {
                // This runs each time onRequestDone is reached with the data ready, after the form
                // has been built, so the dictionary entry from the arguments is applied through
                // the fields listener of the built form.
                if (context.getArguments() != null && context.getArguments()
                    .containsKey("REMOTE_CORRESP_DICTIONARY_ITEM_DATA"))//подстановка контрагента из справочника контрагентов
                {
                    final ContentValues contractor = (ContentValues) context.getArguments().getParcelable(
                        "REMOTE_CORRESP_DICTIONARY_ITEM_DATA");
                    formBuilder.getFieldsListener()
                        .dictionaryCallback("Contractors", null, contractor);
                }
            }
        }
    }

    /**
     * Запускает запросы данных, необходимых для построения формы.
     */
    private void prepareData() {

        // The cancelable loading dialog finishes the activity if the user cancels it;
        // onRequestDone hides it once loading ends.
        showProgressWithCancel();

        // Each step starts only when its result is missing and, where a need check exists, only
        // when needed. Its request-done flag is cleared first so isAllRequestsDone waits for the
        // new answer even if restored state had it set.
        if (!formState.isDictionariesLoaded()) {
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            formState.setDocumentNumberRequestDone(false);
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && isNeedDocumentRequest()) {
            formState.setDocumentRequestDone(false);
            loadDocument();
        }
        // REPEAT_PAYMENT does not request the bank here; onLoadDocumentDone and
        // onLoadDocumentFailed request it when isNeedReceiverBank holds after the document request
        // ends.
        if (!formState.isReceiverBankLoaded() && isNeedReceiverBank()
            && !"REPEAT_PAYMENT".equals(actionId)) {
            formState.setReceiverBankRequestDone(false);
            loadReceiverBank();
        }
        if (!formState.isReceiverCheckDone() && isNeedReceiverCheck()) {
            String receiverInn = null;
            // The INN to check comes from the statement for REPEAT_PAYMENT and BACK_PAYMENT and
            // from the recognized document for NEW_FROM_PHOTO. When that source has no INN, the
            // check is marked done so the readiness tests stop waiting for it. Other actions leave
            // the INN null here; onLoadDocumentDone may start the check once the document is in.
            switch (actionId) {
                case "REPEAT_PAYMENT":
                case "BACK_PAYMENT": {
                    if (statementDoc != null && !TextUtils.isEmpty(statementDoc.innContractor)) {
                        receiverInn = statementDoc.innContractor;
                    }
                    else {
                        formState.setReceiverCheckDone(true);
                    }
                    break;
                }
                case "NEW_FROM_PHOTO": {
                    if (sourceDocument != null && !TextUtils.isEmpty(sourceDocument.receiverInn)) {
                        receiverInn = sourceDocument.receiverInn;
                    }
                    else {
                        formState.setReceiverCheckDone(true);
                    }
                }
                break;
            }
            // Example: BACK_PAYMENT with a statement INN starts the check and clears its
            // request-done flag; with an empty statement INN nothing starts and
            // isReceiverCheckDone is already true.
            if (!TextUtils.isEmpty(receiverInn)) {
                formState.setReceiverCheckRequestDone(false);
                requestCheckContractor(receiverInn);
            }
        }
        // Unlike the other steps, the contractor's done flag is not cleared before the call; it is
        // set only by the contractor result or failure callbacks or by onLoadDocumentFailed.
        if (!formState.isContractorRequestDone() && isNeedContractorRequest()) {
            loadContractor();
        }
    }

    /**
     * Dismisses whichever default dialog is shown, the cancelable loading dialog or the plain
     * progress dialog.
     */
    private void hideProgress() {
        DialogHelper.dismissDefaultDialog(((AppCompatActivity) context.getActivity()));
    }

    /**
     * Plain progress dialog used by lookups that can run after the form is built, such as the
     * bank, check, counterpart and link requests.
     */
    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    private void showProgressWithCancel() {
        final String message = ResourceStrings.getString(context.getContext(),
            R.string.dataLoadingInProcess);
        DialogHelper.showTextDialog(((AppCompatActivity) context.getActivity()),
            message,
            true,
            false,
            bundle -> context.getActivity().finish());
    }

    /**
     * The form can be built when dictionaries loaded and every other needed step either succeeded
     * or ended in a tolerated way. Example: for NEW with no BIC anywhere, only dictionaries and
     * the document number matter, since the document, bank, check and contractor steps are not
     * needed.
     */
    private boolean isDataReady() {
        return
            formState.isDictionariesLoaded()
            && (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
            && (formState.isDocumentLoaded() || !isNeedDocumentRequest() || isLoadDocumentUncriticalError())
            && (!isNeedReceiverBank() || formState.isReceiverBankLoaded() || isLoadReceiverBankUncriticalError() )
            && (!isNeedReceiverCheck() || isNeedReceiverCheck() && (formState.isReceiverCheckDone() || formState.isReceiverCheckRequestDone()))
            && (formState.isContractorRequestDone() || !isNeedContractorRequest())
            ;
    }

    /**
     * True when every started step has answered, successfully or not; onRequestDone uses it to
     * tell a finished but incomplete load from one still in progress. A failed dictionary load
     * counts as answered here, while isDataReady still requires loaded dictionaries.
     */
    private boolean isAllRequestsDone() {
        return
            formState.isDictionariesRequestDone()
            && (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
            && (formState.isDocumentLoaded() || !isNeedDocumentRequest()
            || isNeedDocumentRequest() && !formState.isDocumentLoaded() && formState
            .isDocumentRequestDone())
            && (!isNeedReceiverBank() || isNeedReceiverBank() && formState.isReceiverBankRequestDone())
            && (!isNeedReceiverCheck()
            || isNeedReceiverCheck() && (formState.isReceiverCheckRequestDone() || formState
            .isDocumentRequestDone() && !formState.isDocumentLoaded()))
            && (formState.isContractorRequestDone() || !isNeedContractorRequest())
            ;
    }


    /**
     * Нужна ли проверка получателя: проверка поддерживается и доступна клиенту, документ
     * загружается с сервера или создаётся на основании выписки или фото, и проверка ещё не
     * выполнена.
     */
    private boolean isNeedReceiverCheck() {
        // Because the last term turns false once the check is marked done, the same method decides
        // both whether to start the check and whether the readiness tests still wait for it.
        return this.isContractorCheckSupported
            && PermissionChecker.getInstance().canUseTrafficLight(AccountUtils.getCurrentCustomerId())
            && (isNeedDocumentRequest()
            || "REPEAT_PAYMENT".equals(actionId)
            || "BACK_PAYMENT".equals(actionId)
            || "NEW_FROM_PHOTO".equals(actionId))
            && !formState.isReceiverCheckDone();
    }

    /**
     * For REPEAT_PAYMENT with search support, a search that ended without finding the original
     * document does not block the form; it is then built without a loaded source document.
     */
    private boolean isLoadDocumentUncriticalError() {
        return "REPEAT_PAYMENT".equals(actionId)
            && isSearchByParamsSupported
            && formState.isDocumentRequestDone()
            && !formState.isDocumentLoaded();

    }

    /**
     * For these three actions a bank lookup that ended without a bank does not block the form; for
     * other actions a needed bank must actually load.
     */
    private boolean isLoadReceiverBankUncriticalError() {
        return ("REPEAT_PAYMENT".equals(actionId)
            || "BACK_PAYMENT".equals(actionId)
            || "NEW_FROM_PHOTO".equals(actionId))
            && formState.isReceiverBankRequestDone()
            && !formState.isReceiverBankLoaded();
    }

    /**
     * Every action except EDIT needs a new document number, since an edited document keeps its
     * own.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId);
    }

    /**
     * Нужно ли запрашивать документ с сервера. Не нужно для NEW, NEW_FROM_PHOTO, BACK_PAYMENT, а для
     * REPEAT_PAYMENT - только при поддержке поиска документа по параметрам.
     */
    private boolean isNeedDocumentRequest() {
        // Example: EDIT and NEW_FROM_TEMPLATE need the request; REPEAT_PAYMENT needs it only when
        // isSearchByParamsSupported is true; NEW, NEW_FROM_PHOTO and BACK_PAYMENT never do.
        return !"NEW".equals(actionId)
            && !"NEW_FROM_PHOTO".equals(actionId)
            && !"BACK_PAYMENT".equals(actionId)
            && (!"REPEAT_PAYMENT".equals(actionId)
            || "REPEAT_PAYMENT".equals(actionId)
            && isSearchByParamsSupported);
    }

    /**
     * Нужно ли запрашивать банк получателя: нужно, если непустой БИК задан в выписке или в
     * исходном документе.
     */
    private boolean isNeedReceiverBank() {
        // Example: a statement with an empty bankBic and a source document whose receiverBic is
        // set still gives true; with no statement and no source document it gives false. The
        // result can change when onLoadDocumentDone sets the source document.
        if (statementDoc == null || TextUtils.isEmpty(statementDoc.bankBic)) {
            if (sourceDocument == null || TextUtils.isEmpty(sourceDocument.receiverBic)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        }
        else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.setReceiverCheckData(receiverCheckData);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);

            actionsHandler.setDocument(documentHolder.getDocument());

            context.rootView.findViewById(R.id.actionsButton).setEnabled(
                actionsHandler.isActionsListNotEmpty());
        }

        context.rootView.findViewById(R.id.actionsButton)
            .setOnClickListener(this::onActionsClick);

        // The footer is repositioned on layout changes, such as the keyboard opening, and on
        // scrolls, keeping the button's original bottom margin read from its layout params.
        final View activityRoot = context.getActivity().findViewById(R.id.activityRoot);

        ViewTreeObserver viewTreeObserver = activityRoot.getViewTreeObserver();
        final RecyclerView recyclerView = (RecyclerView) context.rootView.findViewById(
            R.id.recyclerView);
        final View actionsButton = context.rootView.findViewById(R.id.actionsButton);
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams())
            .bottomMargin; // Bottom margin of actions button
        if (footerLayoutListener != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(footerLayoutListener);
        }
        footerLayoutListener = () -> {
            // The layout listener may fire after the fragment has been detached, when getContext
            // returns null, or before the list has a layout manager; both cases skip positioning.
            if (context.getContext() != null && recyclerView.getLayoutManager() != null) {
                Keyboard.positionFooter(activityRoot, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(footerLayoutListener);

        if (footerScrollListener != null) {
            recyclerView.removeOnScrollListener(footerScrollListener);
        }
        footerScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    Keyboard.positionFooter(activityRoot, recyclerView, actionsButton, buttonBottomMargin);
                }
            };
        ((RecyclerView) context.rootView.findViewById(R.id.recyclerView))
            .addOnScrollListener(footerScrollListener);
    }

    /**
     * Starts a bank lookup by BIC; the BIC is part of the worker tag, so lookups for different
     * BICs get different tags. The result returns through onRequestBankRuDataByBICDone. Callers
     * during initial loading pass false because the loading dialog is already up.
     */
    public void requestBankRuDataByBIC(String bic, boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        String tag = "com.valritix.mbcphone.threads.worker.SilentBankRuFullDataWorker." + bic;
        Bundle extras = FragmentStringUtils.bundleOfPairs(
            "DictionaryName", "BankRu",
            "BIC", bic);

        MBSClient.instance.pushController.startWorker(context, tag, bankData, 97, extras);
    }

    @Override
    public void requestCheckContractor(String counterpartINN) {
        if (!isContractorCheckSupported) {
            return;
        }
        if (formBuilder.getFieldsListener() != null) {
            showProgress();
        }
        final String tag = "com.valritix.mbcphone.threads.worker.ContractorCheckDataWorker." + counterpartINN;
        final Bundle extras = FragmentStringUtils.bundleOf("INN", counterpartINN);
        MBSClient.instance.pushController.startWorker(context, tag, bankData, 105, extras);
    }

    @Override
    public void requestCounterpartData(String counterpartINN) {
        if (!isCounterpartDataLoadingSupported) {
            return;
        }
        showProgress();

        final String tag = XmlUtils.appendSuffix(
            new StringBuilder("com.valritix.mbcphone.threads.worker.GetCounterpartDataWorker."));
        final Bundle extras = FragmentStringUtils.bundleOf("INN", counterpartINN);
        MBSClient.instance.pushController.startWorker(context, tag, bankData, 114, extras);
    }

    @Override
    public void requestDocumentNumber() {
        String tag = XmlUtils.appendSuffix(
            new StringBuilder("com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker."));

        Bundle extras = new Bundle();
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extras.putLong("DateTimeCreate", documentCreationTime);
        extras.putString("DocumentName", "PaymentOrder");
        MBSClient.instance.pushController.startWorker(context, tag, bankData,
            56, extras);
    }

    @Override
    public void requestLinkContractor(String linkPayLoad) {
        showProgress();
        String tag = "com.valritix.mbcphone.threads.worker.ContractorLinkDataWorker." + linkPayLoad;
        Bundle extras = FragmentStringUtils.bundleOf("INN", linkPayLoad);

        MBSClient.instance.pushController.startWorker(context, tag, bankData, 106,
            extras);
    }

    /**
     * Uses the receiver fields of the source document, so it may only run when sourceDocument is
     * non-null, which isNeedContractorRequest ensures at its call sites.
     */
    private void loadContractor() {
        final String receiverINN = sourceDocument.receiverInn;
        final String receiverKPP = sourceDocument.receiverKpp;
        final String receiverAccount = sourceDocument.receiverAccount;
        final String receiverBIC = sourceDocument.receiverBic;
        loadContractor(receiverINN, receiverKPP, receiverAccount, receiverBIC);
    }

    /**
     * Looks up contractors matching the receiver's INN, KPP, BIC and account for the current
     * customer; the answer comes back through onRequestDone(Bundle, Object) or onRequestFailed
     * with the worker type 189 given here.
     */
    public void loadContractor(String receiverINN, String receiverKPP,
        String receiverAccount, String receiverBIC) {
        String contractorsGroupTag = DateFormatter.appendTimestamp(
            new StringBuilder("com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker."));

        Bundle extras = new Bundle();
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extras.putString("INN", receiverINN);
        extras.putString("KPP", receiverKPP);
        extras.putString("BIC", receiverBIC);
        extras.putString("ReceiverAccount", receiverAccount);

        // The request tag and this controller are stored on the root view, the controller under
        // the PresenterObjectTag key.
        context.rootView.setTag(contractorsGroupTag);
        context.rootView.setTag(R.id.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, contractorsGroupTag, bankData,
            189, extras);
    }

    /**
     * Составляется запрос на загрузку справочников, нужных форме.
     */
    private void loadDictionaries() {
        String tag = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker."
            + AccountUtils.getCurrentAccountId();
        Bundle extras = new Bundle();
        ArrayList<String> dictionaries = new ArrayList<String>();
        dictionaries.add("PaySendType");
        dictionaries.add("NDSCalculationType");// Тип расчета НДС
        // KPP dictionaries are loaded for every payment type except 1 and also for type 1 when
        // repeating or returning a payment. Example: type 2 with NEW loads PaySendType,
        // NDSCalculationType, CustomerKPP, SalaryAccount and Tooltip; type 1 with NEW loads
        // PaySendType, NDSCalculationType and Tooltip.
        if (paymentType != 1 || "REPEAT_PAYMENT"
            .equals(actionId) || "BACK_PAYMENT".equals(actionId)) {
            dictionaries.add("CustomerKPP");//справочник КПП клиента
            if (paymentType == 2) {
                dictionaries.add("SalaryAccount");//справочник счетов зарплатного проекта
            }
        }
        dictionaries.add("Tooltip");//справочник подсказок

        // Stat1256 is added only for payment type 3 and only when the action is neither NEW nor
        // EDIT; for example type 3 with REPEAT_PAYMENT gets it, type 3 with EDIT does not.
        if (!"NEW".equals(actionId) && !"EDIT"
            .equals(actionId) && paymentType == 3) {
            dictionaries.add("Stat1256");
        }
        extras.putString("DocumentName", "PaymentOrder");
        extras.putStringArrayList("DictionarySet", dictionaries);

        MBSClient.instance.pushController.startWorker(context, tag, bankData,
            62, extras);
    }

    /**
     * Loads the document to edit: by BankRecordID when one was passed, as a template for
     * NEW_FROM_TEMPLATE, and for REPEAT_PAYMENT by search parameters taken from the statement
     * record. The answer comes back through onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        String tag = "com.valritix.mbcphone.threads.worker.PaymentGetDataWorker."
            + AccountUtils.getCurrentCustomerId() + "." + actionId;
        Bundle extras = new Bundle();
        if (bankRecordId != null) {
            extras.putString("BankRecordID", bankRecordId);
        }
        extras.putBoolean("IsTemplate",
            "NEW_FROM_TEMPLATE".equals(actionId));
        extras.putString("ActionID", actionId);

        // REPEAT_PAYMENT reads the statement directly here, so it needs a non-null statementDoc.
        if ("REPEAT_PAYMENT".equals(actionId)) {
            final Bundle searchParams = new Bundle();
            searchParams.putString("Date", String.valueOf(statementDoc.date));
            searchParams.putString("DocumentNumber", statementDoc.docNumber);
            searchParams.putString("CustomerBankRecordId",
                AccountUtils.getCurrentCustomerId());
            searchParams.putString("PayerAccount", statementDoc.targetAccount);
            searchParams.putString("ReceiverAccount", statementDoc.accountNumber);
            searchParams.putString("DocumentAmount",
                String.valueOf(statementDoc.amount));
            extras.putBundle("SearchParams", searchParams);
        }

        MBSClient.instance.pushController.startWorker(context, tag, bankData, 81,
            extras);
    }

    /**
     * Запрашивает банк получателя по БИК из исходного документа или из выписки.
     */
    private void loadReceiverBank() {
        // These four actions take the BIC from the source document, which must then be non-null;
        // all other actions take it from the statement, which must then be non-null. An empty BIC
        // starts no request.
        final String bic;
        if ("NEW_FROM_PHOTO".equals(actionId)
            || "EDIT".equals(actionId)
            || "ADD".equals(actionId)
            || "NEW_FROM_TEMPLATE".equals(actionId)) {
            bic = sourceDocument.receiverBic;
        }
        else {
            bic = statementDoc.bankBic;
        }
        if (!TextUtils.isEmpty(bic)) {
            requestBankRuDataByBIC(bic, false);
        }
    }

    /**
     * Null until the form has been built; many callbacks use that to choose between the loading
     * sequence and the live form.
     */
    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    @Override
    public void onCheckContractorRequestDone(Bundle checkData) {
        if (formBuilder.getFieldsListener() != null) {
            hideProgress();
            if (checkData != null) {
                formBuilder.getFieldsListener().setTrafficLight(checkData);
            }
        }
        else {
            receiverCheckData = checkData;
            // Example: a null result before the build sets isReceiverCheckDone false and
            // isReceiverCheckRequestDone true, which isDataReady accepts, so the form is built
            // without a traffic light.
            formState.setReceiverCheckDone(!(checkData == null));
            formState.setReceiverCheckRequestDone(true);
            onRequestDone();
        }
    }

    @Override
    public void onCounterpartDataRequestDone(Bundle counterpartData) {
        if (counterpartData != null) {
            formBuilder.getFieldsListener().onContractorDataReceived(counterpartData);
        }
        hideProgress();
    }

    @Override
    public void onLinkContractorRequestDone(String linkPayLoad) {
        hideProgress();
        if (!TextUtils.isEmpty(linkPayLoad)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkPayLoad));

            context.startActivity(intent);
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (PaymentOrder) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        if (isNeedReceiverCheck()) {
            // With a statement record the check was already handled from the statement in
            // prepareData. Without one, the document's INN is checked unless its payment type is
            // 1; a type-1 document or a missing INN marks the check done and answered so loading
            // does not wait for it.
            if (statementDoc == null) {
                final String inn = sourceDocument.receiverInn;
                if (!TextUtils.isEmpty(inn)) {
                    if (sourceDocument.paymentType != 1) {
                        requestCheckContractor(inn);
                    }
                    else {
                        formState.setReceiverCheckDone(true);
                        formState.setReceiverCheckRequestDone(true);
                    }
                }
                else {
                    formState.setReceiverCheckDone(true);
                    formState.setReceiverCheckRequestDone(true);
                }
            }
        }
        // isNeedReceiverBank and isNeedContractorRequest are re-evaluated here because the newly
        // set source document can supply the BIC and account they test.
        if (isNeedReceiverBank()) {
            loadReceiverBank();
        }
        if (isNeedContractorRequest()) {
            loadContractor();
        }
        onRequestDone();
    }

    private boolean isNeedContractorRequest() {
        return (contractor == null
            && !"REPEAT_PAYMENT".equals(actionId)
            && !"BACK_PAYMENT".equals(actionId)
            && sourceDocument != null && (sourceDocument.paymentType
            != 1 && (!TextUtils.isEmpty(sourceDocument.receiverBic) && !TextUtils
            .isEmpty(sourceDocument.receiverAccount))));
    }

    @Override
    public void onLoadDocumentFailed(Bundle extras) {
        if (formBuilder.getFormView() == null) {
            formState.setDocumentLoaded(false);
            formState.setDocumentRequestDone(true);

            if (isNeedReceiverBank()) {
                loadReceiverBank();
            }
            if (isNeedContractorRequest()) {
                formState.setContractorRequestDone(true);
            }
            onRequestDone();
        }
        else {
            hideProgress();
        }
    }

    @Override
    public void onLoadDictionariesDone(Bundle extras) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle extras) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * A missing DictionaryItemData value leaves receiverBank null, so the bank counts as answered
     * but not loaded. After the form is built the result, even null, goes to the fields listener;
     * before that onRequestDone is called to continue loading.
     */
    public void onRequestBankRuDataByBICDone(Bundle update) {
        receiverBank = update.getParcelable("DictionaryItemData");
        formState.setReceiverBankLoaded(receiverBank != null);
        formState.setReceiverBankRequestDone(true);

        if (formBuilder.getFieldsListener() != null) {
            hideProgress();
            formBuilder.getFieldsListener().onReceiverBankLoaded(receiverBank);
        }
        else {
            onRequestDone();
        }
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);

        if (formBuilder.getFieldsListener() != null) {
            formBuilder.getFieldsListener().updateDocumentNumber(documentNumber);
        }
        else {
            obtainedDocumentNumber = documentNumber;
            onRequestDone();
        }
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        if (formBuilder.getFormView() == null) {
            formState.setDocumentNumberObtained(false);
            formState.setDocumentNumberRequestDone(true);

            onRequestDone();
        }
    }

    @Override
    public void onRequestDone(Bundle extras, Object dictionaryItemData) {
        int workerType = extras.getInt("WORKER_DATA_TYPE");

        switch (workerType) {
            case 189: {
                Contractor receiver = null;
                if (dictionaryItemData instanceof ContractorsGroup) {
                    ContractorsGroup result = (ContractorsGroup) dictionaryItemData;
                    // A contractor is taken only when the group holds exactly one; zero or several
                    // matches give null. Example: a group of 2 contractors leaves receiver null,
                    // and the form is built without a preset contractor.
                    if (result.contractors.size() == 1) {
                        receiver = (Contractor) result.contractors.get(0);
                    }
                }
                if (formBuilder.getFieldsListener() != null) {
                    formBuilder.getFieldsListener().onContractorLoaded(receiver);
                }
                else {
                    contractor = receiver;
                    formState.setContractorRequestDone(true);
                    onRequestDone();
                }
                break;

            }
        }
    }

    @Override
    public void onRequestFailed(Bundle extras, String description, String errorCode) {
        int workerType = extras.getInt("WORKER_DATA_TYPE");

        switch (workerType) {
            case 189: {
                if (formBuilder.getFieldsListener() == null) {
                    formState.setContractorRequestDone(true);
                    onRequestDone();
                }
            }
            break;
        }
    }

    /**
     * Результат загрузки формы, разбитый на несколько признаков.
     */
    public static class FormState implements Parcelable {

        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;

        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;

        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        private boolean isReceiverBankLoaded;
        private boolean isReceiverBankRequestDone;

        private boolean isReceiverCheckDone;
        private boolean isReceiverCheckRequestDone;

        private boolean isContractorRequestDone;

        /**
         * Required by Parcelable so the state can be read back from a Bundle after recreation.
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

        /**
         * Reads the flags in exactly the order writeToParcel writes them, one byte each with
         * non-zero meaning true; the two lists must change together.
         */
        private FormState(Parcel in) {
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isReceiverBankLoaded = in.readByte() != 0;
            isReceiverBankRequestDone = in.readByte() != 0;
            isReceiverCheckDone = in.readByte() != 0;
            isReceiverCheckRequestDone = in.readByte() != 0;
            isContractorRequestDone = in.readByte() != 0;
        }

        public FormState() {
        }

        /**
         * All accessors are synchronized on the instance, so a flag written under the lock is seen
         * by any later synchronized read, whichever thread does it.
         */
        synchronized public boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        synchronized public void setDictionariesRequestDone(boolean state) {
            isDictionariesRequestDone = state;
        }

        synchronized public boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        synchronized public void setDocumentNumberRequestDone(boolean state) {
            isDocumentNumberRequestDone = state;
        }

        synchronized public boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        synchronized public void setDocumentRequestDone(boolean state) {
            isDocumentRequestDone = state;
        }

        synchronized public boolean isReceiverBankRequestDone() {
            return isReceiverBankRequestDone;
        }

        synchronized public void setReceiverBankRequestDone(boolean state) {
            isReceiverBankRequestDone = state;
        }

        synchronized public boolean isReceiverCheckRequestDone() {
            return isReceiverCheckRequestDone;
        }

        synchronized public void setReceiverCheckRequestDone(boolean state) {
            isReceiverCheckRequestDone = state;
        }

        synchronized public boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        synchronized public void setDictionariesLoaded(boolean state) {
            isDictionariesLoaded = state;
        }

        synchronized public boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        synchronized public void setDocumentNumberObtained(boolean state) {
            isDocumentNumberObtained = state;
        }

        synchronized public boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        synchronized public void setDocumentLoaded(boolean state) {
            isDocumentLoaded = state;
        }

        synchronized public boolean isReceiverBankLoaded() {
            return isReceiverBankLoaded;
        }

        synchronized public void setReceiverBankLoaded(boolean state) {
            isReceiverBankLoaded = state;
        }

        synchronized public boolean isReceiverCheckDone() {
            return isReceiverCheckDone;
        }

        synchronized public void setReceiverCheckDone(boolean state) {
            isReceiverCheckDone = state;
        }

        synchronized public boolean isContractorRequestDone() {
            return isContractorRequestDone;
        }

        synchronized public void setContractorRequestDone(boolean state) {
            isContractorRequestDone = state;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isReceiverBankLoaded ? 1 : 0));
            dest.writeByte((byte) (isReceiverBankRequestDone ? 1 : 0));
            dest.writeByte((byte) (isReceiverCheckDone ? 1 : 0));
            dest.writeByte((byte) (isReceiverCheckRequestDone ? 1 : 0));
            dest.writeByte((byte) (isContractorRequestDone ? 1 : 0));
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        if (this.documentHolder.getDocument() != null) {
            if (formBuilder.getFormView() != null) {
                formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());

            }
            bundle.putParcelable("Document", documentHolder.getDocument());
        }

        bundle.putParcelable("FormState", formState);
        if (receiverCheckData != null) {
            bundle.putBundle("RECEIVER_CHECK_DATA", receiverCheckData);
        }
        if (contractor != null) {
            bundle.putParcelable("CONTRACTOR", contractor);
        }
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


    /**
     * Receives the ActionResult broadcast and passes the ACTION_SCENARIO it carries to
     * catchActionResult; registered and unregistered in onStateChanged.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {
            ActionScenario actionResult = data.getExtras()
                .getParcelable("ACTION_SCENARIO");
            catchActionResult(actionResult);
        }

    };

    public PaymentOrderActionsHandler getActionsHandler() {
        return actionsHandler;
    }
}
