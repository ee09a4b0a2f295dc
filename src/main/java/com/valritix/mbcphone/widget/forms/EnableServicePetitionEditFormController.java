/*
 * Drives the edit form for an enable-service petition by collecting up to three asynchronous
 * inputs before building the form: a document number, the stored document, and the service
 * parameters. Each input comes from a background worker, and each answer lands in a callback that
 * records its result in FormState and then calls the shared onRequestDone join point, which builds
 * the form once everything needed has arrived. Lifecycle events call drawForm on ON_START, and the
 * same events register and unregister the receiver for action results. saveState and the
 * constructor carry the document, FormState and parameters across recreation. The controller also
 * handles attachment picking limits, uploads, and downloading or opening attachments.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.ServiceParams;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffGroup;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.util.DialogHelper;
import views.ViewFinder;
import app.format.DateFormatter;
import app.parse.FragmentStringUtils;
import app.model.BankData;
import app.model.ConfigKey;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.FormUtils;
import app.attachment.upload.FileUploadRequest;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.UploadListener;

import java.io.File;

/**
 * Acts as the worker callback target, the lifecycle observer and the upload listener for a single
 * fragment, so every callback mutates the same FormState and document holder.
 */
public class EnableServicePetitionEditFormController
        implements IDocumentEditFormController,
        RequestCallback,
        IExportPresenter,
        UploadListener, LifecycleEventObserver {

    /**
     * Host fragment that supplies the arguments, views, activity and lifecycle used throughout.
     */
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;
    private final String actionId;
    private final String bankRecordId;
    private final DocumentActionsHandler actionsHandler;
    private final EnableServicePetitionEditFormBuilder formBuilder;

    private final int attachmentMaxCount;
    private final Double attachmentsMaxTotalSizeInKb;

    private final BankData bankData;

    /**
     * Completion and success flags for each request, plus the attachment target; restored from the
     * bundle so requests already answered are not repeated after recreation.
     */
    private final FormState formState;

    private final EnableServicePetitionDocumentHolder documentHolder;

    /**
     * Set only by onLoadDocumentDone, so it stays null for "NEW" and until a non-new load
     * succeeds; loadServiceParams and isNeedServiceParamsRequest read it when the action is not
     * "NEW".
     */
    private EnableServicePetition sourceDocument;

    private ServiceParams serviceParams;

    /**
     * Captured once per controller; it is the suffix of every worker name started here and the
     * DateTimeCreate sent with the number request.
     */
    private final long documentCreationTime;

    private String obtainedDocumentNumber;

    /**
     * Lets handleProgressCancel tell whether a cancel should abort an attachment download or leave
     * the screen.
     */
    private boolean isDownloadAttachmentFired;

    /**
     * Last accepted click on the actions button, used for the one-second debounce.
     */
    private long actionsLastClickTime = 0L;
    /**
     * Both listeners are kept so that a later drawForm can remove the old instance before adding a
     * new one, since ON_START can fire many times.
     */
    private ViewTreeObserver.OnGlobalLayoutListener drawFormLayoutListener;
    private RecyclerView.OnScrollListener drawFormScrollListener;
    private final String serviceId;
    private final FileUploadRequest attachmentLoader;
    private final Tariff tariff;

    public EnableServicePetitionEditFormController(BaseFragment context, Bundle bundle) {
        this.context = context;
        broadcastManager = MBSClient.instance.localBroadcasts;
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();
        // On recreation the saved state is reused; a fresh FormState starts with no pending
        // attachment block (position -1).
        formState = bundle != null ? (FormState) bundle.getParcelable("FormState") : new FormState();
        serviceParams = bundle != null ? (ServiceParams) bundle.getParcelable("SERVICE_SETTINGS") : null;
        actionId = context.getArguments().getString("ActionID");
        bankRecordId = context.getArguments().getString("BankRecordID", "");
        serviceId = context.getArguments().getString("SERVICE_ID", "");
        formBuilder = new EnableServicePetitionEditFormBuilder(bankData);
        actionsHandler = new DocumentActionsHandler(context, bankData);
        tariff = context.getArguments().getParcelable("Tariff");
        TariffGroup tariffGroup = context.getArguments().getParcelable("TariffGroup");
        String contractId = context.getArguments().getString("ContractID");
        String customerId = context.getArguments().getString("BranchBankRecordId");
        // With a tariff in the arguments the holder also receives the tariff group and contract
        // id; without one it gets only the customer id.
        documentHolder = tariff != null ? new EnableServicePetitionDocumentHolder(customerId, tariff, tariffGroup, contractId)
                : new EnableServicePetitionDocumentHolder(customerId);
        // A restored document and its parameters are handed back to the holder so the form can be
        // rebuilt without reloading.
        if (bundle != null && bundle.containsKey("Document")) {
            documentHolder.setDocument((EnableServicePetition) bundle.getParcelable("Document"));
            documentHolder.setServiceParams(serviceParams);
        }
        final int attachmentValueFromConfig = app.util.ValueParser.parseIntOrDefault(0, MBSClient.instance.sessionManager.getSettings()
                .getSetting("ServiceManagement", ConfigKey.SERVICES_ATTACHMENT_MAX_COUNT.toString()));
        // Any setting that parses to zero or less, including the 0 fallback, gives a limit of 10
        // attachments; a setting of "5" gives 5.
        attachmentMaxCount = attachmentValueFromConfig <= 0 ? 10 : attachmentValueFromConfig;
        final double attachmentTotalSizeInKb = app.util.ValueParser.parseDoubleOrDefault(0d, MBSClient.instance.sessionManager.getSettings()
                .getSetting("ServiceManagement", ConfigKey.SERVICES_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()));
        // The same fallback rule applies to the total size, so 0 or less becomes 20480 KB.
        attachmentsMaxTotalSizeInKb = Double.compare(attachmentTotalSizeInKb, 0d) <= 0 ? 20480d : attachmentTotalSizeInKb;

        attachmentLoader = new FileUploadRequest();
        final double attachmentSizeInKb = app.util.ValueParser.parseDoubleOrDefault(0d, MBSClient.instance.sessionManager.getSettings()
                .getSetting("ServiceManagement", ConfigKey.SERVICES_ATTACHMENT_MAX_SIZE_KB.toString()));
        // Per-file limit in bytes: the KB value is truncated to int, then multiplied by 1024, so
        // the 10240 KB default gives 10485760 bytes and 1.5 KB gives 1024.
        attachmentLoader.maxFileSize = Double.valueOf(Double.compare(attachmentSizeInKb, 0d) <= 0 ? 10240d
                : attachmentSizeInKb).intValue() * 1024;
        // The default total of 20480 KB becomes 20971520 bytes for the uploader.
        attachmentLoader.maxTotalSize = attachmentsMaxTotalSizeInKb.intValue() * 1024;
        // From here on, lifecycle events reach onStateChanged, which draws the form and manages
        // the broadcast receiver.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Registered on ON_START and unregistered on ON_STOP, so it receives "ActionResult" broadcasts
     * only while the fragment is started.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * When the helper allows the scenario, the activity finishes, reporting RESULT_OK only if the
     * scenario was confirmed; otherwise a scenario that includes PUT restores the document from
     * the extras stored under PUT's string key.
     */
    private void catchActionResult(final ActionScenario scenario) {
        if (DocumentActionHelper.canShowAction(scenario)) {
            if (scenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (scenario.actionIds.contains(ActionType2.PUT)) {
            String actionId = ActionType2.PUT.toString();
            Bundle extras = scenario.extras.getBundle(actionId);
            DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), extras);
        }
    }

    /**
     * Starts a worker to fetch one attachment of the loaded document; the view is tagged with the
     * worker name and this controller, and cancelDownloadAttachment clears both tags again.
     */
    private void downloadAttachment(final String bankRecordId, final String attachmentName, final boolean isImage) {
        if (context.getView() == null) {
            // A fragment without a view has nothing to tag, so the download is not started at all.
            return;
        }
        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        Bundle bundle = FragmentStringUtils.bundleOfPairs("ActionID", "DOWNLOAD"
                , "DocumentType", "ServiceConnection");
        String documentId = documentHolder.getDocument().bankRecordId;
        bundle.putString("DOCUMENT_ID", documentId);
        bundle.putString("BankRecordID", bankRecordId);
        bundle.putString("Name", attachmentName);
        // Only image downloads carry the service id, taken from the loaded document.
        if (isImage) {
            String serviceId = documentHolder.getDocument().getStringValue("ServiceId");
            bundle.putString("SERVICE_ID", serviceId);
        }
        // The worker name is a class-name prefix with a timestamp appended; the image and
        // non-image paths differ in worker class and task id.
        String workerClassName = DateFormatter.appendTimestamp(FragmentStringUtils.newBuilderWith(isImage
                ? "com.valritix.mbcphone.threads.worker.DownloadServiceAttachmentDataWorker."
                : "com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        int taskId = isImage ? 175 : 95;
        context.getView().setTag(workerClassName);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerClassName, bankData, taskId, bundle);
    }

    /**
     * True for "NEW" without a tariff, or for any other action once the document has loaded and
     * its "Tariff" meta field is not "1"; for example, an edited document whose field is "1" needs
     * no request, and a non-new document that has not loaded yet returns false.
     */
    private boolean isNeedServiceParamsRequest() {
        return "NEW".equals(actionId) && tariff == null
                || (!"NEW".equals(actionId) && formState.isDocumentLoaded()
                && !"1".equals(FormUtils.toStringOrDefault(sourceDocument.getMetaField("Tariff").value, "")));
    }

    /**
     * Fetches the stored petition by its record id; the answer arrives in onLoadDocumentDone or
     * onLoadDocumentFailed.
     */
    private void loadDocument() {
        String workerName = "com.valritix.mbcphone.threads.worker.EnableServicePetitionGetDataWorker." + documentCreationTime;
        Bundle bundle = new Bundle();
        bundle.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.startWorker(context, workerName, bankData, 173, bundle);
    }

    /**
     * For "NEW" the service id comes from the fragment arguments, otherwise from the loaded
     * document, so for other actions this must run only after sourceDocument is set.
     */
    private void loadServiceParams() {
        String workerName = "com.valritix.mbcphone.threads.worker.ServiceParamsDataWorker." + documentCreationTime;
        Bundle bundle = FragmentStringUtils.bundleOf("SERVICE_ID", "NEW".equals(actionId) ? serviceId
                : sourceDocument.getStringValue("ServiceId"));
        context.rootView.setTag(workerName);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerName, bankData, 174, bundle);
    }

    /**
     * Join point reached after each request answers, whether it succeeded or failed; it may start
     * the deferred parameters request, build the form, or report an unrecoverable load.
     */
    private void onRequestDone() {
        //если документ не новый, то
        //проверим здесь, нужно ли сделать запрос параметров услуги
        final boolean needServiceParamsRequest = !"NEW".equals(actionId) && isAllDataExceptServiceParamsLoaded() //все данные загружены, кроме параметров
                && isNeedServiceParamsRequest() && !formState.isServiceParamsRequestDone(); //и параметры еще надо загрузить
        if (needServiceParamsRequest) {
            loadServiceParams();
        }
        //постараемся показать макет, если все данные загружены (в том числе параметры услуги)
        if (isDataReady()) {
            documentHolder.setServiceParams(serviceParams);
            // The holder combines the loaded source (null for "NEW"), the obtained number, the
            // creation time and the action into the document the form edits.
            final EnableServicePetition document = documentHolder.createDocument(sourceDocument, obtainedDocumentNumber,
                    documentCreationTime, actionId);
            formBuilder.setFormView(context.rootView);
            formBuilder.setServiceParams(serviceParams);
            formBuilder.buildForm(document, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            hideProgress();
        }
        // Every needed request has answered but some required data is missing, so the user sees
        // the error dialog and the activity finishes when it is dismissed.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String errorMessage = ResourceStrings.getString(context.getContext(),
                    ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), errorMessage
                    , this::handleRequestDoneFinish);
        }
    }

    /**
     * The dialog can be cancelled, and its cancel goes to handleProgressCancel, which decides
     * between stopping a download and leaving the screen.
     */
    private void showProgressWithCancel() {
        String progressMessage = ResourceStrings.getString(context.getContext(),
                ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), progressMessage,
                true, false, this::handleProgressCancel);
    }

    /**
     * When data is missing, drawForm only starts the requests, and onRequestDone builds the form
     * later; when data is ready, it builds the form only if the builder has no view yet, as after
     * recreation with restored state.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else {
            if (formBuilder.getFormView() == null) {
                formBuilder.setFormView(context.rootView);
                formBuilder.setServiceParams(serviceParams);
                formBuilder.buildForm(documentHolder.getDocument(), actionId);
                actionsHandler.setDocument(documentHolder.getDocument());
            }
        }

        // The actions button and footer wiring run on every call, whether or not the data is
        // ready.
        context.rootView.findViewById(ViewIds.actionsButton).setOnClickListener(this::handleActionsButtonClick);

        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        final View actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        // The button's original bottom margin is captured once per call and passed to every footer
        // repositioning.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // The previous layout listener is removed first, so repeated calls never leave more than
        // one attached.
        if (drawFormLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(drawFormLayoutListener);
        }
        drawFormLayoutListener = () -> handleDrawFormLayout(
                recyclerView, activityRootView, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(drawFormLayoutListener);

        // The scroll listener is replaced the same way, so the footer is repositioned once per
        // scroll event.
        if (drawFormScrollListener != null) {
            recyclerView.removeOnScrollListener(drawFormScrollListener);
        }
        drawFormScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(drawFormScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }


    /**
     * ON_START draws the form and starts listening for action results, while ON_STOP stops
     * listening; other events are ignored.
     */
    @Override
    public void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
        switch (event) {
            case ON_START: {
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            }
            case ON_STOP: {
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            }
        }
    }

    /**
     * Records which block receives the attachment and that block's current total size before the
     * picker opens; onFilePicked and consumeAttachment read these values back.
     */
    public void openAttachmentChooserIfAllowed(final int listPosition, final int attachmentsCount,
                                               final double totalAttachmentSizeInKB) {
        formState.setBlockPositionToAddAttachment(listPosition);
        formState.setBlockListTotalAttachmentsSize(totalAttachmentSizeInKB);
        FormUtils.pickAttachmentFile((AppCompatActivity) context.getActivity(), attachmentsCount,
                totalAttachmentSizeInKB, attachmentMaxCount, attachmentsMaxTotalSizeInKb, null);
    }

    /**
     * The request is keyed by the current customer, the creation time and the document name; the
     * answer arrives in onRequestDocumentNumberDone or onRequestDocumentNumberFailed.
     */
    @Override
    public void requestDocumentNumber() {
        String workerName = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        bundle.putLong("DateTimeCreate", documentCreationTime);
        bundle.putString("DocumentName", "ServiceConnection");
        MBSClient.instance.pushController.startWorker(context, workerName, bankData, 56, bundle);
    }

    /**
     * Service-parameter answer: null data marks the request as done but not loaded, so isDataReady
     * stays false while parameters are needed.
     */
    @Override
    public void onRequestDone(final Bundle arguments, final Object data) {
        serviceParams = (ServiceParams) data;
        formState.setServiceParamsLoaded(serviceParams != null);
        formState.setServiceParamsRequestDone(true);
        onRequestDone();
    }

    /**
     * Resets the download flag and clears both view tags set by downloadAttachment, when a view
     * still exists.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * A failed number request still counts here, because only its done flag is checked, but the
     * document must actually have loaded unless the action is "NEW".
     */
    private boolean isAllDataExceptServiceParamsLoaded() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    /**
     * True once each needed request has answered, whatever the outcome; together with a false
     * isDataReady this triggers the error dialog.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && (formState.isServiceParamsRequestDone() || !isNeedServiceParamsRequest());
    }

    /**
     * Ready means the number and document conditions hold and the parameters are either loaded or
     * not needed.
     */
    private boolean isDataReady() {
        return isAllDataExceptServiceParamsLoaded()
                && (formState.areServiceParamsLoaded() || !isNeedServiceParamsRequest());
    }

    /**
     * Under "EDIT" a number is never requested; any other action needs one until one is obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    private void handleActionsButtonClick(View view) {
        // Clicks within 1000 ms of the last accepted click are dropped, and only accepted clicks
        // update the timestamp.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Skips repositioning while the fragment is detached or the list has no layout manager yet.
     */
    private void handleDrawFormLayout(RecyclerView recyclerView, View activityRootView
            , View actionsButton, final int buttonBottomMargin) {
        if (context.getContext() == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
    }

    private void handleRequestDoneFinish(Bundle arguments) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * The flag is read before cancelDownloadAttachment resets it; a cancel during a download only
     * closes the dialog, while a cancel during the initial load finishes the activity.
     */
    private void handleProgressCancel(final Bundle arguments) {
        final boolean wasDownloadFired = isDownloadAttachmentFired;
        if (wasDownloadFired) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() == null) {
            return;
        }
        if (wasDownloadFired) {
            hideProgress();
        } else {
            context.getActivity().finish();
        }
    }

    /**
     * Form field values are copied into the document first, so the actions dialog works on the
     * user's current edits.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Starts only the requests that are still unsatisfied; for a non-new document the parameters
     * check is false until the document loads, so that request is started from onRequestDone
     * instead.
     */
    private void prepareData() {
        showProgressWithCancel();
        //делаем запрос номера только если не получили его ранее (но он нужен)
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        //если не загрузили документ ранее
        if (!formState.isDocumentLoaded()) {
            //в режиме нового документа не грузим его
            if (!"NEW".equals(actionId)) {
                loadDocument();
            }
        }
        //если не загрузили параметры услуги ранее, то
        if (!formState.areServiceParamsLoaded()) {
            //проверим здесь, нужно ли сделать запрос параметров услуги
            //если так, то сделаем запрос
            if (isNeedServiceParamsRequest()) {
                // The done flag is cleared so that isAllRequestsDone waits for this new answer.
                formState.setServiceParamsRequestDone(false);
                loadServiceParams();
            }
        }
    }

    /**
     * The form is built first if needed, because the attachment is added through the builder's
     * fields listener at the block recorded earlier; the pending block is reset afterwards.
     */
    @Override
    public void consumeAttachment(final String filePath, final String fileName, final double fileSizeInKB,
                                  final String fileType) {
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        ((EnableServicePetitionFieldsListener) formBuilder.getFieldsListener())
                .addAttachment(filePath, fileName, fileSizeInKB, fileType
                        , formState.getBlockPositionToAddAttachment());
        formState.resetAttachmentsData();
    }

    @Override
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {

    }

    @Override
    public void onFileDownloadFailed() {
        // Closes the progress dialog and clears the download state and view tags.
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * After the download completes, the file opens only if the fragment is still attached.
     */
    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();
        Context ctx = context.getContext();
        if (ctx != null) {
            ViewFinder.openFile(ctx, file);
        }
    }

    /**
     * Picks are ignored unless a block was recorded (position 0 or more); the block total is
     * converted from KB to bytes, so 2048.5 KB gives 2097664.
     */
    public void onFilePicked(final Uri uri) {
        if (formState.getBlockPositionToAddAttachment() >= 0) {
            long maxTotalSizeInBytes =
                    Double.valueOf(formState.getBlockListTotalAttachmentsSize() * 1024d).longValue();
            attachmentLoader.startUpload(context, this, uri, maxTotalSizeInBytes);
        }
    }

    @Override
    public void onLoadDocumentDone(final BaseDocument document) {
        // The loaded document becomes the source for createDocument and supplies the service id
        // for later requests.
        sourceDocument = (EnableServicePetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(final Bundle arguments) {
        // The request counts as answered but not loaded, so for a non-new action isDataReady stays
        // false and the error dialog follows.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(final String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // The number is kept for createDocument, and the obtained flag stops prepareData from
        // asking again after recreation.
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // A failed number request is still marked done, which lets onRequestDone proceed without a
        // number.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * The failure marks the request done, so once the other requests have answered the load error
     * dialog is shown after the toast.
     */
    @Override
    public void onRequestFailed(final Bundle arguments, final String message, final String resultCode) {
        formState.setServiceParamsLoaded(false);
        formState.setServiceParamsRequestDone(true);
        // The toast is skipped when the fragment is no longer attached to a context.
        if (context.getContext() != null) {
            DialogHelper.showToast(context.getContext(), message);
        }
        onRequestDone();
    }

    /**
     * Field values are synced into the document before it is parcelled, so in-progress edits
     * survive; the constructor reads back the "Document", "FormState" and "SERVICE_SETTINGS" keys.
     */
    @Override
    public void saveState(final Bundle bundle) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            bundle.putParcelable("Document", documentHolder.getDocument());
        }
        bundle.putParcelable("FormState", formState);
        if (serviceParams != null) {
            bundle.putParcelable("SERVICE_SETTINGS", serviceParams);
        }
    }

    /**
     * An empty path means the attachment exists only on the server and must be downloaded;
     * otherwise the local file opens if it exists, and an error is shown if it does not.
     */
    public void shareAttachment(final String attachmentPath, final String bankRecordId,
                                final String attachmentName, final boolean isImage) {
        FragmentActivity activity = context.getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(attachmentPath)) {
            downloadAttachment(bankRecordId, attachmentName, isImage);
        } else {
            File image = new File(attachmentPath);
            if (image.exists()) {
                ViewFinder.openFile(activity, image);
            } else {
                String errorMessage = ResourceStrings.getString(activity,
                        ResourceIds.errorAttachmentLoad);
                DialogHelper.showInfo((AppCompatActivity) activity, errorMessage);
            }
        }
    }

    /**
     * Parcelable holder for the request flags and the pending attachment target, saved by
     * saveState and restored in the controller's constructor.
     */
    public static class FormState implements Parcelable {

        public static final Parcelable.Creator<FormState> CREATOR
                = new Parcelable.Creator<FormState>() {
            public FormState createFromParcel(final Parcel in) {
                return new FormState(in);
            }

            public FormState[] newArray(final int size) {
                return new FormState[size];
            }
        };
        private int blockPositionToAddAttachment;
        private double blockListTotalAttachmentsSize;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean areServiceParamsLoaded;
        private boolean isServiceParamsRequestDone;

        /**
         * A fresh state starts with no pending attachment block.
         */
        public FormState() {
            resetAttachmentsData();
        }

        /**
         * Fields must be read in the exact order writeToParcel writes them: six flag bytes, then
         * the int, then the double.
         */
        private FormState(final Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            areServiceParamsLoaded = in.readByte() != 0;
            isServiceParamsRequestDone = in.readByte() != 0;
            blockPositionToAddAttachment = in.readInt();
            blockListTotalAttachmentsSize = in.readDouble();
        }

        public synchronized boolean areServiceParamsLoaded() {
            return areServiceParamsLoaded;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public double getBlockListTotalAttachmentsSize() {
            return blockListTotalAttachmentsSize;
        }

        public int getBlockPositionToAddAttachment() {
            return blockPositionToAddAttachment;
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

        public synchronized boolean isServiceParamsRequestDone() {
            return isServiceParamsRequestDone;
        }

        /**
         * Position -1 with size 0 means nothing is pending, and onFilePicked ignores picks in that
         * state.
         */
        public void resetAttachmentsData() {
            this.blockPositionToAddAttachment = -1;
            this.blockListTotalAttachmentsSize = 0d;
        }

        public void setBlockListTotalAttachmentsSize(final double blockListTotalAttachmentsSize) {
            this.blockListTotalAttachmentsSize = blockListTotalAttachmentsSize;
        }

        public void setBlockPositionToAddAttachment(final int blockPositionToAddAttachment) {
            this.blockPositionToAddAttachment = blockPositionToAddAttachment;
        }

        public synchronized void setDocumentLoaded(final boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentNumberObtained(final boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(final boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(final boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public synchronized void setServiceParamsLoaded(final boolean serviceParamsLoaded) {
            areServiceParamsLoaded = serviceParamsLoaded;
        }

        public synchronized void setServiceParamsRequestDone(final boolean serviceParamsRequestDone) {
            isServiceParamsRequestDone = serviceParamsRequestDone;
        }

        /**
         * The write order here must stay in step with the Parcel constructor; adding a field means
         * changing both.
         */
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (areServiceParamsLoaded ? 1 : 0));
            dest.writeByte((byte) (isServiceParamsRequestDone ? 1 : 0));
            dest.writeInt(blockPositionToAddAttachment);
            dest.writeDouble(blockListTotalAttachmentsSize);
        }
    }
}
