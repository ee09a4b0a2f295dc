/*
 * Drives the currency-conversion edit screen. On start it launches background workers for a
 * document number, the stored document and the dictionaries. Each worker result lands in a
 * callback that updates the nested FormState and calls onRequestDone, which builds the form once
 * everything it needs is present, or shows an error once every request has ended. When the stored
 * deal type quotes rates from the dictionary or as SMART_FX, a deal-info request is sent, and
 * later edits send new ones through a Debouncer; a response is applied only when a key built from
 * its params equals the key saved in FormState when the request was made. Accepted SMART_FX
 * results keep a chain of long-polling requests going while the screen is in the foreground, and
 * saveState together with the constructor carry the document, flags and deal data across
 * recreation.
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
import app.attachment.upload.DebounceTask;
import app.attachment.upload.Debouncer;
import app.attachment.upload.RequestHandler;
import app.attachment.upload.ResourceStrings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import app.format.DateFormatter;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.ExchangeRateType;
import app.model.PayerType;
import app.model.PaymentType;
import app.model.TransferDirection;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.util.FormUtils;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Registers itself as an observer of the fragment's lifecycle in the constructor and is passed to
 * the Debouncer as its RequestHandler, so one instance links the view, the workers and the timing
 * of rate requests.
 */
public class CurConversionEditFormController implements IDocumentEditFormController, DocumentDataListener, RequestHandler, LifecycleEventObserver {

    /**
     * Delay, in milliseconds, given to the Debouncer created in loadDealInfo(ExchangeDealParams)
     * for rate requests that come from edits.
     */
    private final static int DEAL_INFO_REQUEST_DELAY_IN_MILLIS = 600;

    private final BaseFragment context;
    private final BankData selectedBank;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Holds the progress flags, the hash key and the last request time. It is restored from saved
     * state when present, so prepareData does not repeat loads that already finished before
     * recreation.
     */
    private final FormState formState;

    // Данные, приходящие с предыдущих форм
    private final String actionId;
    /**
     * Record id of the stored document, sent to the document loader; it is an empty string when
     * the argument is absent.
     */
    private final String bankRecordId;
    /**
     * Taken once from DateUtils.getTodayMillis. It ends the names of the number, document and
     * dictionary workers and is sent as DateTimeCreate with the number request.
     */
    private final long documentCreationTime;

    private final CurConversionEditFormBuilder formBuilder;
    private final CurConversionDocumentHolder documentHolder;
    private final CurConversionActionsHandler actionsHandler;
    /**
     * Time of the last accepted tap on the actions button, in elapsedRealtime milliseconds, which
     * onActionsButtonTapped compares against; it starts at 0.
     */
    private long actionsLastClickTime = 0;

    // Результаты загрузки
    private CurConversion sourceDocument;
    /**
     * Number returned by the number worker and passed to createDocument; it stays null when that
     * request fails or is not made.
     */
    private String obtainedDocumentNumber;
    /**
     * Deal type of the stored document, found once in onRequestDone or restored from saved state.
     * Its rateType decides whether deal info is requested, and its bankRecordId drives the account
     * lookups in buildInitialDealParams.
     */
    private ExchangeDealType initialDealType;
    /**
     * Deal info received before the form exists, passed to createDocument; results that arrive
     * after the form is built go to the fields listener instead.
     */
    private ExchangeDealInfo initialDealInfo;

    /**
     * Random for each controller and never saved, so a recreated screen gets a new value. It is
     * sent as contractNumber on deal-info and long-poll requests.
     */
    private String idForm;
    /**
     * Note of the last accepted deal-info result, sent as contractDate by loadDealInfo(); it is
     * null until a response matches the key.
     */
    private String hashForm;
    /**
     * Created on the first edit-driven rate request and then kept, so that ON_PAUSE and ON_RESUME
     * can act on the same instance and its pending request.
     */
    private Debouncer requestCatcher;
    /**
     * Set to true on ON_START and ON_RESUME, to false on ON_PAUSE, and also through
     * setIsLongPolling. It decides whether an accepted SMART_FX result starts the next poll or is
     * parked.
     */
    private boolean isLongPolling;
    /**
     * Long-poll result parked while the screen is paused, with its hash in pausedPollHash;
     * ON_RESUME takes it, clears it and restarts polling from it.
     */
    private ExchangeDealInfo pausedPollInfo;
    private long pausedPollHash;
    /**
     * Kept so that drawForm can remove the listeners from its previous call before it adds new
     * ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;

    /**
     * Reads ActionID and BankRecordID from the fragment arguments, so the fragment must have
     * arguments. The document, deal type and deal info are restored only when their keys were
     * saved. After addObserver, lifecycle events reach onStateChanged, and ON_START there starts
     * drawing or loading.
     */
    public CurConversionEditFormController(BaseFragment fragment, Bundle savedState) {
        // Общее инициализация
        this.context = fragment;
        this.idForm = UUID.randomUUID().toString();
        this.broadcastManager = MBSClient.instance.localBroadcasts;
        // On restore, the FormState written by saveState brings back which requests already
        // finished, so prepareData skips them.
        formState = (savedState != null) ? (FormState) savedState.getParcelable("FormState") : new FormState();

        // Данные, приходящие с предыдущих форм
        actionId = fragment.getArguments().getString("ActionID");
        selectedBank = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();
        bankRecordId = fragment.getArguments().getString("BankRecordID", "");

        // Заполнение и хранение информации о форме
        formBuilder = new CurConversionEditFormBuilder();
        documentHolder = new CurConversionDocumentHolder();
        if (savedState != null && savedState.containsKey("Document"))
            documentHolder.setDocument((CurConversion) savedState.getParcelable("Document"));
        if (savedState != null && savedState.containsKey("EXCHANGE_DEAL_TYPE"))
            initialDealType = (ExchangeDealType) savedState.getParcelable("EXCHANGE_DEAL_TYPE");
        if (savedState != null && savedState.containsKey("EXCHANGE_DEAL_INFO"))
            initialDealInfo = (ExchangeDealInfo) savedState.getParcelable("EXCHANGE_DEAL_INFO");
        // The handler receives the document later through setDocument: once the form is built and
        // again before each actions dialog.
        actionsHandler = new CurConversionActionsHandler(fragment, selectedBank);
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * Builds the first rate-request params from the loaded document. TransferType picks the payer
     * type, and an OTHER payer makes the credit account be looked up as a transfer to another bank
     * instead of as a credit account. An account not found gives an empty record id, and a null
     * parsed FromDebit leaves the basis null. It reads sourceDocument and initialDealType, so both
     * must be set before it runs.
     */
    private ExchangeDealParams buildInitialDealParams() {
        PayerType rateSource = DocumentUtils2.parsePayerType(sourceDocument.getStringValue("TransferType"));
        String debetAcc = sourceDocument.getStringValue("AccountDebet");
        String creditAcc = sourceDocument.getStringValue("AccountCredit");
        PaymentType creditPaymentType = rateSource == PayerType.OTHER ? PaymentType.TRANSFER_TO_ANOTHER_BANK : PaymentType.CREDIT;
        BaseDictionaryData from = DocumentUtils2.findExchangeAccount(debetAcc, "AccountNumber", initialDealType.bankRecordId, PaymentType.DEBIT);
        BaseDictionaryData to = DocumentUtils2.findExchangeAccount(creditAcc, "AccountNumber", initialDealType.bankRecordId, creditPaymentType);
        Integer direction = FormUtils.parseIntOrDefault(sourceDocument.getStringValue("FromDebit"), null);
        TransferDirection calculationBasis = direction != null ? getCalculationBasis(direction) : null;
        String branchId = sourceDocument.getStringValue("BranchBankRecordID");
        String debetRecordId = from != null ? from.bankRecordId : "";
        String creditRecordId = to != null ? to.bankRecordId : "";
        Double debitAmount = sourceDocument.getAmount("AmountDebet");
        Double creditAmount = sourceDocument.getAmount("DocSum");
        return DocumentUtils2.buildExchangeDealParams(branchId, initialDealType.bankRecordId, debetRecordId, creditRecordId, debitAmount, creditAmount, calculationBasis, rateSource);
    }

    /**
     * Maps the stored number to the enum by ordinal, so 0 gives the first constant. An
     * out-of-range value, such as -1 or the number of constants, throws inside values()[...] and
     * is turned into null.
     */
    private TransferDirection getCalculationBasis(int directionNumber) {
        try {
            return TransferDirection.values()[directionNumber];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deal info is needed only for a document that is not NEW, has loaded, and has a deal type
     * that quotes rates from the dictionary or as SMART_FX. For other rate types the form is built
     * without it.
     */
    private boolean isNeedDealInfoRequest() {
        if (!"NEW".equals(actionId) && formState.isDocumentLoaded() && initialDealType != null) {
            ExchangeRateType rateSource = initialDealType.rateType;
            return rateSource == ExchangeRateType.RATE_FROM_DICTIONARY || rateSource == ExchangeRateType.SMART_FX;
        } else
            return false;
    }

    /**
     * Sends the first rate request for a stored document. When the document has neither a rate nor
     * an amount there is nothing to quote, so the key is cleared, the hint is reset, and deal info
     * is marked done and loaded; this lets isDataReady pass without any response.
     */
    private void loadDealInfo() {
        ExchangeDealParams params = buildInitialDealParams();
        TransferDirection calculationBasis = params.accountType;
        if (params.rateValue == null && params.amount == null) {
            formState.setHashEditForm(null);
            if (formBuilder.getFieldsListener() != null)
                ((CurConversionFieldsListener) formBuilder.getFieldsListener()).resetRatesInfoHint();
            formState.setDealInfoRequestDone(true);
            formState.setDealInfoLoaded(true);
            return;
        }
        // The key joins the basis, rate type and buy currency with the rate for a FROM_DEBIT
        // basis, or with the amount otherwise. For example, FROM_DEBIT, rate type R, USD and rate
        // 92.5 give FROM_DEBIT + R + USD + the text of 92.5. A response is applied only when the
        // same key rebuilt from its params equals this value.
        formState.setHashEditForm(
                calculationBasis
                        .toString()
                        .concat(params.rateType)
                        .concat(params.currencyBuy)
                        .concat(FormUtils.toStringOrDefault(calculationBasis == TransferDirection.FROM_DEBIT ? params.rateValue : params.amount, "")));
       // When only one of rate and amount is present, the hint is reset but the request is still
       // sent.
       if ((params.rateValue == null || params.amount == null) && formBuilder.getFieldsListener() != null) {
           ((CurConversionFieldsListener) formBuilder.getFieldsListener()).resetRatesInfoHint();
        }
        // contractNumber carries this controller's id. contractDate carries the note of the last
        // accepted result, which is null on the first request.
        params.contractNumber = idForm;
        params.contractDate = hashForm;
        requestDealInfo(params);
    }

    /**
     * Loads dictionaries in a worker. OccDealType is always requested, and ExchangeArrestAccounts
     * only when the CurConversion setting for CUR_CONVERSION_GET_ARRESTS equals "1". The result
     * arrives in onLoadDictionariesDone or onLoadDictionariesFailed.
     */
    private void loadDictionaries() {
        FunctionalitySettings fs = MBSClient.instance.sessionManager.getFunctionalitySettings();
        boolean takeArrests = FragmentStringUtils.settingEquals(ConfigKey.CUR_CONVERSION_GET_ARRESTS, fs, "CurConversion", "1");
        String workerClassName = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + documentCreationTime;
        Bundle setupBundle = new Bundle();
        ArrayList<String> dictionaries = new ArrayList<>();
        dictionaries.add("OccDealType");
        if (takeArrests) {
            dictionaries.add("ExchangeArrestAccounts");
        }
        setupBundle.putStringArrayList("DictionarySet", dictionaries);
        setupBundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        MBSClient.instance.pushController.startWorker(context, workerClassName, selectedBank, 62, setupBundle);
    }

    /**
     * Starts the worker that fetches the stored document by bankRecordId; its result arrives in
     * onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        String workerClassName = "com.valritix.mbcphone.threads.worker.CurConversionGetDataWorker." + documentCreationTime;
        Bundle setupBundle = new Bundle();
        setupBundle.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.startWorker(context, workerClassName, selectedBank, 146, setupBundle);
    }

    /**
     * Runs after every worker callback and chooses the next step from FormState. The deal type is
     * looked up only once, after the number, the document and the dictionaries are in, and if that
     * type needs deal info the request is sent at once. The form is then built only when
     * isDataReady holds; when data is not ready but every request has ended, an error is shown
     * instead.
     */
    private void onRequestDone() {
        // Поиск курса и типа сделки
        if (isAllDataExceptDealInfoLoaded() && initialDealType == null) {
            initialDealType = findInitialDealType();
            if (initialDealType != null && isNeedDealInfoRequest()) {
                loadDealInfo();
            }
        }
        // When deal info is needed, this check fails in the same call that sent the request, so
        // building waits until onRequestDealInfoDone stores the result and calls back here.
        if (isDataReady()) {
            CurConversion document = documentHolder.createDocument(sourceDocument, obtainedDocumentNumber, documentCreationTime, initialDealType, initialDealInfo, actionId);
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(document, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            hideProgress();
        }
        // isAllRequestsDone counts failed requests as done, so a single failure with missing data
        // ends in this dialog, and dismissing it finishes the screen.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String errorTemplate = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), errorTemplate, this::finishIfActivityPresent);
        }
    }

    /**
     * Reads DealTypeId from the loaded document, or uses null when there is none, and looks it up.
     * When no type is found a toast tells the user and null is returned, which keeps isDataReady
     * false.
     */
    private ExchangeDealType findInitialDealType() {
        String dealTypeId = sourceDocument != null ? sourceDocument.getStringValue("DealTypeId") : null;
        ExchangeDealType dealType = DocumentUtils2.findExchangeDealType(dealTypeId);
        if (dealType == null) {
            String errorTemplate = ResourceStrings.getString(context.getContext(), ResourceIds.errorDealTypeNotFoundForDoc);
            DialogHelper.showToast(context.getContext(), errorTemplate);
        }
        return dealType;
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * True when each needed source has loaded: the number (or it is not needed), the document (or
     * the action is NEW), and the dictionaries. Unlike isAllRequestsDone, a request that failed
     * does not count here.
     */
    private boolean isAllDataExceptDealInfoLoaded() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId))
                && formState.isDictionariesLoaded();
    }

    /**
     * True when every needed request has ended, whether it succeeded or failed. onRequestDone
     * combines it with a false isDataReady to tell that loading can no longer finish.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && formState.isDictionariesRequestDone()
                && (formState.isDealInfoRequestDone() || !isNeedDealInfoRequest());
    }

    /**
     * The form can be built when the base data has loaded, a deal type is known, and deal info has
     * either loaded or is not needed.
     */
    private boolean isDataReady() {
        return isAllDataExceptDealInfoLoaded()
                && initialDealType != null
                && (formState.isDealInfoLoaded() || !isNeedDealInfoRequest());
    }

    /**
     * EDIT needs no new number. Any other action needs one until it is obtained, so after a failed
     * request this stays true.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Ignores taps within 1000 ms of the last accepted one. After an accepted tap at 5000 ms, a
     * tap at 5600 ms is dropped and one at 6000 ms passes, because 6000 - 5000 is not below 1000.
     * The keyboard is hidden before the dialog opens.
     */
    private void onActionsButtonTapped(View v) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Dismiss callback of the error dialog. It finishes only if the fragment still has an
     * activity.
     */
    private void finishIfActivityPresent(Bundle bundle) {
        if (context.getActivity() != null)
            context.getActivity().finish();
    }

    /**
     * Cancel callback of the loading dialog, so cancelling the load closes the screen.
     */
    private void finishActivity(Bundle bundle) {
        context.getActivity().finish();
    }

    /**
     * Runs on each global layout of the activity root, for example when the keyboard shows or
     * hides. It does nothing while the fragment has no context or the list has no layout manager.
     */
    private void onKeyboardScroll(RecyclerView list, View activityRoot, View actionsButton, int bottomMargin) {
        if (context.getContext() == null || list.getLayoutManager() == null)
            return;
        Keyboard.positionFooter(activityRoot, list, actionsButton, bottomMargin);
    }

    /**
     * Copies the values on the form into the document before handing it to the actions handler, so
     * the chosen action works on what the user entered.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        CurConversion document = documentHolder.getDocument();
        actionsHandler.setDocument(document);
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Shows the cancellable progress dialog, then starts only the requests whose results are
     * missing. The done flags for dictionaries and deal info are cleared first, so
     * isAllRequestsDone waits for the new results.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained()) {
            if (isNeedDocumentNumberRequest())
                requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
        if (!formState.isDictionariesLoaded()) {
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
        if (!formState.isDealInfoLoaded() && isNeedDealInfoRequest()) {
            formState.setDealInfoRequestDone(false);
            loadDealInfo();
        }
    }

    private void showProgressWithCancel() {
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(),
                message, true, false, this::finishActivity);
    }

    /**
     * Called on every start. Data is loaded if it is missing. The form view is built once when the
     * data is ready but no view exists yet, for example after a restore. Listeners attached by an
     * earlier call are replaced on each call.
     */
    @Override
    public void drawForm() {
        // isDataReady works from FormState and the restored fields, so after recreation with
        // everything loaded no request is sent and only the view is rebuilt.
        if (!isDataReady()) {
            prepareData();
        }
        else if (formBuilder.getFormView() == null){
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
        }
        // The listeners below are attached on every call, even while data is still loading.
        View actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setOnClickListener(this::onActionsButtonTapped);
        View activityRoot = context.getActivity().findViewById(ViewIds.activityRoot);
        RecyclerView list = context.rootView.findViewById(ViewIds.recyclerView);
        // The actions button must sit in a RelativeLayout for this cast to succeed. Its bottom
        // margin is passed to Keyboard.positionFooter on every layout and scroll.
        int bottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // Removing the previous listener keeps repeated ON_START calls from stacking listeners
        // that hold the views of earlier calls.
        if (keyboardLayoutListener != null)
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardLayoutListener = () -> onKeyboardScroll(list, activityRoot, actionsButton, bottomMargin);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        if (footerScrollListener != null)
            list.removeOnScrollListener(footerScrollListener);
        // Repositions the footer on every scroll of the list, using the same views and margin as
        // the layout listener.
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRoot, recyclerView, actionsButton, bottomMargin);
            }
        };
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(footerScrollListener);
    }

    /**
     * Starts the worker that gets a new OnlineCurConv document number for the current customer;
     * the result arrives in onRequestDocumentNumberDone or onRequestDocumentNumberFailed.
     */
    @Override
    public void requestDocumentNumber() {
        String workerClassName = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle setupBundle = new Bundle();
        setupBundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        setupBundle.putLong("DateTimeCreate", documentCreationTime);
        setupBundle.putString("DocumentName", "OnlineCurConv");
        MBSClient.instance.pushController.startWorker(context, workerClassName, selectedBank, 56, setupBundle);
    }

    /**
     * Ties loading and polling to the lifecycle. ON_START draws or loads and registers the
     * ActionResult receiver, which ON_STOP unregisters. ON_PAUSE stops polling and drops the
     * debounced posts, and ON_RESUME restarts both.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        switch (event) {
            case ON_START:
                drawForm();
                isLongPolling = true;
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_RESUME: {
                // Повторная отправка отложенного запроса курса
                isLongPolling = true;
                // The parked result is cleared before polling restarts, so it is used once.
                ExchangeDealInfo pi = pausedPollInfo;
                if (pi != null) {
                    pausedPollInfo = null;
                    startLongPolling(pi, pausedPollHash);
                }
                Debouncer rc = requestCatcher;
                if (rc != null) {
                    // A debounced request still pending at pause is posted again as a new
                    // DebounceTask stamped with the current uptime.
                    if (rc.pendingRequest != null) {
                        rc.lastPostTime = SystemClock.uptimeMillis();
                        rc.mainHandler.post(new DebounceTask(rc, rc.lastPostTime, rc.pendingRequest));
                    }
                }
                break;
            }
            case ON_PAUSE: {
                // Отмена отложенных запросов курса
                isLongPolling = false;
                Debouncer rc = requestCatcher;
                if (rc != null) {
                    // Handler.removeCallbacksAndMessages with rc as token removes only the posts
                    // tagged with rc. pendingRequest is left in place, so ON_RESUME can post it
                    // again.
                    rc.mainHandler.removeCallbacksAndMessages(rc);
                }
                break;
            }
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            default:
                break;
        }
    }

    /**
     * RequestHandler entry point. It casts the request to ExchangeDealParams, so only that type
     * may be handed to the Debouncer.
     */
    @Override
    public void handleRequest(Object request) {
        handleRequest((ExchangeDealParams) request);
    }

    public void handleRequest(ExchangeDealParams params) {
        requestDealInfo(params);
    }

    /**
     * The worker name comes from DateFormatter.buildUniqueName on a fixed prefix rather than from
     * documentCreationTime. The bundle carries the params and FormState's lastRequestTime, which
     * stays 0 until an edit sets it.
     */
    private void requestDealInfo(ExchangeDealParams params) {
        String sessionId = DateFormatter.buildUniqueName(new StringBuilder("com.valritix.mbcphone.threads.worker.ExchangeDealInfoDataWorker."));
        String workerName = sessionId;
        Bundle bundle = new Bundle();
        bundle.putLong("EXCHANGE_DEAL_PARAMS_LAST_TIME", formState.getLastRequestTime());
        bundle.putParcelable("EXCHANGE_DEAL_PARAMS", params);
        MBSClient.instance.pushController.startWorker(context, workerName, selectedBank, 144, bundle);
    }

    /**
     * Edit-driven rate request. It marks an edit in progress and updates the key in the same way
     * as loadDealInfo(), so only the response to the latest edit is applied. It stamps the request
     * time and hands the params to the Debouncer instead of sending them at once. It expects the
     * form, and therefore its fields listener, to exist.
     */
    public void loadDealInfo(ExchangeDealParams params) {
        formState.setEditField(true);
        if (params.rateValue == null && params.amount == null) {
            formState.setHashEditForm(null);
            ((CurConversionFieldsListener) formBuilder.getFieldsListener()).resetRatesInfoHint();
        }
        if (params.rateValue == null || params.amount == null) {
            ((CurConversionFieldsListener) formBuilder.getFieldsListener()).resetRatesInfoHint();
        }
        TransferDirection calculationBasis = params.accountType;
        // Overwriting the key here makes responses to earlier edits fail the comparison in
        // onRequestDealInfoDone, so they are dropped.
        formState.setHashEditForm(
                calculationBasis
                        .toString()
                        .concat(params.rateType)
                        .concat(params.currencyBuy)
                        .concat(FormUtils.toStringOrDefault(calculationBasis == TransferDirection.FROM_DEBIT ? params.rateValue : params.amount, "")));
        formState.setLastRequestTime(System.currentTimeMillis());
        // The deal type is looked up by currencySell, and only a SMART_FX type gets contractNumber
        // set here.
        ExchangeDealType dealType = DocumentUtils2.findExchangeDealType(params.currencySell);
        if (dealType != null && dealType.rateType == ExchangeRateType.SMART_FX) {
            params.contractNumber = idForm;
        }
        // The Debouncer is built on first use with the 600 ms delay and then reused for every
        // later edit.
        Debouncer rc = requestCatcher;
        if (rc == null) {
            rc = new Debouncer(this);
            rc.delayMillis = DEAL_INFO_REQUEST_DELAY_IN_MILLIS;
        }
        requestCatcher = rc;
        rc.submit(params);
    }

    /**
     * Handles a deal-info response, which is applied only when the key rebuilt from its params
     * equals the current hashEditForm. A null key, left by clearHashForm or by the no-quote branch
     * of loadDealInfo(), drops every response until a new request sets one. Before the form exists
     * the info becomes initialDealInfo and onRequestDone may build the form; after that it goes to
     * the fields listener.
     */
    public void onRequestDealInfoDone(ExchangeDealInfo dealInfo, long resultHash) {
        ExchangeDealParams info = dealInfo.params;
        TransferDirection calculationBasis = info.accountType;
        if (calculationBasis
                .toString()
                .concat(info.rateType)
                .concat(info.currencyBuy)
                .concat(FormUtils.toStringOrDefault(calculationBasis == TransferDirection.FROM_DEBIT ? info.rateValue : info.amount, ""))
                .equals(formState.getHashEditForm())) {
            // The note is kept as hashForm and sent as contractDate by the next loadDealInfo().
            hashForm = dealInfo.note;
            if (formBuilder.getFieldsListener() != null) {
                ((CurConversionFieldsListener) formBuilder.getFieldsListener()).handleDealInfo(dealInfo, isLongPolling);
            } else {
                initialDealInfo = dealInfo;
                formState.setDealInfoRequestDone(true);
                formState.setDealInfoLoaded(true);
                onRequestDone();
            }
            // Clears the edit-in-progress flag that loadDealInfo(ExchangeDealParams) set, but only
            // for a response that matched the key.
            formState.setEditField(false);
            ExchangeDealType dt = DocumentUtils2.findExchangeDealType(info.currencySell);
            // Only SMART_FX deal types keep polling, and only while the screen is in the
            // foreground (isLongPolling). DocumentUtils2.queryExchangeDealType returns null when
            // no type is found, as findInitialDealType shows, so dt is checked before use.
            if (dt != null && dt.rateType == ExchangeRateType.SMART_FX) {
                if (isLongPolling) {
                    startLongPolling(dealInfo, resultHash);
                }
            }
        }
    }

    /**
     * Starts the next long-poll request from a result. It looks up the deal type by currencySell
     * and uses it without a null check, so every call site reaches it only after a lookup for that
     * currency found a SMART_FX type; this includes the ON_RESUME path, because pausedPollInfo is
     * set only in that branch.
     */
    private void startLongPolling(ExchangeDealInfo info, long hash) {
        ExchangeDealType dt = DocumentUtils2.findExchangeDealType(info.params.currencySell);
        String sessionId = DateFormatter.buildUniqueName(new StringBuilder("com.valritix.mbcphone.threads.worker.CurConversionGetDataWorker."));
        String workerClassName = sessionId;
        Bundle setupBundle = new Bundle();
        // putParcelable keeps the object reference in a Bundle that has not been marshalled, so
        // each getParcelable below returns the same params object. The assignments therefore
        // change what the worker gets: this controller's id as contractNumber, the result's
        // amount, rate and basis, and its note as contractDate.
        setupBundle.putParcelable("EXCHANGE_DEAL_PARAMS", DocumentUtils2.buildExchangeDealParams(info.params.dealType, dt.bankRecordId, info.params.currencyBuy, info.params.rateType, info.params.rateValue, info.params.amount, info.params.accountType, info.params.status));
        ((ExchangeDealParams) setupBundle.getParcelable("EXCHANGE_DEAL_PARAMS")).contractNumber = idForm;
        ((ExchangeDealParams) setupBundle.getParcelable("EXCHANGE_DEAL_PARAMS")).amount = info.params.amount;
        ((ExchangeDealParams) setupBundle.getParcelable("EXCHANGE_DEAL_PARAMS")).rateValue = info.params.rateValue;
        ((ExchangeDealParams) setupBundle.getParcelable("EXCHANGE_DEAL_PARAMS")).accountType = info.params.accountType;
        ((ExchangeDealParams) setupBundle.getParcelable("EXCHANGE_DEAL_PARAMS")).contractDate = info.note;
        // Flag "1" marks the request as long polling. The hash is sent under the LAST_TIME key
        // that requestDealInfo uses for the request time.
        setupBundle.putString("EXCHANGE_DEAL_PARAMS_LONG_POLLING", "1");
        setupBundle.putLong("EXCHANGE_DEAL_PARAMS_LAST_TIME", hash);
        MBSClient.instance.pushController.startWorker(context, workerClassName, selectedBank, 144, setupBundle);
    }

    public void onRequestLongPollingDealInfoDone(ExchangeDealInfo info, long hash) {
        // Long-polling callback: only a result whose key matches the current hash key is applied,
        // and each accepted SMART_FX result starts the next poll while the screen is in the
        // foreground. A stale result ends the chain because it starts no new poll.
        ExchangeDealParams params = info.params;
        TransferDirection calculationBasis = params.accountType;
        if (calculationBasis
                .toString()
                .concat(params.rateType)
                .concat(params.currencyBuy)
                .concat(FormUtils.toStringOrDefault(calculationBasis == TransferDirection.FROM_DEBIT ? params.rateValue : params.amount, ""))
                .equals(formState.getHashEditForm())) {
            // With no form yet, an accepted long-poll result only keeps the chain going; it does
            // not become initialDealInfo and does not clear the edit flag.
            hashForm = info.note;
            if (formBuilder.getFieldsListener() != null) {
                ((CurConversionFieldsListener) formBuilder.getFieldsListener()).handleDealInfo(info, isLongPolling);
            }
            ExchangeDealType dt = DocumentUtils2.findExchangeDealType(params.currencySell);
            if (dt != null && dt.rateType == ExchangeRateType.SMART_FX) {
                if (isLongPolling) {
                    startLongPolling(info, hash);
                } else {
                    // While paused, the result is parked instead of starting a poll. A later
                    // parked result replaces an earlier one, and ON_RESUME restarts the chain from
                    // the last one.
                    pausedPollInfo = info;
                    pausedPollHash = hash;
                }
            }
        }
    }

    /**
     * Each loader callback marks its request done so isAllRequestsDone can count it, and on
     * success also sets the loaded flag; onRequestDone then re-evaluates the whole state.
     */
    @Override
    public void onLoadDictionariesDone(Bundle response) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle errorData) {
        // A failure leaves the data not loaded but the request done, so when nothing else can
        // load, onRequestDone shows the error dialog.
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The document is cast to CurConversion, so the worker must deliver that type. It becomes
        // the source for createDocument and for the first rate params.
        sourceDocument = (CurConversion) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle errorData) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Once the form exists, the failure goes to the fields listener with the params from the
     * bundle. Before that, deal info is marked done but not loaded, so isDataReady stays false and
     * onRequestDone can show the error.
     */
    public void onRequestDealInfoFailed(Bundle b) {
        if (formBuilder.getFieldsListener() != null) {
            ExchangeDealParams bundle = b.getParcelable("EXCHANGE_DEAL_PARAMS");
            ((CurConversionFieldsListener) formBuilder.getFieldsListener()).onRequestDealInfoFailed(bundle);
        } else {
            formState.setDealInfoRequestDone(true);
            formState.setDealInfoLoaded(false);
            onRequestDone();
        }
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // A failed number request counts as done but not obtained, which lets isAllRequestsDone
        // pass while isAllDataExceptDealInfoLoaded stays false for any action other than EDIT.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    /**
     * Nulls the key, so later deal-info and long-poll responses are ignored until a new request
     * sets a key.
     */
    public void clearHashForm() {
        formState.setHashEditForm(null);
    }

    /**
     * Switches polling from outside. With false, the next accepted SMART_FX long-poll result is
     * parked instead of polled again.
     */
    public void setIsLongPolling(boolean bool) {
        isLongPolling = bool;
    }

    /**
     * Writes the same keys that the constructor reads. Form values are synced into the document
     * first, so what the user entered survives recreation.
     */
    @Override
    public void saveState(Bundle outState) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
        if (initialDealType != null) {
            outState.putParcelable("EXCHANGE_DEAL_TYPE", initialDealType);
        }
        if (initialDealInfo != null) {
            outState.putParcelable("EXCHANGE_DEAL_INFO", initialDealInfo);
        }
    }

    /**
     * Receives ActionResult broadcasts between ON_START and ON_STOP. The intent's extras must
     * carry an ACTION_SCENARIO.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            ActionScenario scenario = extra.getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * When canShowAction holds for the finished scenario, the screen closes, with RESULT_OK set
     * only for a confirmed scenario. Otherwise, if the scenario included PUT, the document is
     * restored from the state saved under PUT's name in the scenario extras.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (DocumentActionHelper.canShowAction(scenario)) {
            if (scenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            boolean isPut = scenario.actionIds.contains(ActionType2.PUT);
            if (isPut) {
                String actionPut = ActionType2.PUT.toString();
                Bundle oldState = scenario.extras.getBundle(actionPut);
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), oldState);
            }
        }
    }

    /**
     * Parcelable record of load progress plus the hash key and the last request time. Each
     * accessor locks the instance, so callbacks on other threads see the latest single value.
     */
    public static class FormState implements Parcelable {

        /**
         * Reads the fields in exactly the order writeToParcel writes them: nine flags as bytes,
         * then the key string, then the time. Changing one order without the other shifts every
         * later field.
         */
        private FormState(Parcel in) {
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;
            isDealInfoLoaded = in.readByte() != 0;
            isDealInfoRequestDone = in.readByte() != 0;
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isEditField = in.readByte() != 0;
            hashEditForm = in.readString();
            lastRequestTime = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Booleans are written as bytes 1 or 0. The key may be null after clearHashForm and is
         * read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDealInfoLoaded ? 1 : 0));
            dest.writeByte((byte) (isDealInfoRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isEditField ? 1 : 0));
            dest.writeString(hashEditForm);
            dest.writeLong(lastRequestTime);
        }

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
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
         * A fresh state has every flag false, the key set to an empty string, and lastRequestTime
         * left at 0.
         */
        public FormState() {
            isDictionariesLoaded = false;
            isDictionariesRequestDone = false;
            isDealInfoLoaded = false;
            isDealInfoRequestDone = false;
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
            isEditField = false;
            hashEditForm = "";
        }

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized boolean isDealInfoLoaded() {
            return isDealInfoLoaded;
        }

        public synchronized boolean isDealInfoRequestDone() {
            return isDealInfoRequestDone;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized boolean isEditField() {
            return isEditField;
        }

        public synchronized long getLastRequestTime() {
            return lastRequestTime;
        }

        public synchronized String getHashEditForm() {
            return hashEditForm;
        }

        public synchronized void setDictionariesLoaded(boolean isDictionariesLoaded) {
            this.isDictionariesLoaded = isDictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean isDictionariesRequestDone) {
            this.isDictionariesRequestDone = isDictionariesRequestDone;
        }

        public synchronized void setDealInfoLoaded(boolean isDealInfoLoaded) {
            this.isDealInfoLoaded = isDealInfoLoaded;
        }

        public synchronized void setDealInfoRequestDone(boolean isDealInfoRequestDone) {
            this.isDealInfoRequestDone = isDealInfoRequestDone;
        }

        public synchronized void setDocumentNumberObtained(boolean isDocumentNumberObtained) {
            this.isDocumentNumberObtained = isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean isDocumentNumberRequestDone) {
            this.isDocumentNumberRequestDone = isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        public synchronized void setEditField(boolean isEditField) {
            this.isEditField = isEditField;
        }

        public synchronized void setLastRequestTime(long lastRequestTime) {
            this.lastRequestTime = lastRequestTime;
        }

        public synchronized void setHashEditForm(String hashEditForm) {
            this.hashEditForm = hashEditForm;
        }

        /**
         * Each pair of flags separates a result arriving (RequestDone) from the data being usable
         * (Loaded or Obtained). onRequestDone relies on this to tell a request still waiting from
         * one that failed.
         */
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDealInfoLoaded;
        private boolean isDealInfoRequestDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isEditField;
        private long lastRequestTime;
        private String hashEditForm;
    }
}
