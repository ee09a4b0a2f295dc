/*
 * Loads a document from the bank through a background worker, builds the edit form once the
 * document is there, and handles the actions button, attachment opening and the footer position as
 * the keyboard opens and closes. The constructor restores the FormState flags and the document
 * from the saved bundle and registers the controller as a lifecycle observer. On each start,
 * drawForm either shows a progress dialog and requests the document, or builds the form. The load
 * callbacks set the flags and call onRequestDone, which builds the form or shows an error and
 * leaves the screen. saveState copies edited field values into the document before it is parceled,
 * so a recreated controller starts with the user's input.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.DialogHelper;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import views.ViewFinder;
import listeners.FieldsListener2;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;
import app.format.DateFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.io.File;

public class DocFromBankEditFormController implements IDocumentEditFormController, IExportPresenter, LifecycleEventObserver {

    /**
     * Two flags that survive recreation through saveState and the constructor: whether the
     * document arrived and whether its request has finished, with either outcome. The accessors
     * are synchronized on the instance, so each read or write runs under that instance's lock.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        /**
         * The read order must match writeToParcel (loaded first, then request done), because a
         * Parcel is read back in the order it was written.
         */
        private FormState(Parcel in) {
            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean is written as one byte, 1 or 0, and any non-zero byte reads back as
            // true.
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }

        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
    }

    /**
     * Receives the ActionScenario parcelled under "ACTION_SCENARIO". It is registered only between
     * ON_START and ON_STOP, so results broadcast while the screen is stopped are not seen here.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionResult = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionResult);
        }
    };
    private final LocalBroadcastManager broadcastManager;

    private final BaseFragment context;
    private final FormState formState;
    private final BankData bankData;
    private final DocFromBankEditFormBuilder formBuilder;
    private final String actionId;
    private final String bankRecordId;

    private DocFromBank sourceDocument;

    private View layoutListenerRoot;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView scrollListenerView;
    private RecyclerView.OnScrollListener scrollListener;

    private final DocumentActionsHandler actionsHandler;

    private boolean isDownloadAttachmentFired;

    private long actionsLastClickTime;

    /**
     * With a saved bundle, the form flags and the document come from it and no new request is
     * needed. Otherwise the state starts empty with no document. ActionID defaults to "NEW", which
     * later chooses between onBackPressed and finish when the screen is left.
     */
    public DocFromBankEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.broadcastManager = MBSClient.instance.localBroadcasts;
        this.context = context;
        this.formState = (savedInstanceState != null) ? savedInstanceState.getParcelable("FormState") : new FormState();
        this.sourceDocument = (savedInstanceState != null) ? savedInstanceState.getParcelable("Document") : null;
        this.actionId = context.requireArguments().getString("ActionID", "NEW");
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.bankRecordId = context.requireArguments().getString("BankRecordID");

        formBuilder = new DocFromBankEditFormBuilder();
        actionsHandler = new DocumentActionsHandler(context, bankData);

        // When an observer is added, the lifecycle registry brings it up to the owner's current
        // state, so ON_START reaches onStateChanged even if the fragment has already started.
        context.getLifecycle().addObserver(this);
    }

    @Override
    public void drawForm() {
        // load data if needed
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }

        final TextView actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setOnClickListener(v -> handleActionsButtonClick(v));
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        // The margin is read once, before either listener runs, and the same value is passed to
        // every positionFooter call.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        final ViewTreeObserver.OnGlobalLayoutListener formLayoutListener =
                () -> adjustButtonPosition(activityRootView, recyclerView,
                        actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(formLayoutListener);
        // The exact listener instances are kept so ON_STOP can remove them, since the next
        // ON_START adds new ones.
        layoutListenerRoot = activityRootView;
        layoutListener = formLayoutListener;
        scrollListenerView = recyclerView;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView1, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView1, actionsButton, buttonBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                // drawForm runs on every start and adds the layout and scroll listeners that
                // ON_STOP removes.
                drawForm();
                // Register broadcast receivers
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                // Unregister broadcast receivers
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                // The fields are nulled after removal, so a repeated ON_STOP without a start in
                // between removes nothing twice.
                if (layoutListener != null) {
                    layoutListenerRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    scrollListenerView.removeOnScrollListener(scrollListener);
                    layoutListener = null;
                    scrollListener = null;
                    layoutListenerRoot = null;
                    scrollListenerView = null;
                }
                break;
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The cast requires the loaded document to be a DocFromBank. Both flags are set before
        // onRequestDone, which reads them to decide between building the form and reporting an
        // error.
        this.sourceDocument = (DocFromBank) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        // A failure keeps loaded false but marks the request done, and onRequestDone turns that
        // pair into the error dialog that exits the screen.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * The FilePath meta field decides the path: if it is empty, the file is downloaded; if it
     * names an existing file, the file is opened; if the file is missing, an error is shown and no
     * new download starts.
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
                String message = ResourceStrings.getString(context.getContext(), ResourceIds.errorAttachmentLoad);
                DialogHelper.showInfo((AppCompatActivity) context.getActivity(), message);
            }
        }
    }

    @Override
    public void onFileDownloaded(File file) {
        // The progress dialog and the download markers are cleared before the file opens. The
        // fragment's context can be null by the time the download ends, and then nothing opens.
        hideProgress();
        cancelDownloadAttachment();

        Context context = this.context.getContext();
        if (context != null) {
            ViewFinder.openFile(context, file);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Clearing the flag makes a later cancel of the progress dialog leave the screen instead of
     * aborting a download. Both view tags set by downloadAttachment are reset.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Form input is written into the document first, so the parceled copy carries the user's
        // edits and the constructor restores them.
        if (sourceDocument != null) {
            formBuilder.syncStructureWithFormData(sourceDocument);
            outState.putParcelable("Document", sourceDocument);
        }
        outState.putParcelable("FormState", this.formState);
    }

    /**
     * Document numbers and export are not used by this form, so these callbacks do nothing.
     */
    @Override
    public void requestDocumentNumber() {
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
    }

    @Override
    public void onRequestDocumentNumberFailed() {
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    /**
     * Nothing starts without a fragment view, because the worker tag and this controller are
     * stored as tags on that view. They are set before runWorker and cleared by
     * cancelDownloadAttachment.
     */
    private void downloadAttachment(DocumentAttachment attachment) {
        if (context.getView() == null) {
            return;
        }

        showProgressWithCancel();
        // This flag makes handleProgressCancel treat a cancel as stopping the download rather than
        // leaving the screen.
        isDownloadAttachmentFired = true;

        String attachmentId = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, "");
        String fileName = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, "");
        Bundle actionData = FragmentStringUtils.bundleOf("ActionID", "DOWNLOAD");
        actionData.putString("DocumentType", "DocFromBank");
        // DOCUMENT_ID carries the document's record id, while BankRecordID carries the
        // attachment's id.
        actionData.putString("DOCUMENT_ID", sourceDocument.bankRecordId);
        actionData.putString("BankRecordID", attachmentId);
        actionData.putString("Name", fileName);
        String tag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        context.getView().setTag(tag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.runWorker(context, tag, bankData, 95, actionData);
    }

    private void loadDocument() {
        // The request names the current customer, the record id from the fragment arguments and
        // the document type.
        String tag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.DocFromBankGetDataWorker."));
        Bundle data = new Bundle(3);
        data.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        data.putString("BankRecordID", bankRecordId);
        data.putString("DocumentType", "DocFromBank");
        MBSClient.instance.pushController.runWorker(context, tag, bankData,
                170, data);
    }

    /**
     * The document is the only request, so "all requests done" is exactly its request-done flag.
     */
    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone();
    }

    private boolean isDataReady() {
        return formState.isDocumentLoaded();
    }

    /**
     * If the scenario can be shown, the activity finishes, reporting RESULT_OK only when the
     * scenario was confirmed. Otherwise a PUT result restores the document's state from the bundle
     * stored under PUT's name.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        if (DocumentActionHelper.canShowAction(actionScenario)) {
            if (actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
            return;
        }

        if (actionScenario.actionIds.contains(ActionType2.PUT)) {
            final String actionType = ActionType2.PUT.toString();
            Bundle actionData = actionScenario.extras.getBundle(actionType);
            DocumentActionHelper.restoreDocumentState(sourceDocument, actionData);
        }
    }

    private void buildForm() {
        // The view must be set before buildForm, and the actions handler gets the same document
        // instance the form was built from.
        formBuilder.setFormView(context.rootView);
        formBuilder.buildForm(sourceDocument, actionId);
        actionsHandler.setDocument(sourceDocument);
    }

    private void handleActionsButtonClick(View view) {
        // Clicks within 1000 ms of the last accepted one are ignored. For example, with the last
        // click at 5000, a click at 5800 gives 800, which is ignored; a click at 6000 passes and
        // becomes the new reference time.
        if ((SystemClock.elapsedRealtime() - actionsLastClickTime) < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHide(context.getActivity());

        onActionsButtonClick();
    }

    private void adjustButtonPosition(View activityRootView, RecyclerView recyclerView,
                                      TextView actionsButton, int buttonBottomMargin) {
        // Layout callbacks can fire after the fragment detaches, and then its context is null and
        // positioning is skipped.
        if (context.getContext() != null) {
            Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
        }
    }

    private void exitScreen(Bundle actionScenario) {
        if (context.getActivity() != null) {
            // A "NEW" document leaves through onBackPressed; any other ActionID finishes the
            // activity.
            if ("NEW".equals(actionId)) {
                context.getActivity().onBackPressed();
            } else {
                context.getActivity().finish();
            }
        }
    }

    private void handleProgressCancel(Bundle data) {
        // The flag is read before cancelDownloadAttachment clears it. Cancelling during a download
        // only closes the progress dialog, while cancelling during the document load leaves the
        // screen, the same way exitScreen does.
        boolean downloadCancelled = isDownloadAttachmentFired;
        if (downloadCancelled) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() != null) {
            if (downloadCancelled) {
                hideProgress();
            } else {
                if ("NEW".equals(actionId)) {
                    context.getActivity().onBackPressed();
                } else {
                    context.getActivity().finish();
                }
            }
        }
    }

    private void showProgressWithCancel() {
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        // Cancelling this dialog is routed to handleProgressCancel, which decides whether a
        // download or the screen is abandoned.
        DialogHelper.showTextDialog(
                (AppCompatActivity) context.getActivity(),
                message,
                true,
                false, bundle -> handleProgressCancel(bundle)
        );
    }


    private void onActionsButtonClick() {
        // Field values are copied into the document before the handler sees it, so the chosen
        // action works on the current input.
        formBuilder.syncStructureWithFormData(sourceDocument);
        actionsHandler.setDocument(sourceDocument);
        actionsHandler.showActionsChooseDialog();
    }

    private void onRequestDone() {
        // Once the document is there, the form is built and the progress dialog closes. If the
        // request finished without a document, an error dialog is shown, and closing it calls
        // exitScreen.
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String message = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), message,
                    bundle -> exitScreen(bundle));
        }
    }

    private void prepareData() {
        // The cancellable progress dialog goes up before the request, so the user can back out
        // while loading.
        showProgressWithCancel();

        // request getDocument if needed
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }
}
