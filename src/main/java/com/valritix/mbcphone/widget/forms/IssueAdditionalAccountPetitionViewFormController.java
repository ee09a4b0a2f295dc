/*
 * Drives a read-only screen for an additional-account petition shown in a fragment that is also a
 * dialog. setContext must come first, because init casts the context to Fragment and reads its
 * arguments, then restores FormState and any saved document. draw either shows progress and starts
 * a background load, or rebinds the document it already has. onLoadDocumentDone and
 * onLoadDocumentFailed record the outcome in FormState, and onRequestDone then builds the panel or
 * closes the dialog. Attachment downloads start in onDownloadClick, which tags the fragment view,
 * and end in onFileDownloaded, onFileDownloadFailed or a cancel from the progress dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;

import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.DocAction;
import app.parse.FragmentStringUtils;
import app.petition.view.AdditionalAccountPetitionHolder;
import app.petition.view.DocumentPanel;
import app.petition.view.DownloadClickListener;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.forms.FormContext;
import details.AcquiringDetailsView;
import app.format.DateFormatter;
import views.ViewFinder;

import java.io.File;

public class IssueAdditionalAccountPetitionViewFormController
        implements IDocumentFormController, ViewLifecycle, IExportPresenter, DownloadClickListener {

    /**
     * Two flags kept across recreation through the saved Bundle: loaded means a document is in
     * hand, and request done means the load attempt finished either way. The accessors are
     * synchronized, so a read on one thread sees a write made on another.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        /**
         * Reads the two bytes in the same order writeToParcel writes them, so a new field must be
         * added at the same position in both methods.
         */
        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        public FormState() {
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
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

        synchronized public boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        synchronized public boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        synchronized public void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        synchronized public void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }
    }

    /**
     * elapsedRealtime of the last accepted action click; the starting value of 0 lets the first
     * click through.
     */
    private long actionsLastClickTime = 0;
    /**
     * Set when a download starts and cleared when it finishes or is cancelled, so a cancel from
     * the progress dialog only clears tags while a download is running.
     */
    private boolean isDownloadAttachmentFired;
    private DocumentPanel viewDrawer;
    private FormContext context;
    private BankData bankData;
    private String bankRecordId;
    private String documentType;
    private IssueAdditionalAccountPetition document;

    private FormState formState;

    private DocumentActionsHandler actionsHandler;

    // Entry points used by IssueAdditionalAccountPetitionCallback.
    public static void handleDownloadProgressCancel(IssueAdditionalAccountPetitionViewFormController controller, Bundle args) {
        controller.lambdaShowProgressWithCancel(args);
    }

    public static void handleProgressCancel(IssueAdditionalAccountPetitionViewFormController controller, Bundle args) {
        controller.lambdaShowProgress(args);
    }

    public static void handleActionClick(IssueAdditionalAccountPetitionViewFormController controller, DocAction action) {
        controller.lambdaOnRequestDone(action);
    }

    /**
     * Starts the worker that fetches the petition, and its result comes back through
     * onLoadDocumentDone or onLoadDocumentFailed. The worker tag is built by DateFormatter.toTag
     * from a class-name prefix.
     */
    private void loadDocument() {
        String workerName = DateFormatter.toTag(new StringBuilder("com.valritix.mbcphone.threads.worker.IssueAdditionalAccountPetitionGetDataWorker."));
        Bundle args = new Bundle();
        // The customer id comes from AccountUtils, while the record id and type come from the
        // fragment arguments read in init.
        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        args.putString("BankRecordID", bankRecordId);
        args.putString("DocumentType", documentType);
        MBSClient.instance.pushController.startWorker(context,
                workerName,
                bankData,
                169,
                args);
    }

    /**
     * Runs after each load attempt. On success it builds a new DocumentPanel in the fragment's
     * data container, gives it the action list and a callback that routes action clicks back here,
     * then hides progress. On failure it hides progress and closes the dialog, so no empty form is
     * shown.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            // The handler gets the document before its action list is read for the panel.
            actionsHandler.setDocument(document);
            ViewGroup container = ((Fragment)context).getView().findViewById(ViewIds.data);
            viewDrawer = new DocumentPanel(container, document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = new IssueAdditionalAccountPetitionCallback(this, 2);
            AcquiringDetailsView view = viewDrawer.bindDocument(null);
            // Only an AdditionalAccountPetitionHolder gets this controller as its download
            // listener; other bound views get no download handling.
            if (view instanceof AdditionalAccountPetitionHolder) {
                ((AdditionalAccountPetitionHolder) view).listener = this;
            }
            hideProgress();
        }
        else{
            hideProgress();
            ((DialogFragment)context).dismiss();
        }
    }

    /**
     * Example: a click at 5000 ms is accepted, one at 5600 ms is dropped (600 < 1000) and leaves
     * the stored time at 5000, and one at 6100 ms passes (1100).
     */
    private void lambdaOnRequestDone(DocAction action) {
        // Ignore repeated clicks within a second.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }

    /**
     * Puts the loading text dialog on the host activity, with a callback built with code 0; unlike
     * showProgressWithCancel, it does not check for a missing activity.
     */
    private void showProgress() {
        String progressMessageText = ResourceStrings.getString(((Fragment)context).getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) ((Fragment)context).getActivity(), progressMessageText, true, false, new IssueAdditionalAccountPetitionCallback(this, 0));
    }

    /**
     * Closes the host dialog fragment; the args are not used.
     */
    private void lambdaShowProgress(Bundle args) {
        ((DialogFragment)context).dismiss();
    }

    private void showProgressWithCancel() {
        AppCompatActivity p_activityForAlertDialog = (AppCompatActivity) ((Fragment)context).getActivity();
        // A detached fragment has no activity, so no dialog is shown.
        if (p_activityForAlertDialog == null) {
            return;
        }
        String progressMessageText = ResourceStrings.getString(p_activityForAlertDialog, ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog(p_activityForAlertDialog, progressMessageText, true, false, new IssueAdditionalAccountPetitionCallback(this, 1));
    }

    /**
     * Clears the flag and view tags through cancelDownloadAttachment, but only while a download is
     * marked as running.
     */
    private void lambdaShowProgressWithCancel(Bundle args) {
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }

    /**
     * Progress shows every time, but the load starts only when no document is loaded.
     */
    private void prepareData() {
        showProgress();

        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    @Override
    public void draw() {
        // With no document, this loads one. With a document restored from state, it reuses the
        // viewDrawer made by onRequestDone and binds the document again.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            AcquiringDetailsView view = viewDrawer.bindDocument(null);
            if (view instanceof AdditionalAccountPetitionHolder) {
                ((AdditionalAccountPetitionHolder) view).listener = this;
            }
        }
    }

    @Override
    public void init(Bundle args) {
        // Null args means a fresh start; otherwise the FormState written by saveState is restored.
        this.formState = args != null ? (FormState) args.getParcelable("FormState") : new FormState();
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        // The ids are read again from the fragment arguments on every init, not from saved state.
        this.bankRecordId = ((Fragment)context).getArguments().getString("BankRecordID");
        this.documentType = ((Fragment)context).getArguments().getString("DocumentType");

        this.actionsHandler = new DocumentActionsHandler(context, bankData);

        // A document is restored only when saveState stored one, which it does only when it is
        // non-null.
        if (args != null) {
            if (args.containsKey("Document"))
                this.document = args.getParcelable("Document");
        }
    }

    @Override
    public void onDownloadClick(String bankRecordId, String attachmentName) {
        Fragment fragment = (Fragment) context;
        // Without a view there is nowhere to put the tags the download callback needs, so the
        // click is ignored.
        if (fragment.getView() == null) return;

        showProgressWithCancel();
        // Set after the cancelable dialog is shown, so a cancel from that dialog clears the tags.
        isDownloadAttachmentFired = true;

        Bundle args = FragmentStringUtils.bundleOf("ActionID", "DOWNLOAD");
        args.putString("DocumentType", "AdditionalAcc");
        // DOCUMENT_ID carries the petition's own id, while BankRecordID carries the attachment
        // record passed in by the holder.
        args.putString("DOCUMENT_ID", document.bankRecordId);
        args.putString("BankRecordID", bankRecordId);
        args.putString("Name", attachmentName);

        String tag = DateFormatter.toTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));

        // Keep the worker tag and this presenter on the view for the callback.
        fragment.getView().setTag(tag);
        fragment.getView().setTag(ViewIds.PresenterObjectTag, this);

        // Call download attachment.
        MBSClient.instance.pushController.startWorker(context, tag, bankData,
                95, args);
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    private void cancelDownloadAttachment() {
        // The flag is reset even when the view is gone; the tags are cleared only when a view
        // exists.
        isDownloadAttachmentFired = false;
        Fragment fragment = (Fragment) context;
        if (fragment.getView() != null) {
            fragment.getView().setTag(null);
            fragment.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void saveState(Bundle b) {
        // A null document is left out; FormState is always written, so init can read it back.
        if (this.document != null)
            b.putParcelable("Document", this.document);

        b.putParcelable("FormState", this.formState);
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {

    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment)context).getActivity());
    }

    @Override
    public void onFileDownloaded(File p_targetFile) {
        // Hides progress and clears the tags before opening the file; the file is not opened if
        // the fragment has lost its context.
        hideProgress();
        cancelDownloadAttachment();

        Context context = ((Fragment)this.context).getContext();
        if (context != null) {
            ViewFinder.openFile(context, p_targetFile);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The cast throws if the worker returns another document type. The flags are set before
        // onRequestDone, which reads isDocumentLoaded.
        this.document = (IssueAdditionalAccountPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle msg) {
        // Loaded is set to false, so onRequestDone closes the dialog; msg is not used.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }
}
