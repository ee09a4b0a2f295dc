/*
 * Drives the edit form for an additional-account petition inside a host fragment: on each fragment
 * start it either builds the form or starts background workers for a document number, the currency
 * dictionary and, for non-new actions, the source document. Each worker callback records its
 * outcome in a parcelable FormState and calls onRequestDone, which builds the form once the data
 * is ready, or shows an error dialog once every needed request has ended without it. One progress
 * dialog with cancel serves both loading and file downloads, and a flag tells a cancel which of
 * the two it ends. The document and FormState are saved to a bundle and restored in the
 * constructor, and the action-result receiver is registered only between ON_START and ON_STOP.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.AdditionalAccountsCurrency;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.util.DialogHelper;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;
import views.ViewFinder;
import app.format.DateFormatter;
import listeners.DocumentDataListener;
import listeners.FieldsListener2;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.signing.flow.ActionType2;
import app.attachment.upload.FileUploadRequest;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.UploadListener;
import app.util.FormUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IssueAdditionalAccountPetitionEditFormController
        implements IDocumentEditFormController, UploadListener, IExportPresenter, DocumentDataListener,
        LifecycleEventObserver {

    /**
     * Sent as the Name argument of the terms download started by downloadFile.
     */
    private static final String AGREEMENT_TERMS_FILE_NAME = "agreement_terms.pdf";
    /**
     * Hands the scenario parcelled under ACTION_SCENARIO to catchActionResult; onStateChanged
     * registers it for ActionResult broadcasts on ON_START and unregisters it on ON_STOP.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;
    private final IssueAdditionalAccountPetitionEditFormBuilder formBuilder;
    private final DocumentActionsHandler actionsHandler;
    /**
     * Taken once per controller; it is the creation time of a new document, the DateTimeCreate of
     * the number request and the suffix of the dictionary and number worker tags.
     */
    private final long documentCreationTime;
    private final IssueAdditionalAccountPetitionDocumentHolder documentHolder;
    private final FileUploadRequest attachmentLoader;
    /**
     * Restored from the saved bundle when there is one, so a recreated fragment does not repeat
     * requests whose answers were already recorded.
     */
    private final FormState formState;
    private final String actionId;
    private final BankData bankData;
    private final String bankRecordId;
    /**
     * Elapsed-realtime of the last accepted actions-button click, used for the one-second
     * debounce.
     */
    private long actionsLastClickTime;
    /**
     * Null until onRequestDocumentNumberDone stores the answer; buildForm passes it to
     * createDocument.
     */
    private String obtainedDocumentNumber;
    private IssueAdditionalAccountPetition sourceDocument;
    /**
     * True from the start of downloadAttachment or downloadFile until cancelDownloadAttachment; it
     * decides whether cancelling the progress dialog only hides it or leaves the screen.
     */
    private boolean isDownloadAttachmentFired;
    private AdditionalAccountsCurrency initialAddAccCurrency;
    /**
     * Both listeners are kept so drawForm can remove the old ones before adding new ones, as it
     * runs on every ON_START.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView.OnScrollListener scrollListener;

    public IssueAdditionalAccountPetitionEditFormController(BaseFragment parent, Bundle savedState) {
        context = parent;
        broadcastManager = MBSClient.instance.localBroadcasts;
        documentCreationTime = DateUtils.getTodayMillis();
        documentHolder = new IssueAdditionalAccountPetitionDocumentHolder();
        attachmentLoader = new FileUploadRequest();
        // Without a saved document the holder stays empty and buildForm later creates a fresh one.
        if (savedState != null && savedState.containsKey("Document")) {
            documentHolder.setDocument(savedState.getParcelable("Document"));
        }
        // A missing argument counts as NEW; NEW skips loading a source document, and EDIT skips
        // the number request.
        actionId = parent.requireArguments().getString("ActionID", "NEW");
        formState = (savedState != null) ? savedState.getParcelable("FormState") : new FormState();
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        bankRecordId = parent.requireArguments().getString("BankRecordID");
        formBuilder = new IssueAdditionalAccountPetitionEditFormBuilder();
        actionsHandler = new DocumentActionsHandler(parent, bankData);
        /*
         * Подписка на события жизненного цикла фрагмента, в котором расположена форма.
         */
        parent.getLifecycle().addObserver(this);
    }

    /**
     * Needs the number, source document and initial currency to be set before the first call,
     * because they are only used when the holder has no document yet; a saved or earlier document
     * is reused as is. The form is then bound to the fragment's root view and the same document is
     * handed to the actions handler.
     */
    private void buildForm() {
        IssueAdditionalAccountPetition document;
        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument, initialAddAccCurrency);
        } else {
            document = documentHolder.getDocument();
        }

        formBuilder.setFormView(context.rootView);
        formBuilder.setAllowedBranchesIds(documentHolder.getAllowedBranchesIds());
        formBuilder.buildForm(document, actionId);
        actionsHandler.setDocument(document);
    }

    /**
     * When DocumentActionHelper allows it, the activity always finishes, with RESULT_OK only if
     * the scenario was confirmed. Otherwise, if the scenario contains PUT, the document state is
     * restored from the extras bundle stored under PUT's string form; any other scenario changes
     * nothing.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (DocumentActionHelper.canShowAction(scenario)) {
            if (scenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            Bundle bundle;
            String actionIdPut = ActionType2.PUT.toString();
            if (scenario.actionIds.contains(ActionType2.PUT)) {
                bundle = scenario.extras.getBundle(actionIdPut);
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), bundle);
            }
        }
    }

    /**
     * Returns before showing progress when the fragment has no view, as the worker tag and this
     * controller are stored on that view; cancelDownloadAttachment clears both. The attachment's
     * AttachmentID goes out as BankRecordID and the document's record id as DOCUMENT_ID, with
     * empty strings for missing meta values.
     */
    private void downloadAttachment(DocumentAttachment attachment) {
        if (context.getView() == null) {
            return;
        }
        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        String attachmentId = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, "");
        String attachmentName = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, "");
        Bundle args = FragmentStringUtils.bundleOf("ActionID", "DOWNLOAD");
        args.putString("DocumentType", "AdditionalAcc");
        args.putString("DOCUMENT_ID", documentHolder.getDocument().bankRecordId);
        args.putString("BankRecordID", attachmentId);
        args.putString("Name", attachmentName);
        String tag = DateFormatter.buildString(
                new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        context.getView().setTag(tag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, tag, bankData, 95, args);
    }

    /**
     * Asks only for the AddAccountsCurrencies dictionary of the current customer; the answer
     * arrives in onLoadDictionariesDone or onLoadDictionariesFailed.
     */
    private void loadDictionaries() {
        String tag = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker." + documentCreationTime;
        Bundle args = new Bundle();
        ArrayList<String> dictionaryNames = new ArrayList<>();
        dictionaryNames.add("AddAccountsCurrencies");
        args.putStringArrayList("DictionarySet", dictionaryNames);
        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        MBSClient.instance.pushController.startWorker(context, tag, bankData, 62, args);
    }

    /**
     * Requests the document named by the BankRecordID argument; the answer arrives in
     * onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        String tag = DateFormatter.buildString(
                new StringBuilder("com.valritix.mbcphone.threads.worker.IssueAdditionalAccountPetitionGetDataWorker."));
        Bundle bundle = new Bundle(3);
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        bundle.putString("BankRecordID", bankRecordId);
        bundle.putString("DocumentType", "AdditionalAcc");
        MBSClient.instance.pushController.startWorker(context, tag, bankData, 169, bundle);
    }

    /**
     * Looks up the AddAccountsCurrencies record whose ID is "1"; onRequestDone calls this only
     * after the dictionaries have loaded.
     */
    private void setupInitialAccountCurrency() {
        initialAddAccCurrency = (AdditionalAccountsCurrency) MBSClient.instance.pushController.findRecord("AddAccountsCurrencies", "ID", "1");
    }

    /**
     * Cancelling this dialog routes to onProgressCancelledAction, which leaves the screen unless a
     * download flag is set.
     */
    private void showProgressWithCancel() {
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(),
                message, true, false, this::onProgressCancelledAction);
    }

    /**
     * Скачивание pdf-файла условий по документу.
     *
     * @param bankRecordId идентификатор, передаваемый как DOCUMENT_ID
     */
    public void downloadFile(String bankRecordId) {
        if (context.getView() == null) {
            return;
        }
        showProgressWithCancel();
        // Set before the worker starts so a cancel during the download only hides the dialog
        // instead of leaving the screen.
        isDownloadAttachmentFired = true;

        Bundle args = app.util.DialogArgs.create(5, "ActionID", "DOWNLOAD");
        args.putString("BankRecordID", documentHolder.getDocument().bankRecordId);
        args.putString("DOCUMENT_ID", bankRecordId);
        args.putString("DocumentType", "additionalacc");
        args.putString("Name", AGREEMENT_TERMS_FILE_NAME);
        String tag = DateFormatter.buildString(
                new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadAgreementsDataWorker."));
        context.getView().setTag(tag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, tag, bankData, 156, args);
    }

    /**
     * Runs on every ON_START and from consumeAttachment. Without ready data it only starts the
     * missing requests and the form is built later by onRequestDone; with ready data it builds the
     * form only if none exists yet. The button and both listeners are rewired on every call.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }
        TextView actionsButton = (TextView) context.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setOnClickListener(this::onActionsButtonClicked);
        View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        RecyclerView recyclerView = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);
        // The cast needs the button to sit in a RelativeLayout; the margin is read once and
        // captured so both listeners pass the same value.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        // Without this removal every restart would add one more layout listener to the activity
        // root.
        if (layoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener =
                () -> adjustKeyboardPosition(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        // The previous global layout listener is removed before a new one is added on ON_START;
        // adjustKeyboardPosition guards against running after the fragment
        // is detached.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Same reason as for the layout listener: each start would otherwise stack another scroll
        // listener.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        //noinspection DataFlowIssue
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        });
    }

    /**
     * Called from the load-error dialog; returns when the fragment is detached. A NEW form goes
     * back, any other action finishes the activity.
     */
    private void finishAfterRequestDone(Bundle extras) {
        if (context.getActivity() == null) {
            return;
        }
        if ("NEW".equals(actionId)) {
            context.getActivity().onBackPressed();
        } else {
            context.getActivity().finish();
        }
    }

    /**
     * The flag is copied first because cancelDownloadAttachment clears it. Example: during a
     * download the flag is true, the cancel clears it, the copy stays true, so only hideProgress
     * runs; during data loading the copy is false and the screen is left as in
     * finishAfterRequestDone.
     */
    private void onProgressCancelledAction(Bundle extras) {
        boolean wasDownloadFired = isDownloadAttachmentFired;
        if (wasDownloadFired) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() == null) {
            return;
        }
        if (wasDownloadFired) {
            hideProgress();
        } else if ("NEW".equals(actionId)) {
            context.getActivity().onBackPressed();
        } else {
            context.getActivity().finish();
        }
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    /**
     * The global layout listener can fire after the fragment is detached, so it stops when there
     * is no context.
     */
    private void adjustKeyboardPosition(View activityRootView, RecyclerView recyclerView, TextView button, int buttonBottomMargin) {
        if (context.getContext() == null) {
            return;
        }
        Keyboard.positionFooter(activityRootView, recyclerView, button, buttonBottomMargin);
    }

    /**
     * Form field values are copied into the document first so the action dialog works on what the
     * user has entered.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    private void onActionsButtonClicked(View view) {
        // Clicks within 1000 ms of the last accepted one are dropped; e.g. accepted at 5000 ms, a
        // click at 5800 is ignored and one at 6000 is accepted. Elapsed realtime does not jump
        // with wall-clock changes.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    public void onFilePicked(Uri uri) {
        // Sums the sizes of the attachments already on the document and scales by 1024, truncating
        // to long; e.g. a sum of 2.5 gives 2560, passed to startUpload with the picked uri.
        double sumSize = DocumentUtils2.sumAttachmentSizes((List) documentHolder.getDocument().getMetaField("Attachments").value);
        long fileSize = Double.valueOf(sumSize * 1024).longValue();
        attachmentLoader.startUpload(context, this, uri, fileSize);
    }

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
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
     * Shows progress, then starts each request still missing. The dictionary request-done flag is
     * reset first so isAllRequestsDone waits for the new answer; the document is loaded only for
     * non-NEW actions.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDictionariesLoaded()) {
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    @Override
    public void requestDocumentNumber() {
        String tag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        bundle.putLong("DateTimeCreate", documentCreationTime);
        bundle.putString("DocumentName", "AdditionalAcc");
        MBSClient.instance.pushController.startWorker(context, tag, bankData, 56, bundle);
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();
        Context viewContext = context.getContext();
        if (viewContext != null) {
            ViewFinder.openFile(viewContext, file);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onLoadDictionariesDone(Bundle bundle) {
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDictionariesFailed(Bundle bundle) {
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument sourceDocument) {
        // Kept for createDocument, which receives it the first time buildForm runs without a
        // document.
        this.sourceDocument = (IssueAdditionalAccountPetition) sourceDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle info) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // Stored before onRequestDone because buildForm reads it when it creates the document.
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * An empty FilePath means the attachment was never fetched, so it is downloaded; a stored path
     * whose file no longer exists shows an error dialog.
     */
    public void shareAttachment(DocumentAttachment attachment) {
        String attachmentPath = FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, "");
        if (TextUtils.isEmpty(attachmentPath)) {
            // аттачмент не "скачан" ранее, поэтому скачиваем его
            downloadAttachment(attachment);
        } else {
            File file = new File(attachmentPath);
            if (file.exists()) {
                ViewFinder.openFile(context.getContext(), file);
            } else {
                String message = ResourceStrings.getString(context.getContext(), ResourceIds.errorAttachmentLoad);
                DialogHelper.showInfo((AppCompatActivity) context.getActivity(), message);
            }
        }
    }

    @Override
    public void consumeAttachment(String id, String name, double size, String filePath) {
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        IssueAdditionalAccountPetitionFieldsListener fieldsListener = (IssueAdditionalAccountPetitionFieldsListener) formBuilder.getFieldsListener();
        fieldsListener.addAttachment(id, name, size, filePath);
    }

    /**
     * The flag is cleared even without a view, so a later cancel is not taken for a download.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() == null) {
            return;
        }
        context.getView().setTag(null);
        context.getView().setTag(ViewIds.PresenterObjectTag, null);
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * Runs after every worker answer. Example: a NEW form with the number answered and
     * dictionaries failed is not ready (dictionaries not loaded) but all requests are done, so the
     * error dialog appears and its button leaves via finishAfterRequestDone.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            setupInitialAccountCurrency();
            buildForm();
            hideProgress();
        }

        // все запросы завершены без результата
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String message = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener(
                    (AppCompatActivity) context.getActivity(),
                    message, this::finishAfterRequestDone);
        }
    }

    /**
     * A request counts as done when answered, or when it is not needed: no number for EDIT or an
     * already obtained number, no document for NEW. Failures count as done.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                formState.isDictionariesRequestDone() &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId));
    }

    /**
     * Unlike isAllRequestsDone, dictionaries and the document must have succeeded; for the number
     * only the done flag or the need is checked, so an answered number request counts either way.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                formState.isDictionariesLoaded() &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    /**
     * A number is needed unless the action is EDIT or a number was already obtained; once obtained
     * this returns false.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    @Override
    public void saveState(Bundle bundle) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            bundle.putParcelable("Document", documentHolder.getDocument());
        }
        bundle.putParcelable("FormState", formState);
    }

    /**
     * Holds a loaded/obtained flag and a request-done flag for each of the three sources; done
     * means an answer arrived, successful or not.
     */
    public static class FormState implements Parcelable {

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            isDictionariesLoaded = false;
            isDictionariesRequestDone = false;
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        /**
         * Reads the six bytes in the order writeToParcel writes them; any change to one must be
         * mirrored in the other.
         */
        private FormState(Parcel source) {
            isDictionariesLoaded = (source.readByte() != 0);
            isDictionariesRequestDone = (source.readByte() != 0);
            isDocumentNumberObtained = (source.readByte() != 0);
            isDocumentNumberRequestDone = (source.readByte() != 0);
            isDocumentLoaded = (source.readByte() != 0);
            isDocumentRequestDone = (source.readByte() != 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The dictionary and document accessors are synchronized, while the document-number ones
         * are not.
         */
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

        public boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag becomes one byte, 1 for true and 0 for false, in the order the parcel
            // constructor reads them.
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }
    }

}
