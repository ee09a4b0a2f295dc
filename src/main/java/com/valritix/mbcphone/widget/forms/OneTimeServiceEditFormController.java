/*
 * Runs the edit form for a one-time service document. Its data arrives through background workers
 * keyed by tag: a document number, the source document, the service type, and, for a copy, each
 * attachment in turn, downloaded and then uploaded again. FormState records, for every request,
 * whether it finished and whether it succeeded, and it survives instance-state saves. Every
 * callback ends in onRequestDone, which builds the form once the needed data is present. If every
 * request has finished but data is still missing, it shows an error dialog that closes the
 * activity. The controller also opens, downloads and uploads attachments, and it handles
 * action-result broadcasts between ON_START and ON_STOP.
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
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import app.attachment.upload.FileUploadRequest;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.UploadListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.format.DateFormatter;
import app.model.BankData;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.util.FormUtils;
import views.ViewFinder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The controller of the form of one-time service and its parts.
 */
public class OneTimeServiceEditFormController implements IDocumentEditFormController, RequestCallback,
        IExportPresenter, UploadListener, LifecycleEventObserver {
    /**
     * Bundle key for the service type; saveState writes it and the constructor reads it back.
     */
    private static final String BUNDLE_KEY_ONE_TIME_SERVICE_TYPE = "ONE_TIME_SERVICE_TYPE";

    /**
     * Number returned by the document-number worker; passed to createDocument and kept across
     * recreation.
     */
    private String obtainedDocumentNumber;
    /**
     * Document fetched by the data worker for every action except NEW; it supplies the service
     * type id and, for COPY, the attachments to re-upload.
     */
    private OneTimeService sourceDocument;
    /**
     * Result of the service type worker; a null result leaves the type marked as not loaded, which
     * blocks isDataReady.
     */
    private OneTimeServiceType oneTimeServiceType;
    private final OneTimeServiceEditFormBuilder formBuilder;
    private final OneTimeServiceActionsHandler actionsHandler;
    private final OneTimeServiceDocumentHolder documentHolder;
    private final FileUploadRequest attachmentLoader;
    /**
     * Queue of attachments being re-uploaded for a copy; index 0 is the one in progress and is
     * removed only after its upload result arrives. It stays null until loadAttachments finds an
     * attachment meta field.
     */
    private ArrayList<DocumentAttachment> attachmentList;
    private final BaseFragment context;
    private final BankData bankData;
    private final String actionId;
    private final String bankRecordId;
    private final String branchBankRecordId;
    private final String oneTimeServiceTypeId;
    /**
     * Start of today in milliseconds; used as the suffix of several worker tags and as the
     * creation time sent with the document-number request.
     */
    private final long documentCreationTime;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Limit on the total attachment size in KB, passed to the file chooser and, converted to
     * bytes, to the upload loader.
     */
    private final Double attachmentsMaxTotalSizeInKb;
    private final FormState formState;
    private final int attachmentMaxCount;
    /**
     * True while a user-started attachment download runs, so that cancelling the progress dialog
     * stops only the download instead of closing the screen.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Time of the last accepted actions-button click, from the elapsed-realtime clock.
     */
    private long actionsLastClickTime = 0;

    /**
     * Restores the request flags, source document, service type and number from savedInstanceState
     * when there is one, so a recreated form does not request again what it already has. Reads the
     * action and ids from the fragment arguments, which must be present. Reads the attachment
     * limits from settings and observes the fragment lifecycle.
     */
    public OneTimeServiceEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;

        broadcastManager = MBSClient.instance.broadcastManager;
        bankData = (BankData) MBSClient.instance.workerManager.bankData;
        documentCreationTime = DateUtils.getTodayMillis();

        formState = savedInstanceState != null ?
                savedInstanceState.getParcelable("FormState") :
                new FormState();
        oneTimeServiceType = savedInstanceState != null ?
                savedInstanceState.getParcelable(BUNDLE_KEY_ONE_TIME_SERVICE_TYPE) :
                null;
        sourceDocument = savedInstanceState != null ?
                savedInstanceState.getParcelable("SourceDocument") :
                null;
        obtainedDocumentNumber = savedInstanceState != null ?
                savedInstanceState.getString("ObtainedDocumentNumber") :
                null;
        actionId = context.getArguments().getString("ActionID");
        bankRecordId = context.getArguments().getString("BankRecordID", "");
        oneTimeServiceTypeId = context.getArguments().getString("ONE_TIME_SERVICE_TYPE_ID", "");
        branchBankRecordId = context.getArguments().getString("BranchBankRecordId", "");

        formBuilder = new OneTimeServiceEditFormBuilder(bankData);
        actionsHandler = new OneTimeServiceActionsHandler(context, bankData);
        documentHolder = new OneTimeServiceDocumentHolder();
        // The document key exists only if saveState found a document in the holder, so a screen
        // recreated before the form was built starts without one.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument(savedInstanceState.getParcelable("Document"));
            documentHolder.setOneTimeServiceType(oneTimeServiceType);
        }
        // Any parsed value of zero or less, including the 0 default, falls back to 10 attachments.
        int maxCount = app.util.ValueParser.parseIntOrDefault(0, MBSClient.instance.sessionManager.getSettings().getSetting(
                "OneTimeService",
                ConfigKey.ONE_TIME_SERVICE_ATTACHMENT_MAX_COUNT.toString()));
        attachmentMaxCount = maxCount <= 0 ? 10 : maxCount;
        double maxSizeKb = app.util.ValueParser.parseDoubleOrDefault(0.0d, MBSClient.instance.sessionManager.getSettings().getSetting(
                "OneTimeService",
                ConfigKey.ONE_TIME_SERVICE_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()));
        // A zero or negative setting gives 20480 KB, so maxTotalSize below becomes 20480 * 1024 =
        // 20971520 bytes.
        attachmentsMaxTotalSizeInKb = Double.valueOf(
                Double.compare(maxSizeKb, 0.0d) <= 0 ? 20480.0d : maxSizeKb);

        attachmentLoader = new FileUploadRequest();
        // The variable is reused for the per-file limit in KB.
        maxSizeKb = app.util.ValueParser.parseDoubleOrDefault(0.0d, MBSClient.instance.sessionManager.getSettings().getSetting(
                "OneTimeService",
                ConfigKey.ONE_TIME_SERVICE_ATTACHMENT_MAX_SIZE_KB.toString()));
        // Converts KB to bytes after truncating to an int: the default 10240 KB gives 10485760
        // bytes, while a setting of 1.5 KB gives 1 * 1024 = 1024 bytes.
        attachmentLoader.maxFileSize = Double.valueOf(
                (Double.compare(maxSizeKb, 0.0d) <= 0 ? 10240.0d : maxSizeKb)).intValue() *
                (1024);
        attachmentLoader.maxTotalSize =
                attachmentsMaxTotalSizeInKb.intValue() * (1024);

        // From here on, ON_START draws the form and registers the broadcast receiver, and ON_STOP
        // unregisters it.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Runs from a global layout listener, which can fire after the fragment has lost its context
     * or before the list has a layout manager. Hence the early return.
     */
    private void adjustForKeyboardLayout(RecyclerView recyclerView,
                                         View topDecor,
                                         View bottomDecor,
                                         int bottomDecorMarginInPixels) {
        // ensure that current fragment is still available
        if (context.getContext() == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        Keyboard.positionFooter(topDecor, recyclerView, bottomDecor,
                bottomDecorMarginInPixels);
    }

    /**
     * If the scenario is one DocumentActionHelper reports as shown, the activity finishes, with
     * RESULT_OK only when the action was confirmed. Otherwise, when the scenario includes PUT, the
     * document is restored from the extras bundle stored under the PUT key.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (DocumentActionHelper.canShowAction(scenario)) {
            if (scenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (scenario.actionIds.contains(ActionType2.PUT)) {
            String key = ActionType2.PUT.toString();
            Bundle bundle = scenario.extras.getBundle(key);
            DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), bundle);
        }
    }

    /**
     * Clears the flag and both tags that downloadAttachment set on the fragment view.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    /**
     * Starts a user-requested download with a cancellable progress dialog. Service attachments use
     * request type 199 and the service worker tag; ordinary ones use 95, the same type used for
     * the copy queue. The result comes back in onFileDownloaded or onFileDownloadFailed.
     */
    private void downloadAttachment(String bankRecordId, String fileName, boolean isService) {
        if (context.getView() == null) return;

        showProgressWithCancel();
        isDownloadAttachmentFired = true;

        Bundle args = FragmentStringUtils.bundleOfPairs(
                "ActionID",
                "DOWNLOAD",
                "DocumentType",
                "OneTimeService"
        );
        args.putString("DOCUMENT_ID", documentHolder.getDocument().bankRecordId);
        args.putString("BankRecordID", bankRecordId);
        args.putString("Name", fileName);
        if (isService) {
            // For NEW the service id comes from the fragment arguments; otherwise it comes from
            // the loaded source document, which must exist.
            args.putString(
                    "SERVICE_ID",
                    "NEW".equals(actionId) ? oneTimeServiceTypeId :
                            sourceDocument.getStringValue("OneTimeServiceTypeID")
            );
        }
        String workerTag =
                DateFormatter.appendTimestamp(
                        isService ?
                                FragmentStringUtils.newBuilderWith("com.valritix" +
                                        ".mbcphone.threads.worker" +
                                        ".DownloadServiceAttachmentDataWorker.") :
                                FragmentStringUtils.newBuilderWith("com.valritix" +
                                        ".mbcphone.threads.worker.GetAttachmentDataWorker.")
                );
        int requestType = isService ? 199
                                    : 95;
        // The worker tag and this controller are stored on the view before the worker starts,
        // under the same two tags that cancelDownloadAttachment clears.
        context.getView().setTag(workerTag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.workerManager.startWorker(context, workerTag, bankData, requestType, args);
    }

    /**
     * Clicks less than 1000 ms after the last accepted one are ignored. With clicks at 5000 and
     * 5600 ms, the second is dropped and the timestamp stays 5000, so a click at 6100 ms is
     * accepted.
     */
    private void handleActionsClick(View v) {
        // Intercept rapid clicks to decrease risk of showing the dialog twice, for example.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();

        // hide soft input keyboard
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * The flag is read before cancelDownloadAttachment resets it. Cancelling during a user
     * download only hides the progress dialog; cancelling during the initial data load finishes
     * the activity.
     */
    private void handleProgressCancel(Bundle data) {
        boolean wasDownloadFired = isDownloadAttachmentFired;
        if (wasDownloadFired) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() != null) {
            if (wasDownloadFired) {
                hideProgress();
            } else {
                context.getActivity().finish();
            }
        }
    }

    /**
     * Listener of the load-error dialog; closes the screen because the form cannot be built.
     */
    private void handleRequestDone(Bundle data) {
        if (context.getActivity() != null) context.getActivity().finish();
    }

    /**
     * True only while the copy re-upload queue has entries. The download and upload callbacks use
     * it to tell queue work apart from a user download.
     */
    private boolean hasAttachmentsForLoad() {
        return attachmentList != null && attachmentList.size() > 0;
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * Checks that every needed request has finished, whether it succeeded or not. For example, a
     * failed service type request sets done but not loaded, so this returns true while isDataReady
     * returns false, and onRequestDone shows the error dialog.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId)) &&
                (formState.isOneTimeServiceTypeRequestDone() ||
                        !isNeedOneTimeServiceTypeRequest()) &&
                (formState.isAttachmentsRequestDone() || !isNeedAttachmentsRequest());
    }

    /**
     * Checks that the needed data actually arrived. The document number counts as ready once its
     * request finished, even if it failed. The service type must be loaded whatever the action.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId)) &&
                (formState.isOneTimeServiceTypeLoaded()) &&
                (formState.isAttachmentsLoaded() || !isNeedAttachmentsRequest());
    }

    /**
     * Attachments are re-uploaded only for COPY, and only after both the document and its service
     * type have loaded.
     */
    private boolean isNeedAttachmentsRequest() {
        return "COPY".equals(actionId) &&
                formState.isDocumentLoaded() &&
                formState.isOneTimeServiceTypeLoaded();
    }

    /**
     * Every action other than EDIT needs a document number until one has been obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * The type id comes from the fragment arguments for NEW and from the loaded document
     * otherwise, so the request can start only once one of these is available.
     */
    private boolean isNeedOneTimeServiceTypeRequest() {
        return
                "NEW".equals(actionId)
                ||
                formState.isDocumentLoaded();
    }

    /**
     * Flattens the attachments of every block in the document's Attachments field into the queue.
     * If the source document or the block list is null, the queue is left as it was, and
     * loadNextAttachment marks attachments done right away when it holds nothing.
     */
    private void loadAttachments() {
        if (sourceDocument != null) {
            final List<ServiceDocsBlock> blockList = (List<ServiceDocsBlock>)
                    (sourceDocument.getMetaField("Attachments")
                            .value);
            if (blockList != null) {
                attachmentList = new ArrayList<>();
                for (ServiceDocsBlock block : blockList) {
                    if (block.attachments != null) attachmentList.addAll(block.attachments);
                }
            }
        }
        loadNextAttachment();
    }

    /**
     * Request type 197 fetches the source document by the record id from the arguments; the result
     * arrives in onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        String workerTag =
                "com.valritix.mbcphone.threads.worker.OneTimeServiceGetDataWorker." + documentCreationTime;
        Bundle args = new Bundle();
        args.putString("BankRecordID", bankRecordId);
        MBSClient.instance.workerManager.startWorker(context, workerTag, bankData, 197, args);
    }

    /**
     * Downloads the head of the queue with request type 95. onFileDownloaded then uploads it
     * because the queue is not empty, and the upload result in onRequestDone(Bundle, Object)
     * rewrites and removes the head and calls this again. An empty queue marks attachments loaded
     * and done.
     */
    private void loadNextAttachment() {
        if (hasAttachmentsForLoad()) {
            final DocumentAttachment attachment = attachmentList.get(0);
            final String attachmentId = FormUtils.toStringOrDefault(
                    attachment.getMetaField("AttachmentID")
                            .value,
                    "");
            final String fileName = FormUtils.toStringOrDefault(
                    attachment.getMetaField("FileName")
                            .value,
                    "");

            Bundle args = FragmentStringUtils.bundleOfPairs(
                    "ActionID",
                    "DOWNLOAD",
                    "DocumentType",
                    "OneTimeService"
            );
            args.putString("DOCUMENT_ID", sourceDocument.bankRecordId);
            args.putString("BankRecordID", attachmentId);
            args.putString("Name", fileName);
            String workerTag =
                    DateFormatter.appendTimestamp(
                            new StringBuilder("com.valritix.mbcphone" +
                                    ".threads.worker.GetAttachmentDataWorker.")
                    );
            context.getView().setTag(workerTag);
            context.getView().setTag(ViewIds.PresenterObjectTag, this);
            MBSClient.instance.workerManager.startWorker(context, workerTag, bankData, 95, args);
        } else {
            formState.setAttachmentsLoaded(true);
            formState.setAttachmentsRequestDone(true);
            onRequestDone();
        }
    }

    /**
     * For any action other than NEW, sourceDocument must already be loaded to supply the type id.
     * The tags go on rootView rather than on getView().
     */
    private void loadOneTimeServiceType() {
        String workerTag = "com.valritix.mbcphone.threads.worker.OneTimeServiceTypeDataWorker." +
                documentCreationTime;
        Bundle args = FragmentStringUtils.bundleOf(
                "ONE_TIME_SERVICE_TYPE_ID",
                "NEW".equals(actionId) ? oneTimeServiceTypeId :
                        sourceDocument.getStringValue("OneTimeServiceTypeID")
        );
        context.rootView.setTag(workerTag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.workerManager.startWorker(context, workerTag, bankData, 198, args);
    }

    /**
     * Copies the form input into the document before the actions dialog reads it.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Join point reached after each request finishes. When the data is ready, it creates the
     * combined document and builds the form from it. When everything has finished but data is
     * missing, it shows an error dialog whose listener closes the activity.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            documentHolder.setOneTimeServiceType(oneTimeServiceType);
            final OneTimeService jointDocument =
                    documentHolder.createDocument(
                            sourceDocument,
                            obtainedDocumentNumber,
                            documentCreationTime,
                            bankData,
                            actionId,
                            branchBankRecordId
                    );
            formBuilder.setFormView(context.rootView);
            formBuilder.setOneTimeServiceType(oneTimeServiceType);
            formBuilder.buildForm(jointDocument, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());

            hideProgress();
        }

        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            DialogHelper.showInfoDialogWithListener(
                    (AppCompatActivity) context.getActivity(),
                    ResourceStrings.getString(
                            context.getContext(),
                            ResourceIds.errorLoadingFormData
                    ),
                    this::handleRequestDone
            );
        }
    }

    /**
     * Shows the progress dialog and starts each request that is needed and not yet satisfied. On a
     * fresh form the attachment request is usually not started here, because it depends on the
     * document and type; it is chained from their callbacks instead.
     */
    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
        if (!formState.isOneTimeServiceTypeLoaded() && isNeedOneTimeServiceTypeRequest()) {
            // Clears the done flag so that isAllRequestsDone waits for the new result, even if an
            // earlier attempt was saved as done.
            formState.setOneTimeServiceTypeRequestDone(false);
            loadOneTimeServiceType();
        }
        if (!formState.isAttachmentsLoaded() && isNeedAttachmentsRequest()) {
            formState.setAttachmentsRequestDone(false);
            loadAttachments();
        }
    }

    /**
     * The dialog is cancellable, and cancelling routes to handleProgressCancel.
     */
    private void showProgressWithCancel() {
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);

        DialogHelper.showTextDialog(
                (AppCompatActivity) context.getActivity(),
                message,
                true,
                false,
                this::handleProgressCancel
        );
    }

    /**
     * Request type 194 uploads the downloaded file; its result is matched by that type in
     * onRequestDone and onRequestFailed.
     */
    private void uploadAttachment(File recentFile) {
        Bundle args = new Bundle();
        args.putSerializable("FILE", recentFile);
        String workerTag =
                DateFormatter.appendTimestamp(
                        new StringBuilder("com.valritix.mbcphone" +
                                ".threads.worker.FilesUploadDataWorker.")
                );

        context.getView().setTag(workerTag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.workerManager.startWorker(context, workerTag, bankData, 194, args);
    }

    /**
     * Called with a finished upload of a user-picked file. Builds the form if it has no view yet,
     * adds the file to the block chosen in openAttachmentChooserIfAllowed, then resets that block
     * to -1 so a later pick is ignored until the chooser is opened again.
     */
    @Override
    public void consumeAttachment(String attachmentId,
                                  String fileName,
                                  double fileSizeInKb,
                                  String attachmentTempId) {
        if (formBuilder.getFormView() == null) drawForm();
        OneTimeServiceFieldsListener listener =
                (OneTimeServiceFieldsListener) formBuilder.getFieldsListener();
        listener.addAttachment(
                attachmentId,
                fileName,
                fileSizeInKb,
                attachmentTempId,
                formState.getBlockPositionToAddAttachment()
        );
        formState.resetAttachmentsData();
    }

    /**
     * Starts the loading when data is missing; otherwise builds the form only if it has no view
     * yet, as after recreation with saved data. Then wires the actions button and the footer
     * positioning to layout changes and scrolling.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else {
            if (formBuilder.getFormView() == null) {
                formBuilder.setFormView(context.rootView);
                formBuilder.setOneTimeServiceType(oneTimeServiceType);
                formBuilder.buildForm(documentHolder.getDocument(), actionId);
                actionsHandler.setDocument(documentHolder.getDocument());
            }
        }

        // Set actions handler
        context.rootView.findViewById(ViewIds.actionsButton)
                .setOnClickListener(this::handleActionsClick);

        // store the initial bottom margin of the actions button
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView =
                (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);
        final View actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        // The margin is read once, before any keyboard change, so positionFooter always works from
        // the original value. The button must sit in a RelativeLayout.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // register listener to be notified on software keyboard visibility
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        () -> adjustForKeyboardLayout(
                                recyclerView,
                                activityRootView,
                                actionsButton,
                                buttonBottomMargin
                        )
                );

        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, v, actionsButton, buttonBottomMargin);
            }
        });
    }

    /**
     * Casts the builder's listener to the FieldsListener2 interface.
     */
    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    /**
     * While the copy queue has entries, the downloaded file is the queue head and gets uploaded.
     * Otherwise it came from a user download, so the progress dialog is closed and the file is
     * opened if the fragment still has a context.
     */
    @Override
    public void onFileDownloaded(File recentFile) {
        if (hasAttachmentsForLoad()) {
            uploadAttachment(recentFile);
        } else {
            hideProgress();
            cancelDownloadAttachment();
            Context context = this.context.getContext();
            if (context != null)
                ViewFinder.openFile(context, recentFile);
        }
    }

    /**
     * A failed queue download drops every remaining attachment and marks the request done but not
     * loaded. For a COPY this makes isDataReady false, so onRequestDone shows the error dialog.
     */
    @Override
    public void onFileDownloadFailed() {
        if (hasAttachmentsForLoad()) {
            attachmentList.clear();

            formState.setAttachmentsLoaded(false);
            formState.setAttachmentsRequestDone(true);

            onRequestDone();
        } else {
            hideProgress();
            cancelDownloadAttachment();
        }
    }

    /**
     * Ignored unless openAttachmentChooserIfAllowed chose a block (position 0 or more). The
     * block's current total in KB is converted to bytes, for example 300.5 KB gives 307712, and
     * passed to the upload loader.
     */
    public void onFilePicked(Uri fileUri) {
        if (formState.getBlockPositionToAddAttachment() < 0) return;
        long maxSizeBytes =
                ((Double) (1024.0d * formState.getBlockListTotalAttachmentsSize())).longValue();
        attachmentLoader.startUpload(context, this, fileUri, maxSizeBytes);
    }


    /**
     * The service type id lives in the loaded document, so the type request is chained from here
     * rather than started in prepareData.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument obtainedDoc) {
        sourceDocument = (OneTimeService) obtainedDoc;

        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        if (isNeedOneTimeServiceTypeRequest()) {
            loadOneTimeServiceType();
        }

        onRequestDone();
    }

    /**
     * A failed load still counts as done, so onRequestDone can show the error dialog once the
     * other requests finish.
     */
    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    /**
     * Marks the number as obtained, so isNeedDocumentNumberRequest stops asking for it.
     */
    @Override
    public void onRequestDocumentNumberDone(String obtainedDocumentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        this.obtainedDocumentNumber = obtainedDocumentNumber;

        onRequestDone();
    }

    /**
     * Marks the request done but the number not obtained; isDataReady still accepts this, because
     * it checks only that the request finished.
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);

        onRequestDone();
    }

    /**
     * Results are told apart by WORKER_DATA_TYPE: 194 is an upload from the copy queue, and any
     * other type is treated as the service type result. Upload results that arrive with an empty
     * queue are ignored.
     */
    @Override
    public void onRequestDone(Bundle data, Object obtainedObject) {
        if (data.getInt("WORKER_DATA_TYPE") == 194) {
            if (!hasAttachmentsForLoad()) return;

            final String fileName = data.getString("Name");
            final String attachmentTempId = data.getString("BankTempID");
            final String fileStoredPath = data.getString("SavePath");
            final int fileSizeInBytes = data.getInt("FILE_SIZE_IN_BYTES");

            if (!TextUtils.isEmpty(fileName) &&
                    !TextUtils.isEmpty(attachmentTempId) &&
                    !TextUtils.isEmpty(fileStoredPath)) {
                // Points the head attachment at the uploaded temporary copy and clears its
                // original id. The size is stored in KB, for example 51200 bytes gives 50.0. If
                // any of the three strings is empty, the attachment keeps its old values but is
                // still dequeued.
                DocumentAttachment attachment = attachmentList.get(0);
                attachment.setFieldValue("", "AttachmentID");
                attachment.setFieldValue(attachmentTempId, "AttachmentTempID");
                attachment.setFieldValue(fileName, "FileName");
                attachment.setFieldValue(fileStoredPath, "FilePath");
                attachment.setFieldValue(fileSizeInBytes / 1024.0d, "FileSize");
            }
            attachmentList.remove(0);
            loadNextAttachment();
        } else {
            oneTimeServiceType = (OneTimeServiceType) obtainedObject;

            formState.setOneTimeServiceTypeLoaded(oneTimeServiceType != null);
            formState.setOneTimeServiceTypeRequestDone(true);

            // For a copy, the attachment queue can start only now, because it needs both the
            // document and the type.
            if (isNeedAttachmentsRequest()) {
                loadAttachments();
            }
            onRequestDone();
        }
    }

    @Override
    public void onRequestFailed(Bundle data, String errorMessage, String errorDetails) {
        // A failed upload drops the rest of the queue. Any other failure is taken as the service
        // type request failing, and its error message is shown as a toast if the fragment still
        // has a context.
        if (data.getInt("WORKER_DATA_TYPE") == 194) {
            if (!hasAttachmentsForLoad()) return;

            attachmentList.clear();

            formState.setAttachmentsLoaded(false);
            formState.setAttachmentsRequestDone(true);
        } else {
            formState.setOneTimeServiceTypeLoaded(false);
            formState.setOneTimeServiceTypeRequestDone(true);

            if (context.getContext() != null)
                DialogHelper.showToast(context.getContext(), errorMessage);
        }

        onRequestDone();
    }

    /**
     * The receiver is registered on ON_START and removed on ON_STOP, so action results are handled
     * only while the fragment is started.
     */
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
        }
    }

    /**
     * Syncs the form input into the document before parceling it so that user edits survive. The
     * keys match those the constructor reads.
     */
    @Override
    public void saveState(Bundle outState) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
        if (sourceDocument != null) {
            outState.putParcelable("SourceDocument", sourceDocument);
        }
        outState.putString("ObtainedDocumentNumber", obtainedDocumentNumber);
        if (oneTimeServiceType != null) {
            outState.putParcelable(BUNDLE_KEY_ONE_TIME_SERVICE_TYPE, oneTimeServiceType);
        }
    }

    /**
     * An empty local path means the file exists only on the server, so it is downloaded using the
     * temporary id as the record id. Otherwise the local file is opened, or an error is shown if
     * it no longer exists.
     */
    public void shareAttachment(String attachmentFilePath,
                                String attachmentTempId,
                                String fileName,
                                boolean asService) {
        FragmentActivity activity = context.getActivity();
        if (activity == null) return;

        if (TextUtils.isEmpty(attachmentFilePath)) {
            downloadAttachment(attachmentTempId, fileName, asService);
        } else {
            File attachmentFile = new File(attachmentFilePath);
            if (attachmentFile.exists()) {
                ViewFinder.openFile(activity, attachmentFile);
            } else {
                DialogHelper.showInfo(
                        (AppCompatActivity) activity,
                        ResourceStrings.getString(activity, ResourceIds.errorAttachmentLoad)
                );
            }
        }
    }

    /**
     * Request type 56 asks for a new number for a OneTimeService document of the current customer,
     * created at documentCreationTime.
     */
    @Override
    public void requestDocumentNumber() {
        String workerTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." +
                documentCreationTime;
        Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        args.putLong("DateTimeCreate", documentCreationTime);
        args.putString("DocumentName", "OneTimeService");
        MBSClient.instance.workerManager.startWorker(context, workerTag, bankData, 56, args);
    }

    /**
     * Stores the target block and its current total size in FormState, which is saved with the
     * instance state. onFilePicked and consumeAttachment read them after the chooser returns, even
     * if the screen was recreated in between.
     */
    public void openAttachmentChooserIfAllowed(int blockPosition,
                                               int fieldPosition,
                                               double blockListTotalAttachmentsSize) {
        formState.setBlockPositionToAddAttachment(blockPosition);
        formState.setBlockListTotalAttachmentsSize(blockListTotalAttachmentsSize);
        FormUtils.pickAttachmentFile(
                (AppCompatActivity) context.getActivity(),
                fieldPosition,
                blockListTotalAttachmentsSize,
                attachmentMaxCount,
                attachmentsMaxTotalSizeInKb,
                null
        );
    }

    // state of the form saved with the instance state
    public static class FormState implements Parcelable {
        /**
         * Recreates FormState from a parcel through the private constructor below.
         */
        public static final Creator<FormState> CREATOR =
                new Creator<FormState>() {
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
         * Each pair holds "request finished" (RequestDone) and "request succeeded" (Loaded or
         * Obtained); isAllRequestsDone reads the first kind and isDataReady the second.
         */
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isOneTimeServiceTypeLoaded;
        private boolean isOneTimeServiceTypeRequestDone;
        private boolean isAttachmentsLoaded;
        private boolean isAttachmentsRequestDone;

        /**
         * The value -1 means no block is waiting for an attachment; resetAttachmentsData restores
         * it.
         */
        private int blockPositionToAddAttachment;
        private double blockListTotalAttachmentsSize;

        /**
         * Starts with no target block, -1, rather than the int default of 0, which would be a
         * valid block position.
         */
        public FormState() {
            resetAttachmentsData();
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one without the
         * other corrupts restored state.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isOneTimeServiceTypeLoaded = in.readByte() != 0;
            isOneTimeServiceTypeRequestDone = in.readByte() != 0;
            isAttachmentsLoaded = in.readByte() != 0;
            isAttachmentsRequestDone = in.readByte() != 0;
            blockPositionToAddAttachment = in.readInt();
            blockListTotalAttachmentsSize = in.readDouble();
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

        public synchronized boolean isAttachmentsLoaded() {
            return isAttachmentsLoaded;
        }

        public synchronized boolean isAttachmentsRequestDone() {
            return isAttachmentsRequestDone;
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

        public synchronized boolean isOneTimeServiceTypeLoaded() {
            return isOneTimeServiceTypeLoaded;
        }

        public synchronized boolean isOneTimeServiceTypeRequestDone() {
            return isOneTimeServiceTypeRequestDone;
        }

        /**
         * Clears the target block and its total after an attachment is consumed and when a new
         * state is created.
         */
        public void resetAttachmentsData() {
            blockPositionToAddAttachment = -1;
            blockListTotalAttachmentsSize = 0.0d;
        }

        public synchronized void setAttachmentsLoaded(boolean loaded) {
            isAttachmentsLoaded = loaded;
        }

        public synchronized void setAttachmentsRequestDone(boolean requestDone) {
            this.isAttachmentsRequestDone = requestDone;
        }

        public void setBlockListTotalAttachmentsSize(double total) {
            blockListTotalAttachmentsSize = total;
        }

        public void setBlockPositionToAddAttachment(int positionToAdd) {
            blockPositionToAddAttachment = positionToAdd;
        }

        public synchronized void setDocumentLoaded(boolean loaded) {
            isDocumentLoaded = loaded;
        }

        public synchronized void setDocumentNumberObtained(boolean obtained) {
            isDocumentNumberObtained = obtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean requestDone) {
            this.isDocumentNumberRequestDone = requestDone;
        }

        public synchronized void setDocumentRequestDone(boolean requestDone) {
            this.isDocumentRequestDone = requestDone;
        }

        public synchronized void setOneTimeServiceTypeLoaded(boolean loaded) {
            isOneTimeServiceTypeLoaded = loaded;
        }

        public synchronized void setOneTimeServiceTypeRequestDone(boolean requestDone) {
            this.isOneTimeServiceTypeRequestDone = requestDone;
        }

        /**
         * Booleans are written as single bytes, 1 or 0, followed by the block position and total,
         * matching the read order of the parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isOneTimeServiceTypeLoaded ? 1 : 0));
            dest.writeByte((byte) (isOneTimeServiceTypeRequestDone ? 1 : 0));
            dest.writeByte((byte) (isAttachmentsLoaded ? 1 : 0));
            dest.writeByte((byte) (isAttachmentsRequestDone ? 1 : 0));
            dest.writeInt(blockPositionToAddAttachment);
            dest.writeDouble(blockListTotalAttachmentsSize);
        }
    }

    /**
     * Handles the ActionResult broadcast by passing its ACTION_SCENARIO extra to
     * catchActionResult.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };
}
