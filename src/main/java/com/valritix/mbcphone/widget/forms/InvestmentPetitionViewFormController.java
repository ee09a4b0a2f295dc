/*
 * Loads and shows a read-only investment petition inside a dialog fragment. init restores or
 * creates the FormState and reads the record id and document type from the fragment arguments.
 * draw then either starts a background worker to fetch the document behind a progress dialog, or
 * rebinds the document it already holds to the panel. The worker reports back through
 * onLoadDocumentDone or onLoadDocumentFailed, which set the FormState flags and pass control to
 * onRequestDone. That method either dismisses the dialog or builds a DocumentPanel whose actions
 * come from DocumentActionsHandler. setContext must run before init, because init casts the
 * context to Fragment to read its arguments.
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
import com.valritix.mbcphone.structures.IssueInvestmentPetition;

import java.util.List;

import app.util.DialogHelper;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.format.DateFormatter;
import app.forms.FormContext;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;

/**
 * The FormContext is cast at different points to Fragment, DialogFragment and the action host, so
 * it must be all of these at once.
 */
public class InvestmentPetitionViewFormController implements IDocumentFormController, ViewLifecycle {

    private FormContext context;
    private BankData bankData;
    /**
     * Parcelled in saveState under "FormState" so that a recreated fragment can tell draw whether
     * a load is still needed.
     */
    private FormState formState;
    private IssueInvestmentPetition document;
    private DocumentPanel viewDrawer;
    private String bankRecordId;
    private String documentType;
    private DocumentActionsHandler actionsHandler;
    /**
     * Time of the last accepted action tap, on the SystemClock.elapsedRealtime clock, used to
     * ignore repeat taps within one second.
     */
    private long actionsLastClickTime = 0;

    /**
     * Two load flags that survive fragment recreation. The accessors are synchronized on the
     * instance, so each read or write of a flag is serialized.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        /**
         * The read order must match writeToParcel: the loaded byte comes first, then the
         * request-done byte, and any nonzero byte counts as true.
         */
        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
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
            // Booleans are written as single bytes, 1 or 0, in the same order the Parcel
            // constructor reads them.
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void draw() {
        // Before a successful load this only starts loading, and the panel is built later in
        // onRequestDone. After a load it pushes the current document to both the handler and the
        // panel and rebinds.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            List<DocAction> actions = actionsHandler.getActionsList();
            viewDrawer.setActions(actions);
            viewDrawer.bindDocument(null);
        }
    }

    @Override
    public void init(Bundle fragmentSavedState) {
        // A null saved state means a fresh form with both flags false. Otherwise the flags come
        // from the bundle that saveState filled.
        formState = fragmentSavedState != null
                ? fragmentSavedState.getParcelable("FormState")
                : new FormState();
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        // These two argument values are sent unchanged as the worker's request data in
        // loadDocument.
        bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
        documentType = ((Fragment) context).getArguments().getString("DocumentType");
        actionsHandler = new DocumentActionsHandler(context, bankData);
        // A document is present only if saveState ran after a successful load.
        if (fragmentSavedState != null && fragmentSavedState.containsKey("Document")) {
            document = fragmentSavedState.getParcelable("Document");
        }
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    private void showProgress() {
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        String message = ResourceStrings.getResourceString(((Fragment) context).getContext(), ResourceIds.dataLoadingInProcess);
        // Cancelling the progress dialog calls onProgressCancelled, which dismisses the whole form
        // dialog rather than only the progress.
        DialogHelper.showTextDialog(activity, message, true, false, this::onProgressCancelled);
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) context).getActivity());
    }

    private void prepareData() {
        // Показываем прогресс и загружаем документ, состояние будет задано коллбэками
        showProgress();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        // The worker is expected to deliver an IssueInvestmentPetition, and this cast fails on any
        // other BaseDocument.
        document = (IssueInvestmentPetition) doc;
        formState.setDocumentLoaded(true);
        // Both flags are set before onRequestDone, which branches on the loaded flag.
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle workerData) {
        // On failure the loaded flag stays false while the request is marked done, so
        // onRequestDone takes its dismiss path.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle fragmentState) {
        // The document is null until a load succeeds, so only the flags are saved before then.
        if (document != null) {
            fragmentState.putParcelable("Document", document);
        }
        fragmentState.putParcelable("FormState", formState);
    }

    private void onProgressCancelled(Bundle workerData) {
        (((DialogFragment) context)).dismiss();
    }

    private void loadDocument() {
        // The worker key passed to startWorker is derived by DateFormatter.format from the worker
        // class prefix.
        String workerKey = DateFormatter.format(new StringBuilder("com.valritix.mbcphone.threads.worker.IssueInvestmentPetitionGetDataWorker."));
        Bundle requestData = new Bundle(2);
        requestData.putString("BankRecordID", bankRecordId);
        requestData.putString("DocumentType", documentType);
        // Requests worker type 154 with the record id and document type. The result comes back
        // through onLoadDocumentDone or onLoadDocumentFailed.
        MBSClient.instance.pushController.startWorker(context, workerKey, bankData, 154, requestData);
    }

    private void onRequestDone() {
        // When the load failed, the progress dialog is hidden and the form dialog is closed
        // without drawing anything.
        if (!formState.isDocumentLoaded()) {
            hideProgress();
            (((DialogFragment) context)).dismiss();
            return;
        }

        // The handler gets the document before getActionsList, so the listed actions are computed
        // for this document.
        actionsHandler.setDocument(document);

        // The fragment's view must already exist here, because the panel is placed into its data
        // container.
        final ViewGroup dataContainer = ((Fragment) context).getView().findViewById(ViewIds.data);
        viewDrawer = new DocumentPanel(dataContainer, document);
        List<DocAction> actions = actionsHandler.getActionsList();
        viewDrawer.setActions(actions);
        // Panel taps go through the one-second debounce in onRequestDoneAction before they reach
        // the handler.
        viewDrawer.actionHandler = this::onRequestDoneAction;
        viewDrawer.bindDocument(null);
        hideProgress();
    }

    private void onRequestDoneAction(DocAction action) {
        // Taps closer than 1000 ms are ignored. For example, with the last accepted tap at 5000
        // ms, a tap at 5600 is dropped, while a tap at 6100 is accepted and becomes the new
        // reference time.
        if ((SystemClock.elapsedRealtime() - actionsLastClickTime) < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }

}
