/*
 * Shows one service-connection petition in a dialog fragment. On first draw it starts a background
 * worker to fetch the document, and onLoadDocumentDone or onLoadDocumentFailed take the result.
 * They record it in FormState, then either build a DocumentPanel with the action list or dismiss
 * the dialog. Attachment downloads go through a second worker: the fragment's root view is tagged
 * with that worker's name and with this presenter, and the download callbacks clear the tags.
 * setContext has to run before init, because init reads the fragment arguments through the
 * context, and saveState with init carries the document and the loaded flag across recreation.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.EnableServicePetition;
import app.util.DialogHelper;
import app.petition.view.DocumentPanel;
import app.petition.view.DownloadListener4;
import app.petition.view.ServicePetitionView;
import app.petition.view.ViewLifecycle;
import views.ViewFinder;
import app.model.BankData;
import app.model.DocAction;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import details.AcquiringDetailsView;
import app.forms.FormContext;

import java.io.File;

public class EnableServicePetitionViewFormController implements IDocumentFormController, ViewLifecycle, DownloadListener4, IExportPresenter {
    /**
     * Elapsed-realtime milliseconds of the last action tap that was run; it starts at 0, so the
     * first tap is accepted once a second has passed since boot.
     */
    private long actionsLastClickTime = 0;
    private DocumentActionsHandler actionsHandler;
    private BankData bankData;
    private String bankRecordId;
    private FormContext context;
    private EnableServicePetition document;
    /**
     * Holds the single loaded flag; it is parcelled in saveState and read back in init, so a
     * recreated form knows whether to fetch again.
     */
    private FormState formState;
    /**
     * True from onDownloadClick until cancelDownloadAttachment; lets onProgressCancelled tell a
     * download's progress dialog from a document load's.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Created only in onRequestDone after a successful load; draw reuses it instead of building a
     * new panel.
     */
    private DocumentPanel viewDrawer;

    public void onActionClicked(DocAction action) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - this.actionsLastClickTime >= 1000) {
            // Only accepted taps move the stamp, so the window counts from the last action run:
            // taps at 5000, 5600 and 6000 ms run the first and third.
            this.actionsLastClickTime = SystemClock.elapsedRealtime();
            this.actionsHandler.doAction(action.actionName);
        }
    }

    private void loadDocument() {
        // The worker class name comes from DateFormatter.buildString over this prefix; the record
        // id travels under the same BankRecordID key the fragment was opened with.
        String workerName = DateFormatter.buildString(new StringBuilder("com.valritix.mbcphone.threads.worker.EnableServicePetitionGetDataWorker."));
        Bundle args = new Bundle();
        args.putString("BankRecordID", this.bankRecordId);
        MBSClient.instance.pushController.startWorker(this.context, workerName, this.bankData, 173, args);
    }

    private void onRequestDone() {
        // Both load callbacks set this flag just before calling here, so it separates success from
        // failure.
        if (this.formState.isDocumentLoaded()) {
            this.actionsHandler.setDocument(this.document);
            View root = ((Fragment) this.context).getView();
            // The panel is built inside the ViewIds.data container of the fragment's view and
            // takes the freshly loaded document.
            this.viewDrawer = new DocumentPanel((ViewGroup) root.findViewById(ViewIds.data), this.document);
            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            // Action taps from the panel are routed through onActionClicked, so the one-second
            // debounce applies to them.
            this.viewDrawer.actionHandler = this::onActionClicked;
            AcquiringDetailsView details = this.viewDrawer.bindDocument(null);
            // Only a ServicePetitionView detail view is given this controller as its presenter;
            // other detail types are left as they are.
            if (details instanceof ServicePetitionView) {
                ((ServicePetitionView) details).presenter = this;
            }
            hideProgress();
            return;
        }
        // A failed load hides the progress and closes the whole dialog rather than showing an
        // empty form.
        hideProgress();
        ((DialogFragment) this.context).dismiss();
    }

    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) this.context).getActivity();
        if (activity != null) {
            // Cancelling this dialog calls onProgressCancelled; no dialog is shown if the fragment
            // has no activity.
            DialogHelper.showTextDialog(activity, ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess), true, false, this::onProgressCancelled);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void draw() {
        // Before a successful load, drawing means fetching; the panel is built later by
        // onRequestDone.
        if (!this.formState.isDocumentLoaded()) {
            prepareData();
            return;
        }
        // Rebinds the current document and a fresh action list onto the existing panel.
        this.actionsHandler.setDocument(this.document);
        this.viewDrawer.document = this.document;
        this.viewDrawer.setActions(this.actionsHandler.getActionsList());
        AcquiringDetailsView details = this.viewDrawer.bindDocument(null);
        if (details instanceof ServicePetitionView) {
            ((ServicePetitionView) details).presenter = this;
        }
    }

    @Override
    public void init(Bundle savedState) {
        // A fresh FormState starts with the loaded flag false, so the first draw fetches the
        // document.
        this.formState = savedState != null ? (FormState) savedState.getParcelable("FormState") : new FormState();
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        // requireArguments throws if the fragment was opened without arguments.
        this.bankRecordId = ((Fragment) this.context).requireArguments().getString("BankRecordID");
        this.actionsHandler = new DocumentActionsHandler(this.context, this.bankData);
        // The document is restored only when saveState stored one, which happens only after a
        // successful load.
        if (savedState != null && savedState.containsKey("Document")) {
            this.document = (EnableServicePetition) savedState.getParcelable("Document");
        }
    }

    @Override
    public void onDownloadClick(String docId, String name) {
        Fragment fragment = (Fragment) this.context;
        // Nothing happens once the fragment's view is gone.
        if (fragment.getView() != null) {
            showProgressWithCancel();
            // Set before the worker starts, so cancelling the progress dialog during the download
            // clears the view tags.
            this.isDownloadAttachmentFired = true;
            Bundle args = FragmentStringUtils.bundleOfPairs("ActionID", "DOWNLOAD", "DocumentType", "ServiceConnection");
            // DOCUMENT_ID carries the petition's own record id, while BankRecordID here carries
            // the attachment id docId.
            args.putString("DOCUMENT_ID", this.document.bankRecordId);
            args.putString("BankRecordID", docId);
            args.putString("Name", name);
            BankData bndata = (BankData) MBSClient.instance.pushController.bankData;
            String workerName = DateFormatter.buildString(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
            // The root view holds the worker name and this presenter while the download runs;
            // cancelDownloadAttachment removes both.
            fragment.getView().setTag(workerName);
            fragment.getView().setTag(ViewIds.PresenterObjectTag, this);
            MBSClient.instance.pushController.startWorker(this.context, workerName, bndata, 95, args);
        }
    }

    @Override
    public void setContext(FormContext c) {
        this.context = c;
    }

    /**
     * Undoes what onDownloadClick set up: the flag and both view tags.
     */
    private void cancelDownloadAttachment() {
        this.isDownloadAttachmentFired = false;
        Fragment fragment = (Fragment) this.context;
        if (fragment.getView() != null) {
            fragment.getView().setTag(null);
            fragment.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) this.context).getActivity();
        if (activity != null) {
            DialogHelper.dismissDefaultDialog(activity);
        }
    }

    public void onProgressCancelled(Bundle args) {
        // Cancelling the progress of a document load does nothing here; only a download's state is
        // cleared.
        if (this.isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }

    private void prepareData() {
        showProgressWithCancel();
        // Repeats draw's check so that calling this after a successful load only shows progress
        // and starts no second fetch.
        if (!this.formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        // Progress and tags are cleared first, and the file is opened only if the fragment still
        // has a context.
        cancelDownloadAttachment();
        Context ctx = ((Fragment) this.context).getContext();
        if (ctx != null) {
            ViewFinder.openFile(ctx, file);
        }
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument data) {
        // The cast expects the load worker to hand back an EnableServicePetition; the flag is set
        // before onRequestDone reads it.
        this.document = (EnableServicePetition) data;
        this.formState.setDocumentLoaded(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle args) {
        this.formState.setDocumentLoaded(false);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle buffer) {
        // The document stays null until a load succeeds, so only then is it stored.
        if (this.document != null) {
            buffer.putParcelable("Document", this.document);
        }
        buffer.putParcelable("FormState", this.formState);
    }

    @Override
    public void drawForm() {
        draw();
    }

    /**
     * Parcelable holder for the loaded flag, written as one byte; its accessors are synchronized
     * so readers and writers on different threads see the same value.
     */
    public static class FormState implements Parcelable {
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
        private boolean isDocumentLoaded;

        public FormState() {
            this.isDocumentLoaded = false;
        }

        private FormState(Parcel in) {
            // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
            this.isDocumentLoaded = in.readByte() != 0;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int dstFlags) {
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
        }

        public synchronized boolean isDocumentLoaded() {
            return this.isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }
    }
}
