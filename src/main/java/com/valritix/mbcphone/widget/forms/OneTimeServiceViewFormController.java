/*
 * Shows a read-only one-time service document. init restores or creates the form state, and draw
 * either starts loading through a background worker or rebinds an already loaded document into the
 * panel. Worker results come back through onLoadDocumentDone or onLoadDocumentFailed, which record
 * the outcome in FormState and then build the DocumentPanel, or dismiss the dialog on failure.
 * Attachment downloads mark the fragment's view with the worker tag and this presenter until the
 * file arrives, the download fails or the progress dialog is cancelled. saveState keeps the
 * document and FormState so a recreated form skips reloading.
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

import app.parse.FragmentStringUtils;
import views.ViewFinder;
import app.model.BankData;
import app.model.DocAction;
import app.util.DialogHelper;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import app.petition.view.DocumentPanel;
import app.petition.view.DownloadClickListener;
import app.petition.view.OnActionClickListener;
import app.petition.view.OneTimeServiceViewHolder;
import app.petition.view.ViewLifecycle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.OneTimeService;

import details.AcquiringDetailsView;
import app.forms.FormContext;

import java.io.File;

public class OneTimeServiceViewFormController  implements IDocumentFormController, ViewLifecycle, OnActionClickListener, DownloadClickListener, IExportPresenter {
    /**
     * Set through setContext before init. It is cast to Fragment for arguments and views, and to
     * DialogFragment when loading fails.
     */
    private FormContext context;

    private BankData   bankData;
    private String           bankRecordId;
    private OneTimeService  document;
    private FormState        formState;
    private DocumentPanel   viewDrawer;
    private OneTimeServiceActionsHandler actionsHandler;
    /**
     * True while an attachment download is pending, so cancelling the progress dialog clears the
     * download markers only in that case.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Time of the last accepted action click, taken from elapsedRealtime.
     */
    private long actionsLastClickTime = 0;

    @Override public void setContext(FormContext context) {
        this.context = context;
    }

    /**
     * Requires setContext to have been called first. A saved FormState and Document are restored
     * from savedInstanceState, so a document loaded before recreation is drawn again without a new
     * request.
     */
    @Override public void init(Bundle savedInstanceState) {
        formState = (savedInstanceState != null)
                ?  savedInstanceState.getParcelable("FormState")
                : new FormState();
        bankData     = (BankData) MBSClient.instance.pushController.bankData;
        Fragment f = (Fragment) context;
        Bundle args = f.requireArguments();
        bankRecordId = args.getString("BankRecordID");

        actionsHandler = new OneTimeServiceActionsHandler(context, bankData);

        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        }
    }

    @Override public void draw() {
        if (!formState.isDocumentLoaded()) {
            prepareData();
        }
        else {
            // Reuses the existing panel, giving it the document and a fresh action list from the
            // handler.
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            AcquiringDetailsView docView = viewDrawer.bindDocument(null);
            if (docView instanceof OneTimeServiceViewHolder) {
                ((OneTimeServiceViewHolder) docView).presenter = this;
            }
        }
    }

    @Override public void close() {
        //NOP
    }

    private static final String KEY_FILE_BANK_RECORD_ID = "BankRecordID";
    private static final String KEY_FILE_NAME = "Name";
    /**
     * Does nothing when the fragment has no view. The tag built from the worker name is stored on
     * the view together with this presenter, and cancelDownloadAttachment clears both.
     */
    @Override public void onDownloadClick(String bankRecordId, String attachmentName) {
        Fragment f = (Fragment) context;
        if (f.getView() == null) return;

        showProgressWithCancel();
        isDownloadAttachmentFired = true;

        Bundle actionData = FragmentStringUtils.bundleOfPairs("ActionID", "DOWNLOAD", "DocumentType", "OneTimeService");
        actionData.putString("DOCUMENT_ID", document.bankRecordId);
        actionData.putString(KEY_FILE_BANK_RECORD_ID, bankRecordId);
        actionData.putString(KEY_FILE_NAME, attachmentName);
        String tag = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
        f.getView().setTag(tag);
        f.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, tag,
                bankData, 95, actionData);
    }

    @Override public void onActionClick(DocAction action) {
        // Ignores clicks less than a second apart. After an accepted click at 10000 ms, a click at
        // 10600 is dropped and one at 11000 goes through.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        actionsHandler.doAction(action.actionName);
    }

    @Override public void onExportFailed() {
    }

    @Override public void drawForm() {
        draw();
    }

    /**
     * Clears the pending flag and both view tags set by onDownloadClick; if the view is gone, only
     * the flag changes.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        Fragment f = (Fragment) context;
        if (f.getView() != null)  {
            f.getView().setTag(null);
            f.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    @Override public void onExportDone() {
        //NOP
    }

    /**
     * Records only whether the document was loaded, written to the parcel as a single byte: 1 for
     * true, 0 for false.
     */
    public static class FormState implements Parcelable {
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
        private boolean isDocumentLoaded;

        public FormState() {
            isDocumentLoaded = false;
        }

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
        }
    }

    /**
     * Starts the worker that fetches the document for bankRecordId; its reply arrives through
     * onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        String tag = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.OneTimeServiceGetDataWorker."));
        Bundle params = new Bundle();
        params.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.startWorker(context, tag, bankData,
                197, params);
    }

    /**
     * On success, binds the document into the data area and sets this controller as the panel's
     * action handler; on failure, the dialog is closed. The progress dialog is hidden in both
     * cases.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            Fragment f = (Fragment) context;
            ViewGroup viewArea = f.getView().findViewById(ViewIds.data);
            viewDrawer = new DocumentPanel(viewArea, document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = this;
            final AcquiringDetailsView vh = viewDrawer.bindDocument(null);
            if (vh instanceof OneTimeServiceViewHolder) {
                ((OneTimeServiceViewHolder) vh).presenter = this;
            }
            hideProgress();
        }
        else {
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    @Override public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * If the fragment no longer has a context, the downloaded file is not opened.
     */
    @Override public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();
        Context context = ((Fragment) this.context).getContext();
        if (context == null) return;

        ViewFinder.openFile(context, file);
    }

    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;
        DialogHelper.showTextDialog(activity,
                ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess), true, false,
                args -> onProgressCancel(args));
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;
        DialogHelper.dismissDefaultDialog(activity);
    }

    /**
     * Cancelling while the document itself is loading changes no state here.
     */
    void onProgressCancel(Bundle args) {
        if (isDownloadAttachmentFired)
            cancelDownloadAttachment();
    }

    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * The document is stored only once loaded, which matches the containsKey check in init.
     */
    @Override public void saveState(Bundle out) {
        if (document != null) {
            out.putParcelable("Document", document);
        }
        out.putParcelable("FormState", formState);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument result) {
        document = (OneTimeService) result;
        formState.setDocumentLoaded(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        onRequestDone();
    }
}
