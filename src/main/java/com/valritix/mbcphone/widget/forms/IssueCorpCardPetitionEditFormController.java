/*
 * Loads everything a corporate card petition form needs, builds the form once the data is ready,
 * and handles its actions, attachments and saved state. The constructor registers the controller
 * as a lifecycle observer. At ON_START, drawForm either starts background workers for the
 * dictionaries, a document number and an existing document, or builds the form. Each worker
 * callback updates the flags in FormState and calls onRequestDone, which builds the form, or shows
 * an error and finishes the screen once every request has failed or answered. saveState writes the
 * document and FormState, and the constructor reads them back.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.FileUploadRequest;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.UploadListener;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.ScreenState;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.util.FormUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.format.DateFormatter;
import app.signing.flow.ActionType2;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import views.ViewFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own upload, document-data and lifecycle listener, so worker, upload and lifecycle
 * callbacks all arrive in the methods below.
 */
public class IssueCorpCardPetitionEditFormController implements IDocumentEditFormController, IExportPresenter, app.attachment.upload.UploadListener,
        DocumentDataListener, LifecycleEventObserver {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // State

    public static class FormState implements Parcelable {

        /**
         * Lets the framework rebuild FormState from a saved bundle through the private parcel
         * constructor.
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
         * Reads the flags in exactly the order writeToParcel writes them; reordering either side
         * would swap flags on restore.
         */
        private FormState(Parcel parcel) {
            this.isDictionariesLoaded = parcel.readByte() != 0;
            this.isDictionariesRequestDone = parcel.readByte() != 0;
            this.isDocumentNumberObtained = parcel.readByte() != 0;
            this.isDocumentNumberRequestDone = parcel.readByte() != 0;
            this.isDocumentLoaded = parcel.readByte() != 0;
            this.isDocumentRequestDone = parcel.readByte() != 0;
        }

        public FormState() {
            this.isDictionariesLoaded = false;
            this.isDictionariesRequestDone = false;
            this.isDocumentNumberObtained = false;
            this.isDocumentNumberRequestDone = false;
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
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

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoadedPassed) {
            isDictionariesLoaded = dictionariesLoadedPassed;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDonePassed) {
            isDictionariesRequestDone = dictionariesRequestDonePassed;
        }

        public synchronized void setDocumentLoaded(boolean documentLoadedPassed) {
            isDocumentLoaded = documentLoadedPassed;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtainedPassed) {
            isDocumentNumberObtained = documentNumberObtainedPassed;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDonePassed) {
            isDocumentNumberRequestDone = documentNumberRequestDonePassed;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDonePassed) {
            isDocumentRequestDone = documentRequestDonePassed;
        }

        /**
         * Each boolean becomes one byte, 1 or 0, in the same order the parcel constructor reads
         * them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Controller

    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Elapsed-realtime timestamp of the last accepted actions-button click; clicks less than a
     * second after it are dropped.
     */
    private long actionsLastClickTime = 0;

    private final FormState formState;

    /**
     * Decides which requests run: "NEW" skips loading an existing document, and "EDIT" skips
     * requesting a document number.
     */
    private final String actionId;
    /**
     * Record id of the document to load; it is an empty string when the argument is absent.
     */
    private final String bankRecordId;

    private final BankData bankData;
    /**
     * Fixed at construction. It is sent as DateTimeCreate with the number request, used as the
     * suffix of the dictionary and number worker ids, and passed as the creation time of a new
     * document.
     */
    private final long documentCreationTime;

    private final IssueCorpCardPetitionEditFormBuilder formBuilder;
    private final IssueCorpCardPetitionDocumentHolder documentHolder;

    private final FileUploadRequest attachmentLoader;
    private final CorpCardPetitionActionsHandler actionsHandler;

    /**
     * Read once from the screen state. When true, the CCDeliveryType dictionary is not requested;
     * the value is also passed to createDocument.
     */
    private final boolean isNewIC;

    /**
     * Set by onRequestDocumentNumberDone; it stays null when no number was requested or the
     * request failed.
     */
    private String obtainedDocumentNumber;
    /**
     * Document returned by loadDocument, passed to createDocument as its source when the holder
     * has no document yet.
     */
    private IssueCorpCardPetition sourceDocument;

    /**
     * True from downloadAttachment until the download finishes, fails or is cancelled; it decides
     * what the progress dialog's cancel button does.
     */
    private boolean isDownloadAttachmentFired;

    /**
     * Kept so drawForm can remove the previous listeners before adding new ones, which stops
     * repeated ON_START calls from stacking them.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;


    /**
     * Restores FormState and the document from the bundle written by saveState when one is given.
     * Otherwise all flags start false and there is no document, so buildForm creates one later.
     * Registering as a lifecycle observer is the last step, so any ON_START dispatch, which calls
     * drawForm, sees every field already set.
     */
    public IssueCorpCardPetitionEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.broadcastManager = MBSClient.instance.localBroadcasts;
        this.formState = savedInstanceState != null ? (FormState) savedInstanceState.getParcelable("FormState") : new FormState();
        this.actionId = context.getArguments().getString("ActionID");
        this.bankRecordId = context.getArguments().getString("BankRecordID", "");
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.documentCreationTime = DateUtils.getTodayMillis();
        this.formBuilder = new IssueCorpCardPetitionEditFormBuilder();
        this.documentHolder = new IssueCorpCardPetitionDocumentHolder();

        if(savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            documentHolder.setDocument((IssueCorpCardPetition) savedInstanceState.getParcelable("Document"));

        }

        this.attachmentLoader = new FileUploadRequest();
        setupAttachmentSettings();
        this.actionsHandler = new CorpCardPetitionActionsHandler(context, bankData);
        this.isNewIC = ((ScreenState) MBSClient.instance.pushController.screenState).isReady();

        context.getLifecycle().addObserver(this);
    }


    /**
     * Reuses the restored or previously created document when the holder has one, so a saved
     * document is never replaced. Otherwise it creates one from the obtained number, creation
     * time, bank data, action id and loaded source document. The actions handler receives the same
     * instance the form is bound to.
     */
    private void buildForm() {
        IssueCorpCardPetition document;
        if(documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument, isNewIC);
        }
        else {
            document = documentHolder.getDocument();
        }

        formBuilder.setFormView(context.rootView);
        formBuilder.buildForm(document, actionId);

        actionsHandler.setDocument(document);
    }

    /**
     * When canShowAction accepts the scenario, the screen closes and reports RESULT_OK only if the
     * scenario was confirmed. Otherwise, if PUT was among the actions, the document's state is
     * restored from the extras bundle stored under PUT's string name.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        if(DocumentActionHelper.canShowAction(actionScenario)) {
            if(actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        }
        else {
            if(actionScenario.actionIds.contains(ActionType2.PUT)) {
                BaseDocument document = documentHolder.getDocument();
                Bundle actionBundle = actionScenario.extras.getBundle(ActionType2.PUT.toString());
                DocumentActionHelper.restoreDocumentState(document, actionBundle);
            }
        }
    }

    /**
     * Does nothing once the fragment has no view. The flag is set before the worker starts, so a
     * cancel from the progress dialog clears the download instead of closing the screen.
     */
    private void downloadAttachment(DocumentAttachment attachment) {
        if(context.getView() == null) {
            return;
        }

        showProgressWithCancel();

        isDownloadAttachmentFired = true;

        // A missing id or file name becomes an empty string rather than null.
        String attachmentId = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, "");
        String attachmentName = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, "");

        Bundle param = FragmentStringUtils.bundleOf("ActionID", "DOWNLOAD");
        param.putString("DocumentType", documentHolder.getDocument().getDocumentType());
        param.putString("DOCUMENT_ID", documentHolder.getDocument().bankRecordId);
        param.putString("BankRecordID", attachmentId);
        param.putString("Name", attachmentName);

        // The worker id gets a timestamp appended. The root view is tagged with this id and with
        // this controller under PresenterObjectTag, and cancelDownloadAttachment clears both tags.
        String workerId = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));

        context.getView().setTag(workerId);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 95, param);
    }

    /**
     * Requests the card limit and card type dictionaries for the current customer, plus delivery
     * types only when isNewIC is false. The answer arrives in onLoadDictionariesDone or
     * onLoadDictionariesFailed.
     */
    private void loadDictionaries() {
        String workerId = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + documentCreationTime;

        Bundle param = new Bundle();
        ArrayList<String> dictionaries = new ArrayList<String>();
        dictionaries.add("CCCardLimitType");
        dictionaries.add("CCCardType");
        if(!isNewIC) dictionaries.add("CCDeliveryType");

        param.putStringArrayList("DictionarySet", dictionaries);
        param.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 62, param);
    }

    /**
     * The worker id combines the current customer id and bankRecordId. The result arrives in
     * onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        String workerId = "com.valritix.mbcphone.threads.worker.CorpCardPetitionGetDataWorker.CorpCardNew." + AccountUtils.getCurrentCustomerId() + "." + bankRecordId;

        Bundle param = new Bundle();
        param.putString("BankRecordID", bankRecordId);
        param.putString("DocumentType", "CorpCardNew");

        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 148, param);
    }

    private void showProgressWithCancel() {
        String progressMsg = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), progressMsg, true, false, data -> {
            // Captured before cancelDownloadAttachment resets the flag. Reading the field
            // afterwards would always give false, so a cancelled download would close the screen
            // instead of only hiding the dialog.
            final boolean wasDownloadAttachmentFired = isDownloadAttachmentFired;
            if (wasDownloadAttachmentFired) {
                cancelDownloadAttachment();
            }

            // Cancelling while data loads finishes the activity; cancelling a download only
            // dismisses the dialog and leaves the form open.
            if (context.getActivity() != null) {
                if(wasDownloadAttachmentFired) {
                    hideProgress();
                }
                else {
                    context.getActivity().finish();
                }
            }
        });
    }


    /**
     * Runs on each ON_START and from consumeAttachment. When data is not ready it starts the
     * missing requests; when data is ready it builds the form, but only if no form view exists
     * yet.
     */
    @Override
    public void drawForm() {
        if(!isDataReady()) {
            prepareData();
        }
        else {
            if(formBuilder.getFormView() == null) {
                buildForm();
            }
        }

        final Button actionsButton = (Button) context.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setOnClickListener(view -> {
            // Example: clicks at 5000 ms and 5600 ms of elapsed time differ by 600, which is under
            // 1000, so the second click is ignored. The time is recorded only for accepted clicks,
            // so a burst of clicks cannot keep pushing the window forward.
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
                return;
            }
            actionsLastClickTime = SystemClock.elapsedRealtime();

            Keyboard.clearFocusAndHide(context.getActivity());
            onActionsButtonClick();
        });

        final RecyclerView recyclerView = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);
        final View activityRootView = context.getActivity().findViewById(app.resources.ViewIds.activityRoot);
        // The button's bottom margin is read once per draw and passed to every positionFooter call
        // from both the layout listener and the scroll listener.
        final int actionsButtonBottomMargin = ((RelativeLayout.LayoutParams)actionsButton.getLayoutParams()).bottomMargin;

        // Removing the old listener before assigning the new one keeps a single layout listener on
        // the root view across redraws; the scroll listener below is swapped the same way.
        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
        footerLayoutListener = () -> {
            if (context.getContext() != null) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, actionsButtonBottomMargin);
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(footerLayoutListener);

        recyclerView.removeOnScrollListener(footerScrollListener);
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, actionsButtonBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    /**
     * Sums the sizes of the document's current attachments, multiplies by 1024 and truncates to a
     * long; a sum of 2.5 gives 2560. That value is the size argument to startUpload. This
     * controller is the upload listener, and its consumeAttachment adds the result.
     */
    public void onFilePicked(Uri uri) {
        IssueCorpCardPetition document = documentHolder.getDocument();
        double attachmentsSize = DocumentUtils2.sumAttachmentSizes((List) document.getMetaField("Attachments").value) * 1024;
        long maxAttachmentsSize = Double.valueOf(attachmentsSize).longValue();

        attachmentLoader.startUpload(context, this, uri, maxAttachmentsSize);
    }

    /**
     * The ActionResult receiver is registered at ON_START and removed at ON_STOP, so action
     * results are handled only while the screen is started.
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

            default:
                break;
        }
    }

    /**
     * Asks for a number for a CorpCardNew document created at documentCreationTime. The worker id
     * ends with that same time, so repeated requests from one controller share one id.
     */
    @Override
    public void requestDocumentNumber() {
        String workerId = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;

        Bundle param = new Bundle();
        param.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        param.putLong("DateTimeCreate", documentCreationTime);
        param.putString("DocumentName", "CorpCardNew");

        MBSClient.instance.pushController.startWorker(context, workerId, bankData, 56, param);
    }

    /**
     * An attachment without a local path is downloaded first and opened in onFileDownloaded. An
     * attachment with a path is opened directly, or reported as a load error when the file no
     * longer exists.
     */
    public void shareAttachment(DocumentAttachment attachment) {
        String attachmentPath = FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, "");
        if(TextUtils.isEmpty(attachmentPath)) {
            downloadAttachment(attachment);
        }
        else {
            File file = new File(attachmentPath);
            if(!file.exists()) {
                String error = ResourceStrings.getString(context.getContext(), ResourceIds.errorAttachmentLoad);
                DialogHelper.showInfo((AppCompatActivity) context.getActivity(), error);
            }
            else {
                ViewFinder.openFile(context.getContext(), file);
            }
        }
    }

    /**
     * Clears the flag and both view tags set by downloadAttachment; the tags are left alone once
     * the fragment has no view.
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
     * True when every needed request has answered, successfully or not. The number request is not
     * needed for EDIT or once a number is obtained, and the document request is skipped for NEW.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && formState.isDictionariesRequestDone()
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId));
    }

    /**
     * Has the same shape as isAllRequestsDone but requires successfully loaded dictionaries and
     * document. The first clause checks only that the number request answered, so a failed number
     * request does not block readiness.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && formState.isDictionariesLoaded()
                && (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    /**
     * EDIT documents keep their own number, and a number already obtained is not requested again.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Copies the field values into the document before handing it to the actions handler, so the
     * actions work on the user's latest input.
     */
    private void onActionsButtonClick() {
        IssueCorpCardPetition document = documentHolder.getDocument();
        formBuilder.syncStructureWithFormData(document);

        actionsHandler.setDocument(document);
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Called after each worker callback. Example for actionId NEW with a number obtained: if the
     * dictionaries fail, Loaded is false and RequestDone is true, so isDataReady is false while
     * isAllRequestsDone is true, and the error dialog closes the screen. While any request is
     * still pending, neither branch runs and the progress dialog stays open.
     */
    private void onRequestDone() {
        if(isDataReady()) {
            buildForm();
            hideProgress();
        }

        if(!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String error = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), error, data -> {
                if (context.getActivity() != null) {
                    context.getActivity().finish();
                }
            });
        }
    }

    /**
     * Shows the cancellable progress dialog and starts only the requests whose data is missing.
     * The dictionaries RequestDone flag is reset so that an earlier failure cannot make
     * isAllRequestsDone true before the new answer arrives.
     */
    private void prepareData() {
        showProgressWithCancel();

        if(!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        if(!formState.isDictionariesLoaded()) {
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }

        if(!formState.isDocumentLoaded() && !"NEW".equals(actionId)) loadDocument();
    }

    private void setupAttachmentSettings() {
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Document Attachment Uploads Listener

    @Override
    public void consumeAttachment(String fileUUID, String originalFileName, double fileSize, String originalFilePath) {
        // Draws the form first when no form view exists. The uploaded file's id, name, size and
        // path are then added through the builder's fields listener.
        if(formBuilder.getFormView()==null) drawForm();

        ((IssueCorpCardPetitionFieldsListener)formBuilder.getFieldsListener()).addAttachment(fileUUID, originalFileName, fileSize, originalFilePath);
    }

    @Override
    public void onExportDone()          {}
    @Override
    public void onExportFailed()        {}

    @Override
    public void onFileDownloadFailed()  {
        // Dismisses the dialog and clears the download flag and tags without opening anything.
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onFileDownloaded(File file) {
        // Clears the download state before opening the file, so a later cancel does not treat the
        // finished download as still running.
        hideProgress();
        cancelDownloadAttachment();

        ViewFinder.openFile(context.getContext(), file);
    }

    @Override
    public void onLoadDictionariesDone(Bundle param) {
        // Success sets both flags, which lets isDataReady turn true once the other data is in.
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle errorParam) {
        // Failure marks the request as answered but not loaded, so onRequestDone reports the error
        // once the other requests are done.
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // Stored as the source for createDocument rather than put in the holder, so buildForm
        // still builds a new document from it when the holder is empty.
        sourceDocument = (IssueCorpCardPetition)document;

        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle errorParam) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String docNum) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);

        // Stored before onRequestDone runs, so buildForm can put the number into a newly created
        // document.
        obtainedDocumentNumber = docNum;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);

        onRequestDone();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Data saving

    @Override
    public void saveState(Bundle state) {
        // Field values are copied into the document before it is parceled under "Document", the
        // key the constructor reads. FormState is saved even when no document exists yet.
        if(documentHolder.getDocument() != null) {
            IssueCorpCardPetition document = documentHolder.getDocument();
            formBuilder.syncStructureWithFormData(document);

            state.putParcelable("Document", documentHolder.getDocument());
        }
        state.putParcelable("FormState", formState);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Local broadcasts

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the ACTION_SCENARIO parcelable from the broadcast extras and passes it to
            // catchActionResult.
            ActionScenario actionScenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };
}
