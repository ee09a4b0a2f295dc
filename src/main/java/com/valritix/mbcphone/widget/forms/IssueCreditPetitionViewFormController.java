/*
 * Drives a read-only credit petition screen hosted in a fragment. On first draw it shows a
 * cancellable progress dialog and starts a worker to load the document; the load callbacks either
 * bind the document into a panel with its actions or close the dialog. Load state lives in a
 * parcelable FormState, and the document itself is saved to and restored from the instance bundle.
 * Actions pass through a handler behind a one-second click guard, and attachment downloads start a
 * second worker whose flag and view tags are cleared on success, on failure or when the progress
 * is cancelled. The form context must also be a Fragment, since most methods cast it.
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

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.DocAction;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.IssueCreditPetition;

import app.format.DateFormatter;
import details.AcquiringDetailsView;
import app.forms.FormContext;
import app.petition.view.DocumentPanel;
import app.petition.view.DownloadListener;
import app.petition.view.IssueCreditPetitionView;
import app.petition.view.ViewLifecycle;
import views.ViewFinder;

import java.io.File;

public class IssueCreditPetitionViewFormController implements IDocumentFormController, ViewLifecycle, DownloadListener, IExportPresenter {

    /**
     * Null until the load completes or a saved copy is restored.
     */
    private IssueCreditPetition document;
    private String bankRecordId;
    private String documentType;
    private BankData bankData;
    private FormState formState;
    private FormContext context;
    private DocumentActionsHandler actionsHandler;
    /**
     * elapsedRealtime of the last accepted action click.
     */
    private long actionsLastClickTime = 0;
    /**
     * Created only in onRequestDone after a successful load.
     */
    private DocumentPanel viewDrawer;
    /**
     * True from the start of a download until it finishes, fails or is cancelled, which lets a
     * progress cancel tell a download apart from the document load.
     */
    private boolean isDownloadAttachmentFired;

    @Override
    public void init(Bundle savedState) {

        // A fresh FormState starts as not loaded, so the first draw triggers loading.
        formState = savedState != null ? (FormState) savedState.getParcelable("FormState") : new FormState();

        bankData = (BankData) MBSClient.instance.pushController.bankData;
        // The record id and document type come from the fragment arguments, and requireArguments
        // throws if the fragment has none.
        bankRecordId = ((Fragment) context).requireArguments().getString("BankRecordID");
        documentType = ((Fragment) context).requireArguments().getString("DocumentType");
        actionsHandler = new CreditPetitionActionsHandler(context, bankData);


        // The document is restored only when saveState stored it, which it skips for a null
        // document.
        if ((savedState != null) && savedState.containsKey("Document"))
        {
            document = (IssueCreditPetition) savedState.getParcelable("Document");
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void saveState(Bundle outState) {
        if (document != null) outState.putParcelable("Document", document);
        outState.putParcelable("FormState", formState);
    }

    @Override
    public void close() {
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    void handleDocumentAction(DocAction action) {

        // Example: with an accepted click at 5000 ms, a click at 5600 ms is ignored and one at
        // 6100 ms is accepted; ignored clicks do not move the timestamp.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        actionsHandler.doAction(action.actionName);
    }

    @Override
    public void draw() {

        // When not loaded, a load is started; otherwise the held document is rebound into the
        // existing panel with fresh actions, and the view is linked back to this controller.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);

            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            AcquiringDetailsView documentView = viewDrawer.bindDocument(null);
            if (documentView instanceof IssueCreditPetitionView)
                ((IssueCreditPetitionView) documentView).controller = this;
        }
    }

    void onProgressCancelled(Bundle taskParams) {
        // Cancelling while the document is loading does nothing here.
        if (isDownloadAttachmentFired)
        {
            cancelDownloadAttachment();
        }
    }


    /**
     * Показывает прогресс и загружает документ, если он еще не загружен
     */
    private void prepareData() {

        showProgressWithCancel();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }



    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        // Without an attached activity no dialog is shown.
        if (activity == null) return;

        // Cancelling the dialog is routed to onProgressCancelled.
        DialogHelper.showTextDialog(
                activity,
                ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess),
                true,
                false,
                bundle -> onProgressCancelled(bundle));
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;

        DialogHelper.dismissDefaultDialog(activity);
    }


    private void loadDocument() {
        // The worker tag is built from a worker name prefix by DateFormatter, the same scheme used
        // for downloads.
        String recordTag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.IssueCreditPetitionGetDataWorker."));
        Bundle params = new Bundle(3);
        // The worker gets the current customer id and this screen's record id and document type.
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        params.putString("BankRecordID", bankRecordId);
        params.putString("DocumentType", documentType);
        MBSClient.instance.pushController.startWorker(context, recordTag, bankData, 166, params);
    }


    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The loaded document must be an IssueCreditPetition, or the cast throws.
        this.document = (IssueCreditPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
        // A failed load still marks the request as done.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    private void onRequestDone() {

        if (formState.isDocumentLoaded()) {

            actionsHandler.setDocument(document);

            // The panel is attached to the data container of the fragment's view, so the view must
            // exist when the load completes.
            viewDrawer = new DocumentPanel((ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            // Action clicks from the panel go through the click guard.
            viewDrawer.actionHandler = action -> handleDocumentAction(action);
            AcquiringDetailsView issueCreditPetitionViewView =
                    viewDrawer.bindDocument(null);
            if (issueCreditPetitionViewView instanceof IssueCreditPetitionView)
                ((IssueCreditPetitionView) issueCreditPetitionViewView).controller = this;
            hideProgress();

        } else {

            // On failure the progress is hidden and the dialog closed, so the context must be a
            // DialogFragment on this path.
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    /**
     * Загружает вложение документа
     * @param bankRecordId идентификатор вложения
     * @param attachmentName имя вложения
     */
    @Override
    public void onDownloadClick(String bankRecordId, String attachmentName) {

        // Without a view no download starts, since the tags below are stored on it.
        if (((Fragment) context).getView() == null) return;

        showProgressWithCancel();

        isDownloadAttachmentFired = true;
        Bundle workerDataBundle = FragmentStringUtils.bundleOfPairs(
                "ActionID", "DOWNLOAD",
                "DocumentType", "CreditApplication");
        // DOCUMENT_ID carries the owning petition's record id, while BankRecordID carries the
        // attachment's id.
        workerDataBundle.putString("DOCUMENT_ID", document.getStringValue("BankRecordID")); // владелец вложения
        workerDataBundle.putString("BankRecordID", bankRecordId);   // вложение
        workerDataBundle.putString("Name", attachmentName);

        // The worker tag and this controller are stored on the fragment's root view;
        // cancelDownloadAttachment clears both.
        String recordTag = DateFormatter.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        ((Fragment) context).getView().setTag(recordTag);
        ((Fragment) context).getView().setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, recordTag, bankData, 95, workerDataBundle);
    }


    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        // Success and failure both clear the download flag and the view tags.
        cancelDownloadAttachment();
        Context fileContext = ((Fragment) context).getContext();
        // The file is opened only while the fragment still has a context.
        if (fileContext != null) ViewFinder.openFile(fileContext, file);
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        // The flag is cleared even when the view is already gone.
        if (((Fragment) context).getView() == null) return;
        ((Fragment) context).getView().setTag(null);
        ((Fragment) context).getView().setTag(ViewIds.PresenterObjectTag, null);
    }

    public static class FormState implements Parcelable {

        /**
         * Both flags start false and are read and written under the instance lock.
         */
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;

        public FormState() {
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
        public void writeToParcel(Parcel parcel, int i) {
            // The two flags are written as bytes in this order and read back in the same order by
            // the parcel constructor; any non-zero byte reads as true.
            parcel.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            parcel.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        /**
         * Lets init restore the state with getParcelable.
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

    }
}
