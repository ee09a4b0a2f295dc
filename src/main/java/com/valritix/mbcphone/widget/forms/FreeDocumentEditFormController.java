/*
 * Drives the edit form for a free-form document sent to the bank. On each fragment start it either
 * builds the form from data it already holds, or starts background workers to fetch a document
 * number and, for actions other than NEW and REPLY, the source document. It builds the form once
 * their callbacks report success. A parcelable FormState, saved along with the edited document,
 * records which requests have finished, so a recreated fragment skips requests that already
 * succeeded. The actions button copies form data into the held document and opens an action
 * chooser, whose results arrive by local broadcast. Attachments are uploaded under size limits
 * taken from session settings, or downloaded and opened.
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
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import app.attachment.upload.FileUploadRequest;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.UploadListener;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.util.FormUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FreeDocumentToBank;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import listeners.FieldsListener2;
import views.ViewFinder;
import app.format.DateFormatter;

import java.io.File;
import java.util.List;

/**
 * Acts as the form presenter, the upload listener and a lifecycle observer at once. Worker results
 * come back through the callback methods below, and lifecycle events drive drawing and broadcast
 * registration.
 */
public class FreeDocumentEditFormController implements
        IDocumentEditFormController,
        IExportPresenter,
        UploadListener,
        LifecycleEventObserver {
    /**
     * Hosting fragment, used for its arguments, activity, view and rootView. Most UI calls go
     * through it, so several handlers check for a null activity, context or view first.
     */
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;

    /**
     * Holds the four request flags. It is restored from the "FormState" entry of saved state, or
     * created with every flag false.
     */
    private final FormState formState;
    private final String actionId;
    private final BankData bankData;
    private final long documentCreationTime;
    /**
     * Keeps a document number that arrived before the form view existed, so onRequestDone can hand
     * it to createDocument. Once the form exists, numbers go straight to the fields listener
     * instead.
     */
    private String obtainedDocumentNumber;
    private final FileUploadRequest attachmentLoader;
    private final String bankRecordId;
    private final Conversation conversation;

    /**
     * The value is 10 * 1024 KB, i.e. 10 MB, which matches the byte fallback used in
     * setupAttachmentSettings; the next two constants mirror its 20 MB total and a count of ten.
     */
    public static final int DEFAULT_ATTACH_MAX_SIZE_IN_KB = 10 * 1024;
    public static final int DEFAULT_ATTACH_MAX_TOTAL_SIZE_IN_KB = 20 * 1024;
    public static final int DEFAULT_ATTACH_MAX_COUNT = 10;

    /**
     * True while an attachment download worker is running. handleProgressDismissed uses it to
     * choose between cancelling the download and finishing the screen.
     */
    private boolean isDownloadAttachmentFired;

    private final FreeDocumentEditFormBuilder formBuilder;

    private final FreeDocumentToBankHolder documentHolder;
    /**
     * Document delivered by the load worker, used as the base when onRequestDone creates the
     * working copy.
     */
    private FreeDocumentToBank sourceDocument;

    private final FreeDocumentActionsHandler actionsHandler;

    /**
     * elapsedRealtime of the last accepted actions tap; starting at 0 lets the first tap through.
     */
    private long actionsLastClickTime = 0;

    /**
     * Both listeners are kept in fields so drawForm can remove the previous pair before adding new
     * ones, since it runs on every ON_START.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Reads ActionID, BankRecordID and the optional Document conversation from the fragment
     * arguments. documentCreationTime is fixed here, so the number request tag and DateTimeCreate
     * stay consistent across repeated calls. The lifecycle observer is added last because a
     * LifecycleRegistry may deliver ON_START at once, and drawForm needs every field set.
     */
    public FreeDocumentEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.instance.localBroadcasts;
        formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState") : new FormState();
        actionId = context.getArguments().getString("ActionID");
        bankData = (BankData) MBSClient.instance.dataManager.bankData;
        documentCreationTime = DateUtils.getTodayMillis();
        bankRecordId = context.getArguments().getString("BankRecordID");
        conversation = context.getArguments().getParcelable("Document");
        if (conversation != null)
            conversation.setBankRecordId(bankRecordId);
        formBuilder = new FreeDocumentEditFormBuilder(bankData);
        documentHolder = new FreeDocumentToBankHolder();
        // saveState writes "Document" only when a document exists, so the key is checked before
        // restoring.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document"))
            documentHolder.setDocument(savedInstanceState.getParcelable("Document"));
        attachmentLoader = new FileUploadRequest();
        setupAttachmentSettings();
        actionsHandler = new FreeDocumentActionsHandler(context, bankData);
        context.getLifecycle().addObserver(this);
    }

    /**
     * If the scenario can be shown, it is returned to the calling activity as RESULT_OK and the
     * screen closes. Otherwise, when PUT is among its actions, the document is restored from the
     * extras bundle stored under PUT's string name.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (DocumentActionHelper.canShowAction(scenario)) {
            Intent intent = new Intent();
            intent.putExtra("ACTION_SCENARIO", scenario);
            context.getActivity().setResult(Activity.RESULT_OK, intent);
            context.getActivity().finish();
        } else {
            if (scenario.actionIds.contains(ActionType2.PUT)) {
                String actionId = ActionType2.PUT.toString();
                Bundle actionExtras = scenario.extras.getBundle(actionId);
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), actionExtras);
            }
        }
    }

    /**
     * Tags the fragment view with the worker tag and with this controller as the presenter object,
     * so the worker's result can reach it. The method returns early without a view because the
     * tags live on it, and cancelDownloadAttachment clears them again.
     */
    private void downloadAttachment(DocumentAttachment attachment) {
        if (context.getView() == null) {
            return;
        }
        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        String attachmentId = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, "");
        String fileName = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, "");
        Bundle data = FragmentStringUtils.bundleOf("ActionID", "DOWNLOAD");
        data.putString("DocumentType", "FreeDocToBank");
        data.putString("DOCUMENT_ID", documentHolder.getDocument().bankRecordId);
        data.putString("BankRecordID", attachmentId);
        data.putString("Name", fileName);
        String workerTag = DateFormatter.buildString(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        context.getView().setTag(workerTag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        // The progress dialog is already showing and the flag set, so cancelling the dialog during
        // the download only cancels the download.
        MBSClient.instance.dataManager.startWorker(context, workerTag, bankData, 95, data);
    }

    /**
     * Fetches the source document by BankRecordID; the result comes back through
     * onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        Bundle data = new Bundle();
        data.putString("BankRecordID", bankRecordId);
        data.putString("FreeDocType", "FreeDocToBank");
        MBSClient.instance.dataManager.startWorker(context, "com.valritix.mbcphone.threads.worker.FreeDocumentsGetDataWorker.", bankData, 93, data);
    }

    /**
     * Runs after every request callback. The null form view check means the form is built only
     * once, when the last needed request succeeds. Example: for EDIT no number is needed, so if
     * the load fails, the document request is done but not loaded: data is not ready, all requests
     * are done, and an error dialog closes the screen on dismiss.
     */
    private void onRequestDone() {
        if (isDataReady() && formBuilder.getFormView() == null) {
            hideProgress();
            FreeDocumentToBank doc = documentHolder.createDocument(sourceDocument, obtainedDocumentNumber, documentCreationTime, bankData, actionId, conversation);
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(doc, actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            context.rootView.findViewById(ViewIds.actionsButton).setEnabled(actionsHandler.isActionsListNotEmpty());
        } else if (isAllRequestsDone()) {
            hideProgress();
            String errorMessage = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), errorMessage, bundle -> handleRequestDoneDismissed(bundle));
        }
    }

    /**
     * Settings are in KB and converted to bytes. A missing, unparseable, zero or negative value
     * parses to or stays at 0 and falls back to 10 MB and 20 MB. Example: "512" gives 512 * 1024 =
     * 524288 bytes, while "1.5" gives 1 * 1024 for the per-file limit because intValue truncates.
     */
    private void setupAttachmentSettings() {
        FunctionalitySettings s = MBSClient.instance.sessionManager.getFunctionalitySettings();
        Double configMaxAttachSize = FormUtils.parseDoubleOrDefault(s.getSetting("FreeDocToBank", ConfigKey.FREE_DOC_TO_BANK_ATTACHMENT_MAX_SIZE_KB.toString()), 0.);
        Double configTotalAttachSize = FormUtils.parseDoubleOrDefault(s.getSetting("FreeDocToBank", ConfigKey.FREE_DOC_TO_BANK_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()), 0.);
        attachmentLoader.maxFileSize = configMaxAttachSize.compareTo(0.) > 0 ? configMaxAttachSize.intValue() * 1024 : 10 * 1024 * 1024;
        attachmentLoader.maxTotalSize = configTotalAttachSize.compareTo(0.) > 0 ? configTotalAttachSize.longValue() * 1024 : 20 * 1024 * 1024;
    }

    /**
     * The dialog is cancellable, and its dismissal goes to handleProgressDismissed, which finishes
     * the screen unless a download is in progress.
     */
    private void showProgressWithCancel() {
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), message, true, false, bundle -> handleProgressDismissed(bundle));
    }

    @Override
    public void drawForm() {
        View actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(documentHolder.getDocument(), actionId);
            actionsHandler.setDocument(documentHolder.getDocument());
            actionsButton.setEnabled(actionsHandler.isActionsListNotEmpty());
        }
        actionsButton.setOnClickListener(v -> handleActionsButtonClick(v));
        View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        // The original bottom margin is captured once per call so positionFooter can place the
        // button relative to it when the keyboard or the list scroll changes the layout.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        if (layoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        layoutListener = () -> handleLayoutChanged(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(scrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        // Valid only after the form is built; before that the builder may have no fields listener.
        return formBuilder.getFieldsListener();
    }

    @Override
    public void consumeAttachment(String key, String name, double size, String path) {
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        formBuilder.getFieldsListener().addAttachment(key, name, size, path);
    }

    public void onFilePicked(Uri uri) {
        // The existing total is multiplied by 1024 to match the byte units of maxTotalSize.
        // Example: a sum of 300.5 gives 307712, truncated by longValue, so the uploader can judge
        // the new file against the remaining room.
        List<DocumentAttachment> attachments = (List<DocumentAttachment>) documentHolder.getDocument().getMetaField("Attachments").value;
        long size = Double.valueOf(DocumentUtils2.sumAttachmentSizes(attachments) * 1024).longValue();
        attachmentLoader.startUpload(context, this, uri, size);
    }

    /**
     * Registered under "ActionResult" only between ON_START and ON_STOP, so results sent while the
     * screen is stopped are not handled here.
     */
    private final BroadcastReceiver pendingActionResultListener
            = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
        }

    }

    @Override
    public void onExportDone() {}

    @Override
    public void onExportFailed() {}

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onFileDownloaded(File savedFile) {
        hideProgress();
        cancelDownloadAttachment();
        ViewFinder.openFile(context.getContext(), savedFile);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (FreeDocumentToBank) document;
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

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        if (formBuilder.getFormView() != null) {
            formBuilder.getFieldsListener().updateDocumentNumber(documentNumber);
        } else {
            obtainedDocumentNumber = documentNumber;
        }
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void requestDocumentNumber() {
        if (formBuilder.getFormView() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        }
        String workerTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + (documentHolder.getDocument() != null ? documentHolder.getDocument().customerBankRecordId : String.valueOf(documentCreationTime));
        Bundle data = new Bundle();

        data.putString("CustomerBankRecordId", documentHolder.getDocument() == null ? AccountUtils.getCurrentCustomerId() : documentHolder.getDocument().customerBankRecordId);
        data.putLong("DateTimeCreate", documentCreationTime);
        data.putString("DocumentName", "FreeDocToBank");

        MBSClient.instance.dataManager.startWorker(context, workerTag, bankData, 56, data);
    }

    /**
     * An empty path means the file is not stored locally, so it is downloaded. A path to an
     * existing file opens it directly, and a path whose file is gone shows an error.
     */
    public void shareAttachment(DocumentAttachment attachment) {
        String filePath = FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, "");
        if (TextUtils.isEmpty(filePath)) {
            downloadAttachment(attachment);
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                ViewFinder.openFile(context.getContext(), file);
            } else {
                String errorMessage = ResourceStrings.getString(context.getContext(), ResourceIds.errorAttachmentLoad);
                DialogHelper.showInfo((AppCompatActivity) context.getActivity(), errorMessage);
            }
        }
    }

    /**
     * Undoes the flag and both view tags set in downloadAttachment; it skips the tags if the view
     * is already gone.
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
     * Differs from isDataReady only in the document part: a finished request suffices here, while
     * isDataReady needs a successful load. NEW and REPLY never load a document.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId) || "REPLY".equals(actionId));
    }

    private boolean isDataReady() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId) || "REPLY".equals(actionId));
    }

    /**
     * EDIT never requests a number; other actions need one until it has been obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    private void handleActionsButtonClick(View v) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000){
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        // The keyboard is hidden before the chooser dialog opens so it does not cover the dialog.
        Keyboard.hideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    private void handleLayoutChanged(View activityRootView, RecyclerView recyclerView, View actionsButton, int buttonBottomMargin) {
        // A global layout callback can fire after the fragment detaches, so positioning runs only
        // while a context exists.
        if (context.getContext() != null) {
            Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        }
    }

    private void handleRequestDoneDismissed(Bundle data) {
        // Runs when the load error dialog is dismissed; the form cannot work without its data, so
        // the screen closes.
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    private void handleProgressDismissed(Bundle bundle) {
        // The flag is read before cancelDownloadAttachment resets it. Cancelling during a download
        // only hides the dialog, while cancelling during the initial load closes the screen.
        boolean downloadFired = isDownloadAttachmentFired;
        if (downloadFired) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() != null) {
            if (downloadFired) {
                hideProgress();
            } else {
                context.getActivity().finish();
            }
        }
    }

    private void onActionsButtonClick() {
        // Form data is synced into the document before the handler gets it, so actions work on
        // current values.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            savedInstanceState.putParcelable("Document", documentHolder.getDocument());
        }
        savedInstanceState.putParcelable("FormState", formState);
    }

    private void prepareData() {
        // Starts only the requests still needed, and they may run at the same time; whichever
        // callback finishes last triggers the build in onRequestDone.
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId) && !"REPLY".equals(actionId)) {
            loadDocument();
        }
    }

    /**
     * "Obtained" and "Loaded" mean a request succeeded, while "RequestDone" means it finished
     * either way; readiness checks combine both. The accessors are synchronized because worker
     * callbacks and UI code both touch the flags.
     */
    public static class FormState implements Parcelable {
        /**
         * Reads the flags in the same order writeToParcel writes them; changing one order without
         * the other mixes up the flags.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        public FormState() {
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }
    }
}
