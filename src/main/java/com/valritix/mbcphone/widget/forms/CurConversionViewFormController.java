/*
 * Controls the read-only view of a currency-conversion document. draw either shows a progress
 * dialog and starts a background worker to load the document, or rebinds the loaded document to
 * the DocumentPanel. The load callbacks set the loaded flag in FormState and then either build the
 * panel with its actions or close the dialog fragment. The document and FormState are saved in the
 * Bundle and read back in init. setContext must come before init, because init treats the context
 * as a Fragment with arguments.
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
import com.valritix.mbcphone.structures.CurConversion;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.forms.FormContext;
import app.model.BankData;
import app.model.DocAction;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;

public class CurConversionViewFormController implements IDocumentFormController, ViewLifecycle {
    private CurConversionActionsHandler actionsHandler;
    private BankData bankData;
    private String bankRecordId;
    private FormState formState;

    /**
     * Time in elapsedRealtime milliseconds of the last accepted action click. The value 0 means no
     * click has been accepted yet.
     */
    private long actionsLastClickTime = 0;

    private DocumentPanel viewDrawer;
    private CurConversion document;
    private FormContext context;

    /**
     * Handles a click on a panel action. For example, a click at 5600 after one accepted at 5000
     * is dropped (600 < 1000), while a click at 6000 is passed to the actions handler and becomes
     * the new reference time.
     */
    private void handleRequestDone(DocAction action) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }

    @Override
    public void close() {

    }

    @Override
    public void draw() {
        // When the document is loaded, the panel from onRequestDone is reused with the current
        // document and a fresh actions list, and no new load starts.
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
    public void drawForm() {
        draw();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // A fresh FormState starts as not loaded, so the first draw triggers a load.
        this.formState = savedInstanceState != null ? (FormState) savedInstanceState.getParcelable("FormState") :
            new FormState();

        bankData = (BankData) MBSClient.instance.pushController.bankData;
        // The Fragment's arguments must hold BankRecordID. It selects the record that loadDocument
        // asks the worker for.
        bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
        actionsHandler = new CurConversionActionsHandler(context, bankData);

        // The document is restored separately from FormState, because saveState writes it only
        // when it is non-null.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        }
    }

    private void dismissProgressFragment(Bundle bundle) {
        ((DialogFragment) context).dismiss();
    }

    @Override
    public void setContext(FormContext fragment) {
        this.context = fragment;
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog(((AppCompatActivity) ((Fragment) context).getActivity()));
    }

    private void loadDocument() {
        // The worker id joins the worker class name, the current customer id and the record id, so
        // each customer and record pair gets its own id.
        final String threadId = "com.valritix.mbcphone.threads.worker.CurConversionGetDataWorker." +
            AccountUtils.getCurrentCustomerId() + "." + this.bankRecordId;

        Bundle threadParams = new Bundle();
        threadParams.putString("BankRecordID", this.bankRecordId);
        MBSClient.instance.pushController.startWorker(context, threadId, this.bankData,
                                                      146, threadParams);
    }

    /**
     * On success, this builds the panel on the data container, connects clicks to
     * handleRequestDone and hides the progress dialog. On failure, it hides the progress and
     * dismisses the dialog fragment, which closes the form.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPanel(
                    ((ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data)), document
            );
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = action -> handleRequestDone(action);
            viewDrawer.bindDocument(null);
            hideProgress();
            return;
        }

        hideProgress();
        ((DialogFragment) context).dismiss();
    }

    private void prepareData() {
        // The progress dialog opens before the load starts and stays open until onRequestDone
        // hides it.
        showProgress();

        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void showProgress() {
        String progressMessage = ResourceStrings.getString(((Fragment) context).getContext(),
                                                           ResourceIds.dataLoadingInProcess);
        // Dismissing this progress dialog through its callback also dismisses the form's own
        // dialog fragment.
        DialogHelper.showTextDialog(
                ((AppCompatActivity) ((Fragment) context).getActivity()), progressMessage, true,
                false,
                bundle -> dismissProgressFragment(bundle));
    }

    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        // The loaded document must be a CurConversion, or this cast throws.
        document = (CurConversion) doc;
        formState.setDocumentLoaded(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle params) {
        formState.setDocumentLoaded(false);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle outState) {
        // Only a non-null document is saved, which matches the containsKey check in init.
        if (document != null) {
            outState.putParcelable("Document", document);
        }

        outState.putParcelable("FormState", formState);
    }

    /**
     * Holds the loaded flag in a parcelable form so it survives saved state. All reads and writes
     * go through synchronized accessors.
     */
    public static class FormState implements Parcelable {
        public FormState() {
            this.isDocumentLoaded = false;
        }

        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }
            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        private boolean isDocumentLoaded;

        private FormState(Parcel in) {
            // Reads the single byte that writeToParcel writes: 1 for loaded, 0 otherwise. Any
            // nonzero byte counts as loaded.
            isDocumentLoaded = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
        }
    }
}
