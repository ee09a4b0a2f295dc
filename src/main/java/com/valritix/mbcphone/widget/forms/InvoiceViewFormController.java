/*
 * Shows one invoice inside a fragment that is also a DialogFragment, which the casts of context
 * require. init restores FormState and any parceled Invoice and reads "BankRecordID" and
 * "DocumentType" from the fragment arguments; setContext must come first. draw either starts a
 * load, with a progress dialog and a background worker, or rebinds the existing DocumentPanel.
 * Results come back through onLoadDocumentDone or onLoadDocumentFailed. Action taps pass a 1000 ms
 * debounce before reaching InvoiceActionsHandler.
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

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.DocAction;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Invoice;

import app.forms.FormContext;

public class InvoiceViewFormController implements IDocumentFormController, ViewLifecycle {

    /**
     * Load flags kept across recreation; all four are parceled as one byte each, in a fixed order.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isDocumentForwarded;
        private boolean isDocumentForwardRequestDone;

        public FormState() {
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
            isDocumentForwarded = false;
            isDocumentForwardRequestDone = false;
        }

        /**
         * Reads the flags in exactly the order writeToParcel writes them; changing one order
         * without the other would shift every flag.
         */
        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isDocumentForwarded = in.readByte() != 0;
            isDocumentForwardRequestDone = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentForwarded ? 1 : 0));
            dest.writeByte((byte) (isDocumentForwardRequestDone ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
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

    }

    private Invoice document;
    private InvoiceActionsHandler actionsHandler;
    private DocumentPanel viewDrawer;
    private FormState formState;
    private BankData bankData;
    private FormContext context;
    private String bankRecordId;
    private String documentType;

    private long actionsLastClickTime = 0;


    /**
     * Drops action taps within 1000 ms of the last accepted one, so a double tap cannot start the
     * same action twice.
     */
    private void handleActionSelected(DocAction action) {

        long timeDelta = SystemClock.elapsedRealtime() - actionsLastClickTime;
        if (timeDelta < 1000L)
            return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        actionsHandler.doAction(action.actionName);
    }

    /**
     * The worker name joins the worker class name, the document type and the current account id,
     * so type "T" for account 7 ends in ".InvoiceGetDataWorker.T.7". The callback bundle carries
     * the record id and type back with the result.
     */
    private void loadDocument() {
        int accountId = AccountUtils.getCurrentAccountId();
        String workerName = "com.valritix.mbcphone.threads.worker.InvoiceGetDataWorker"
                + "." + documentType
                + "." + accountId;

        Bundle workerCallbackParams = new Bundle();
        workerCallbackParams.putString("BankRecordID", bankRecordId);
        workerCallbackParams.putString("DocumentType", documentType);

        MBSClient.instance.pushController.runWorker(
                context,
                workerName,
                this.bankData,
                110,
                workerCallbackParams);
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void close() {
    }

    /**
     * On a failed load the progress dialog is hidden and the whole dialog fragment is closed.
     */
    @Override
    public void onLoadDocumentFailed(Bundle resultMap) {
        hideProgress();
        ((DialogFragment) context).dismiss();
    }

    /**
     * The first result, while no panel exists, marks the state loaded and builds the panel through
     * onRequestDone. Later results rebind the existing panel with the new document and its action
     * list.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        document = (Invoice) doc;
        if (viewDrawer == null) {

            formState.setDocumentLoaded(true);
            formState.setDocumentRequestDone(true);
            onRequestDone();
        } else {
            hideProgress();

            actionsHandler.setDocument(doc);
            viewDrawer.document = doc;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.bindDocument(null);
        }
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    /**
     * If saved state exists, FormState comes from its "FormState" entry; otherwise it starts with
     * every flag false. The document is restored only when saved state contains "Document".
     */
    @Override
    public void init(Bundle savedInstanceState) {

        formState = savedInstanceState != null ?
                (FormState) savedInstanceState.getParcelable("FormState") : new FormState();
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
        documentType = ((Fragment) context).getArguments().getString("DocumentType");

        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = (Invoice) savedInstanceState.getParcelable("Document");
        }

        actionsHandler = new InvoiceActionsHandler(context, bankData);


    }

    /**
     * The document is saved only once loaded; FormState is always saved so init can restore the
     * flags.
     */
    @Override
    public void saveState(Bundle outState) {
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        outState.putParcelable("FormState", formState);
    }

    /**
     * Builds the panel in the fragment view's data container, so the fragment's view must exist by
     * the time the load finishes.
     */
    private void onRequestDone() {
        if (isDataReady()) {

            actionsHandler.setDocument(document);

            viewDrawer = new DocumentPanel(
                    (ViewGroup) ((Fragment) context)
                            .getView().findViewById(ViewIds.data), document);

            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = action -> handleActionSelected(action);
            viewDrawer.bindDocument(null);

            hideProgress();
        }
    }

    private void showProgress() {
        String label = ResourceStrings.getString(((Fragment) context).getContext(),
                ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog(
                ((AppCompatActivity) ((Fragment) context).getActivity()),
                label, true, false, bundle -> handleProgressDismiss(bundle));
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) context).getActivity());
    }

    private boolean isDataReady() {
        return formState.isDocumentLoaded();
    }

    private void handleProgressDismiss(Bundle b) {
        ((DialogFragment) context).dismiss();
    }

    /**
     * The progress dialog is shown each time, but a load starts only while the document is not yet
     * marked loaded; dismissing the dialog closes the whole fragment through
     * handleProgressDismiss.
     */
    private void prepareData() {
        showProgress();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * Rebinding uses the panel built by onRequestDone, so this branch needs viewDrawer to be
     * non-null when the state is marked loaded.
     */
    @Override
    public void draw() {
        if (!isDataReady()) {
            prepareData();
        } else {

            actionsHandler.setDocument(document);

            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.bindDocument(null);
        }
    }

}
