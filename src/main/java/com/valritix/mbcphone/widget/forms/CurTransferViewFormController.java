/*
 * Loads a currency transfer document by its bank record id and shows it with an action panel
 * inside a dialog fragment. setContext must be called before init, because init reads the fragment
 * arguments through that context. draw either rebinds a loaded document or shows a progress dialog
 * and starts the load task. The load callbacks record the outcome in FormState and call
 * onRequestDone, which builds the panel on success and dismisses the dialog when the request ended
 * without data. saveState keeps the document and FormState across recreation.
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
import com.valritix.mbcphone.structures.CurTransfer;

import app.util.DialogHelper;
import app.forms.FormContext;
import app.model.BankData;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;

public class CurTransferViewFormController
        implements IDocumentFormController, ViewLifecycle {

    /**
     * Cast to both Fragment and DialogFragment throughout, so the FormContext passed in must be a
     * DialogFragment.
     */
    private FormContext context;
    private BankData bankData;
    /**
     * Receives the document before every bind, supplies the panel's action list and runs the
     * chosen action.
     */
    private DocumentActionsHandler actionsHandler;

    private String bankRecordId;

    private CurTransfer document;

    private FormState formState;

    /**
     * Created by onRequestDone after the first successful load. draw reuses it and only swaps in
     * the document and actions.
     */
    private DocumentPanel viewDrawer;

    // защита от двойного нажатия
    private long actionsLastClickTime;

    /**
     * A tap within 1000 ms of the last accepted tap is dropped. For example, if a tap is accepted
     * at 5000 ms, a tap at 5600 is ignored and a tap at 6100 runs. elapsedRealtime is unaffected
     * by changes to the wall clock.
     */
    private void onDocActionChosen(DocAction docAction) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(docAction.actionName);
    }

    private void loadDocument() {
        // The tag includes the bank record id, so each record gets its own task tag.
        String mTaskTag = "com.valritix.mbcphone.threads.worker.CurTransferGetDataWorker." + bankRecordId;
        Bundle params = new Bundle();
        params.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.startTask(context, mTaskTag, bankData, 136, params);
    }

    private void onRequestDone() {
        // There are three outcomes. With data, the panel is built and bound and the progress
        // dialog hidden. With the request finished but no data, the progress dialog is hidden and
        // the dialog dismissed. Otherwise nothing happens yet.
        if (isDataReady()) {
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPanel(
                    (ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            // The panel's action taps go through the double-tap guard before reaching the actions
            // handler.
            viewDrawer.actionHandler = docAction -> onDocActionChosen(docAction);
            viewDrawer.bindDocument(null);
            hideProgress();
        } else if (isAllRequestsDone()) {
            hideProgress();
            ((DialogFragment) context).dismiss(); //если все запросы выполнились, но данные не подготовлены - выходим назад
        }
    }

    private void showProgress() {
        String title = ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) ((Fragment) context).getActivity(),
                                    title, true, false, buttonInfo -> dismissOnCancel(buttonInfo));
    }

    @Override
    public void close() {

    }

    @Override
    public void draw() {
        if (isDataReady()) {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.bindDocument(null);
        } else {
            prepareData();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The flags come back from saved state, or start with both set to false.
        formState = savedInstanceState != null ? savedInstanceState.<FormState>getParcelable("FormState") : new FormState();
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        // The fragment must have arguments; BankRecordID is read from them without a check.
        bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
        actionsHandler = new DocumentActionsHandler(context, bankData);
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        }
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) context).getActivity());
    }

    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone();
    }

    private boolean isDataReady() {
        return formState.isDocumentLoaded();
    }

    private void dismissOnCancel(Bundle buttonInfo) {
        ((DialogFragment) context).dismiss();
    }

    private void prepareData() {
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
    public void onLoadDocumentDone(BaseDocument anyDocument) {
        // The loaded document is assumed to be a CurTransfer.
        document = (CurTransfer) anyDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle buttonInfo) {
        // A failure still marks the request as done, so onRequestDone hides the progress dialog
        // and dismisses the form.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle outState) {
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        // FormState is always saved, while the document is saved only once it has been loaded.
        outState.putParcelable("FormState", formState);
    }

    /**
     * Промежуточные данные для корректной передачи управления от одного процесса получения данных к другому.
     */
    public static class FormState implements Parcelable {
        /**
         * Loaded means a document arrived. Request-done means the load finished, whether it
         * succeeded or failed.
         */
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        /**
         * The accessors are synchronized, so flag writes and reads made on different threads see
         * each other.
         */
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

        private FormState(Parcel in) {
            // The read order must match writeToParcel: the loaded flag first, then request-done,
            // one byte each, with any non-zero byte meaning true.
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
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
