/*
 * Shows one online cash document in a dialog form, loading it through a background worker the
 * first time. init restores the loaded flag and document from the saved bundle, or starts with
 * fresh state, and reads the record id from the fragment arguments. setContext must come before
 * init, because init casts the context to a Fragment. When nothing is loaded yet, draw shows a
 * progress dialog and starts the worker; otherwise it rebinds the held document to the panel. The
 * worker's outcome arrives through onLoadDocumentDone or onLoadDocumentFailed, which set the flag
 * and then either build the panel or dismiss the form.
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

import app.document.actions.AccountUtils;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.OnlineCash;
import app.util.DialogHelper;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.model.BankData;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.forms.FormContext;

public class OnlineCashViewFormController implements IDocumentFormController, ViewLifecycle {

    /**
     * Holds the loaded flag; saveState stores it under "FormState" so it survives recreation.
     */
    private FormState             formState;
    private FormContext           context;
    private BankData              bankData;
    private String                bankRecordId;
    private OnlineCash            document;
    private DocumentPanel        viewDrawer;
    /**
     * Starts at 0, so the first click is accepted as long as elapsedRealtime is at least 1000.
     */
    private long                  actionsLastClickTime;
    private DocumentActionsHandler actionsHandler;

    public OnlineCashViewFormController() {
        actionsLastClickTime = 0;
    }

    /**
     * Parcels as a single byte: 1 when loaded, 0 otherwise.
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

        public FormState() {
            isDocumentLoaded = false;
        }

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
        }

        /**
         * The getter and setter lock the same instance, so a read never interleaves with a write
         * of the flag.
         */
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

    @Override
    public void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The key matches the one saveState writes.
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        // The arguments must contain "BankRecordID"; it keys both the worker tag and the request.
        Bundle args = ((Fragment)context).getArguments();
        bankRecordId = args.getString("BankRecordID");
        actionsHandler = new DocumentActionsHandler(context, bankData);
        // "Document" is present only if saveState ran with a non-null document.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    @Override
    public void saveState(Bundle outState) {
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        outState.putParcelable("FormState", formState);
    }

    @Override
    public void draw() {
        // The loaded flag chooses between starting a fresh load and rebinding the held document.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.bindDocument(null);
        }
    }

    @Override
    public void close() {
    }

    private void prepareData() {
        showProgress();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    // Ignores repeated clicks within one second
    private void handleActionClicked(DocAction action) {
        // With the last accepted click at 5000 ms, a click at 5600 gives 600 and is dropped. A
        // click at 6200 gives 1200, so it runs and becomes the new reference time.
        if ((SystemClock.elapsedRealtime() - actionsLastClickTime) < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }

    private void loadDocument() {
        // The tag combines the current customer id and the record id, so each customer and record
        // pair gets its own tag.
        String workerTag = "com.valritix.mbcphone.threads.worker.OnlineCashGetDataWorker."
                + AccountUtils.getCurrentCustomerId() + "." + bankRecordId;
        Bundle args = new Bundle();
        args.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.startWorker(context, workerTag,
                bankData, 327,
                args);
    }

    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            // The panel is built inside the fragment view's data container, so the fragment's view
            // must already exist here.
            viewDrawer = new DocumentPanel((ViewGroup)((Fragment)context).getView().findViewById(ViewIds.data),
                    document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            // Panel action clicks pass through the one-second throttle before reaching the
            // handler.
            viewDrawer.actionHandler = this::handleActionClicked;
            viewDrawer.bindDocument(null);
            hideProgress();
        } else {
            // On failure the progress dialog is hidden first, then the whole form is closed.
            hideProgress();
            dismissForm(null);
        }
    }

    // ==== work with dialogs ===============================================
    private void showProgress() {
        String message = ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.dataLoadingInProcess);
        // The dialog's callback is dismissForm, so when the dialog fires that callback, the form
        // closes.
        DialogHelper.showTextDialog((AppCompatActivity)((Fragment)context).getActivity(), message, true,
                false, this::dismissForm);
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog(((AppCompatActivity) ((Fragment)context).getActivity()));
    }

    /**
     * The extras are ignored; the context must also be a DialogFragment.
     */
    private void dismissForm(Bundle extras) {
        ((DialogFragment)context).dismiss();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The cast expects the worker to deliver an OnlineCash document.
        this.document = (OnlineCash) document;
        formState.setDocumentLoaded(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle extras) {
        // Clearing the flag makes onRequestDone take its dismiss branch.
        formState.setDocumentLoaded(false);
        onRequestDone();
    }

}
