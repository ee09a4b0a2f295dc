/*
 * Shows one boxed-product request read-only inside a dialog fragment. init restores the saved
 * state and document and reads the record id from the fragment arguments. draw either binds the
 * document or shows progress and starts a background worker. The worker answers through
 * onLoadDocumentDone or onLoadDocumentFailed, both of which lead to onRequestDone: it builds the
 * DocumentPanel with debounced action clicks, or dismisses the dialog. setContext must come before
 * init, and the context must be a Fragment and a DialogFragment.
 */
package com.valritix.mbcphone.widget.forms;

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
import com.valritix.mbcphone.structures.BoxedProductRequest;

import app.document.actions.AccountUtils;
import app.model.BankData;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

import app.forms.FormContext;

public class BoxedProductRequestViewFormController implements IDocumentFormController, ViewLifecycle {

    /**
     * Elapsed-realtime time of the last accepted action click, used for the one-second debounce.
     */
    private long actionsLastClickTime = 0;
    private FormContext context;
    private DocumentPanel viewDrawer;
    private FormState formState;

    private BankData bankData;
    private String documentId;
    private BoxedProductRequest document;
    private BoxedProductRequestActionsHandler actionsHandler;


    @Override
    public void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A restored FormState keeps the loaded flag, so draw skips reloading after
            // recreation.
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        // Shared bank data held by the application's push controller.
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentId = ((Fragment) context).getArguments().getString("BankRecordID");

        actionsHandler = new BoxedProductRequestActionsHandler(context, bankData);

        // saveState writes "Document" only when one exists, hence the key check.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        // The loaded document must be a BoxedProductRequest.
        this.document = (BoxedProductRequest) doc;

        formState.setDocumentLoaded(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle args) {
        formState.setDocumentLoaded(false);

        onRequestDone();
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void draw() {
        // Until the document is loaded, draw only starts loading; the panel is built later in
        // onRequestDone.
        if (!formState.isDocumentLoaded()) {
            prepareData();
            return;
        }

        actionsHandler.setDocument(document);
        viewDrawer.document = document;
        viewDrawer.setActions(actionsHandler.getActionsList());
        viewDrawer.bindDocument(null);
    }

    @Override
    public void saveState(Bundle bundle) {
        if (document != null) {
            bundle.putParcelable("Document", document);
        }
        bundle.putParcelable("FormState", formState);
    }

    private void prepareData() {
        showProgress();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void loadDocument() {
        // The tag combines the worker name, the current customer id and the record id, so each
        // customer and document gets its own tag. The value 303 is passed to runWorker as given.
        String workerTag = "com.valritix.mbcphone.threads.worker.BoxedProductRequestGetDataWorker." + AccountUtils.getCurrentCustomerId() + "." + documentId;
        Bundle args = new Bundle();
        args.putString("BankRecordID", documentId);
        MBSClient.instance.pushController.runWorker(context, workerTag, bankData, 303, args);
    }

    private void onRequestDone() {
        // On success, builds the panel under the data view and wires actions. On failure, the
        // progress dialog closes and so does the form dialog.
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            Fragment f = (Fragment) context;
            View reportPanel = f.getView();
            ViewGroup parentViewGroup = reportPanel.findViewById(ViewIds.data);
            viewDrawer = new DocumentPanel(parentViewGroup, document);
            viewDrawer.setActions(actionsHandler.getActionsList());

            //Обработчик кликов по кнопкам действий
            viewDrawer.actionHandler = doActionParams -> {
                // ignore repeated clicks within one second
                if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
                    return;
                }
                // The time is updated only on accepted clicks. Example: clicks at 5000, 5600 and
                // 6100 ms run, skip and run.
                actionsLastClickTime = SystemClock.elapsedRealtime();

                actionsHandler.doAction(doActionParams.actionName);
            };

            viewDrawer.bindDocument(null);
            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    private void showProgress() {
        String text = ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.dataLoadingInProcess);

        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        // The dialog's callback dismisses the whole form dialog, not just the progress text.
        DialogHelper.showTextDialog(activity, text, true, false, bundle -> ((DialogFragment) context).dismiss());
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        DialogHelper.dismissDefaultDialog(activity);
    }


    /**
     * Carries only the loaded flag across recreation; its accessors are synchronized on the
     * instance.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded;


        public FormState() {
            isDocumentLoaded = false;
        }

        private FormState(Parcel in) {
            // Reads the single byte written by writeToParcel; any nonzero byte means loaded.
            isDocumentLoaded = in.readByte() != 0;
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

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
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
    public void setContext(FormContext context) {
        this.context = context;
    }

    @Override
    public void close() {
    }
}
