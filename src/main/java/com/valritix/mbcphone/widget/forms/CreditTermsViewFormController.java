/*
 * Shows a loaded credit-terms document inside the Fragment that is passed in as the FormContext.
 * The host calls setContext, then init, which restores FormState and any saved document and reads
 * BankRecordID and DocumentType from the arguments, then draw. If the document is not loaded yet,
 * draw shows a cancellable progress dialog and starts a worker. onLoadDocumentDone or
 * onLoadDocumentFailed update FormState, and onRequestDone then either builds a DocumentPanel or
 * dismisses the dialog. Panel actions go through a one-second click filter to
 * DocumentActionsHandler. Attachment downloads tag the fragment view with the worker tag and this
 * presenter until the file arrives, fails, or the progress dialog is cancelled.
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
import com.valritix.mbcphone.structures.CreditTerms;

import java.io.File;

import app.parse.FragmentStringUtils;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.DocAction;
import app.petition.view.CreditTermsCard;
import app.petition.view.DocumentPanel;
import app.petition.view.DownloadListener2;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.forms.FormContext;
import details.AcquiringDetailsView;

import app.format.DateFormatter;
import views.ViewFinder;

public class CreditTermsViewFormController implements IDocumentFormController, ViewLifecycle, IExportPresenter, DownloadListener2 {

    /**
     * True from the start of a download until it finishes, fails or is cancelled. It tells
     * onProgressCancelled whether there is a download to cancel.
     */
    private boolean isDownloadAttachmentFired;
    private long actionsLastClickTime = 0;
    private BankData bankData;
    private FormState formState;
    private CreditTerms document;
    private DocumentActionsHandler actionsHandler;
    private FormContext context;
    private String bankRecordId;
    private DocumentPanel viewDrawer;
    private String documentType;

    /**
     * Clicks less than 1000 ms after the last accepted click are dropped. Only accepted clicks
     * move the timestamp. With clicks at 5000, 5600 and 6100 ms, the 5600 click is dropped and the
     * 6100 click runs, because 6100 - 5000 = 1100.
     */
    void onActionSelected(DocAction action) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        this.actionsHandler.doAction(action.actionName);
    }

    private void loadDocument() {
        String worker = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.CreditTermsGetDataWorker."));

        Bundle extra = new Bundle(3);
        extra.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extra.putString("BankRecordID", bankRecordId);
        extra.putString("DocumentType", documentType);

        // The outcome arrives through onLoadDocumentDone or onLoadDocumentFailed.
        MBSClient.instance.pushController.startWorker(context, worker, bankData, 167, extra);
    }

    private void onRequestDone() {
        // The failure branch closes the form, which requires the context to be a DialogFragment.
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPanel((ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data),
                    document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = action -> onActionSelected(action);
            // Only a CreditTermsCard gets this controller as its presenter, which is how download
            // clicks reach onDownloadClick.
            AcquiringDetailsView formView = viewDrawer.bindDocument(null);
            if (formView instanceof CreditTermsCard) {
                ((CreditTermsCard) formView).presenter = this;
            }
            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        String dialogText = ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess);
        // Cancelling the dialog goes to onProgressCancelled.
        DialogHelper.showTextDialog(activity, dialogText, true, false, extra -> onProgressCancelled(extra));
    }

    @Override
    public void drawForm() {
        draw();
    }

    void onProgressCancelled(Bundle extra) {
        // Cancelling only matters for a pending download; a cancelled document load is not stopped
        // here.
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // saveState always stores FormState, so after recreation the loaded and request-done flags
        // survive.
        formState = savedInstanceState != null ? (FormState) savedInstanceState.getParcelable("FormState")
                : new FormState();

        bankData = (BankData) MBSClient.instance.pushController.bankData;
        bankRecordId = ((Fragment) context).requireArguments().getString("BankRecordID");
        documentType = ((Fragment) context).requireArguments().getString("DocumentType");

        actionsHandler = new DocumentActionsHandler(context, bankData);

        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = (CreditTerms) savedInstanceState.getParcelable("Document");
        }
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // The document is still null until the load succeeds, so it is saved only when present.
        if(document!=null) {
            savedInstanceState.putParcelable("Document", document);
        }

        savedInstanceState.putParcelable("FormState", formState);
    }

    @Override
    public void close() {

    }

    @Override
    public void draw() {
        // Before loading, draw only starts the request, and onRequestDone builds the panel later.
        // Afterwards it rebinds the existing panel to the current document and actions.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            this.actionsHandler.setDocument(document);
            this.viewDrawer.document = document;
            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            AcquiringDetailsView formView = this.viewDrawer.bindDocument(null);
            if (formView instanceof CreditTermsCard) {
                ((CreditTermsCard) formView).presenter = this;
            }
        }
    }

    @Override
    public void onDownloadClick(String recordId, String fileName) {
        Fragment fragment = (Fragment) context;
        // Without a fragment view there is nowhere to hang the tags, so the download is not
        // started.
        if (fragment.getView() == null) {
            return;
        }
        showProgressWithCancel();
        isDownloadAttachmentFired = true;

        Bundle extra = FragmentStringUtils.bundleOfPairs("ActionID", "DOWNLOAD", "DocumentType", "CreditTerms");
        // DOCUMENT_ID carries the parent document's id. BankRecordID here carries the attachment's
        // own id.
        extra.putString("DOCUMENT_ID", document.getStringValue("BankRecordID"));
        extra.putString("BankRecordID", recordId);
        extra.putString("Name", fileName);

        String worker = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // The worker tag and the presenter tag on the view link the download to this controller.
        // cancelDownloadAttachment removes both.
        fragment.getView().setTag(worker);
        fragment.getView().setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, worker, bankData, 95, extra);
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog(activity);
    }

    @Override
    public void onLoadDocumentFailed(Bundle extra) {
        // Marks the request as finished but not loaded, which makes onRequestDone dismiss the
        // dialog.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        // The document must be a CreditTerms, or the cast throws.
        document = (CreditTerms) doc;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onExportFailed() {

    }

    @Override
    public void onExportDone() {

    }

    /**
     * Clears the pending flag and, if the view still exists, both view tags.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        Fragment fragment = (Fragment) context;
        if (fragment.getView() != null) {
            fragment.getView().setTag(null);
            fragment.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    @Override
    public void onFileDownloaded(File file) {
        // The progress dialog and tags are cleared before the file is opened, and the file is
        // opened only while the fragment still has a Context.
        hideProgress();
        cancelDownloadAttachment();

        Fragment fragment = (Fragment) context;
        Context ctx = fragment.getContext();

        if (ctx != null) {
            ViewFinder.openFile(ctx, file);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Two loading flags that survive recreation as two bytes. writeToParcel and the Parcel
     * constructor must keep the same order: loaded first, then request done. The accessors are
     * synchronized so they can be read and set from different threads.
     */
    public static class FormState implements Parcelable {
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
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            isDocumentLoaded = isDocumentRequestDone = false;
        }

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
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
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }
    }
}
