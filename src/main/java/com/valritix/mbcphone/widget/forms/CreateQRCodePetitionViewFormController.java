/*
 * Loads a QR code petition in the background and shows it, with its actions, inside a dialog
 * fragment. init reads the fragment's arguments and restores any saved state. draw then either
 * starts the load behind a progress dialog or rebinds a document that is already loaded. The load
 * ends in onLoadDocumentDone or onLoadDocumentFailed; both update FormState and call
 * onRequestDone, which builds the DocumentPanel on success or dismisses the fragment on failure.
 * setContext must be called before init, because init casts the context to a Fragment to read its
 * arguments.
 */
package com.valritix.mbcphone.widget.forms;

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
import com.valritix.mbcphone.structures.CreateQRCodePetition;

import app.model.BankData;
import app.model.DocAction;
import app.util.DialogHelper;
import app.document.actions.AccountUtils;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.forms.FormContext;
import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.format.DateFormatter;

public class CreateQRCodePetitionViewFormController implements IDocumentFormController, ViewLifecycle {
    private DocumentPanel viewDrawer;
    private FormContext context;

    private BankData bankData;
    private DocumentActionsHandler actionsHandler;
    private FormState formState;
    private CreateQRCodePetition document;
    private String bankRecordId;
    private boolean isQrCodeMode;

    /**
     * Holds two load flags that survive recreation through Parcel. The accessors are synchronized,
     * so a flag set on one thread is seen by another.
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
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        @Override
        public int describeContents() {
            return 0;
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
        public void writeToParcel(Parcel dest, int flags) {
            // Writes one byte per flag, in the same order the Parcel constructor reads them;
            // changing one order without the other swaps the flags.
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }
    }

    /**
     * Time of the last accepted action click, taken from SystemClock.elapsedRealtime;
     * onActionClicked uses it to drop repeats.
     */
    private long actionsLastClickTime = 0;

    /**
     * Restores FormState and the document from a saved bundle when there is one, otherwise starts
     * with both flags false. The action handler is created here, so it exists before draw.
     */
    @Override
    public void init(Bundle initialState) {
        formState = initialState != null ? initialState.getParcelable("FormState") : new FormState();
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        bankRecordId = ((Fragment) context).requireArguments().getString("BankRecordID");
        isQrCodeMode = ((Fragment) context).requireArguments().getBoolean("IS_QR_CODE_MODE");
        actionsHandler = new CreateQRCodePetitionActionsHandler(context, bankData, isQrCodeMode);

        if (initialState != null && initialState.containsKey("Document")) {
            document = initialState.getParcelable("Document");
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void close() {
    }

    /**
     * Before the load it shows progress and starts loading. After the load it rebinds the existing
     * panel, created in onRequestDone, to the document and its actions.
     */
    @Override
    public void draw() {
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.bindDocument(isQrCodeMode);
        }
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    /**
     * Cancelling the progress dialog closes the whole form dialog.
     */
    void onCancelProgress(Bundle params) {
        ((DialogFragment) context).dismiss();
    }

    /**
     * Starts the background worker with the current customer id, the record id, the document type
     * and the QR mode; the result comes back through onLoadDocumentDone or onLoadDocumentFailed.
     */
    private void loadDocument() {
        final String workerName = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.CreateQRCodePetitionGetDataWorker."));

        Bundle workerParams = new Bundle(3);
        workerParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        workerParams.putString("BankRecordID", bankRecordId);
        workerParams.putString("DocumentType", "SystemFastPayQR");
        workerParams.putBoolean("IS_QR_CODE_MODE", isQrCodeMode);
        MBSClient.instance.pushController.startWorker(context, workerName, bankData, 177, workerParams);
    }

    void onActionClicked(DocAction action) {
        // Ignores repeated clicks within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        // The timestamp is taken only for accepted clicks. With clicks at 5000, 5600 and 6100 ms,
        // the second is dropped and the third runs, since 1100 ms have passed since the first.
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }

    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * Runs after either outcome of the load. Only this method creates the panel, inside the view
     * with id ViewIds.data, and it wires the panel so action clicks go through onActionClicked.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPanel((ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = this::onActionClicked;
            viewDrawer.bindDocument(isQrCodeMode);
            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog(activity);
    }

    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();

        if (activity == null) {
            return;
        }

        final String message = ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess);
        // onCancelProgress is passed as the dialog's callback.
        DialogHelper.showTextDialog(activity, message, true, false, this::onCancelProgress);
    }

    /**
     * The document is saved only once it exists, and init reads it back only if the key is
     * present.
     */
    @Override
    public void saveState(Bundle bundle) {
        if (document != null) {
            bundle.putParcelable("Document", document);
        }
        bundle.putParcelable("FormState", formState);
    }

    /**
     * Both outcomes mark the request done, but only success marks the document loaded, and that is
     * the flag draw and onRequestDone check.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        this.document = (CreateQRCodePetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle resultData) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }
}
