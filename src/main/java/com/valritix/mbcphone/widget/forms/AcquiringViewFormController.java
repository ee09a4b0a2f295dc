/*
 * Shows a read-only acquiring document inside a dialog fragment and offers its actions. setContext
 * must come before init, which restores FormState and any saved document and reads BankRecordID
 * from the fragment's arguments. draw either starts a load behind a progress dialog or rebinds the
 * already loaded document. The load reports back through onLoadDocumentDone or
 * onLoadDocumentFailed, which record the outcome in FormState and then build the panel or close
 * the dialog. saveState writes FormState and the document, so a restored form does not load again.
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
import app.model.BankData;
import app.attachment.upload.ResourceStrings;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.model.DocAction;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.BaseDocument;

import app.forms.FormContext;

/**
 * The FormContext is cast to Fragment and DialogFragment, so it must be a dialog fragment hosted
 * by an AppCompatActivity.
 */
public class AcquiringViewFormController implements IDocumentFormController, ViewLifecycle {
    /**
     * Time of the last accepted action click on the elapsedRealtime clock; the initial 0 lets the
     * first click through.
     */
    private long actionsLastClickTime = 0;

    private FormContext context;
    private BankData bankData;
    private FormState formState;
    private String bankRecordId;
    private final String acquiringType;
    private DocumentPanel viewDrawer;
    private DocumentActionsHandler actionsHandler;
    private Acquiring document;

    public AcquiringViewFormController(final String acquiringType) {
        this.acquiringType = acquiringType;
    }

    @Override
    public void init(final Bundle savedInstanceState) {
        // A fresh FormState starts as not loaded, so the first draw loads the document.
        formState = savedInstanceState != null
                ? savedInstanceState.getParcelable("FormState") : new FormState();

        bankData = (BankData) MBSClient.instance.pushController.bankData;
        bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
        // actionsHandler is created here, so init must run before draw and before the load
        // callbacks.
        actionsHandler = new DocumentActionsHandler(context, bankData);

        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        }
    }

    private void performActionClick(final DocAction action) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        // Only accepted clicks move the timestamp: clicks at 5000, 5600 and 6200 ms run the first,
        // drop the second (600 ms) and run the third (1200 ms).
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }

    private void loadDocument() {
        // The worker id joins the worker class name, the current customer id and the record id, so
        // it differs per customer and per document.
        final String identificator = "com.valritix.mbcphone.threads.worker.AcquiringGetDataWorker."
                + AccountUtils.getCurrentCustomerId() + "."
                + bankRecordId;

        final Bundle params = new Bundle();
        params.putString("BankRecordID", bankRecordId);
        params.putString("AcquireType", acquiringType);
        MBSClient.instance.pushController.startWorker(
                context,
                identificator,
                bankData,
                324,
                params
        );
    }

    /**
     * Runs after either load callback; a successful load builds the panel inside the fragment
     * view's data container, so that view must exist by then.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);

            viewDrawer = new DocumentPanel((ViewGroup) ((Fragment) context)
                    .getView()
                    .findViewById(ViewIds.data),
                    document);
            viewDrawer.setActions(actionsHandler.getActionsList());

            // Action taps go through the one-second click guard in performActionClick.
            viewDrawer.actionHandler = this::performActionClick;
            viewDrawer.bindDocument(null);

            hideProgress();
        }
        else {
            // A failed load removes the progress dialog and then closes the whole form dialog.
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog(((AppCompatActivity) ((Fragment) context).getActivity()));
    }

    /**
     * Cancelling this progress dialog closes the form through dismissOnCancel.
     */
    private void showProgress() {
        final String progressText = ResourceStrings.getString(((Fragment) context).getContext(),
                ResourceIds.dataLoadingInProcess);

        DialogHelper.showTextDialog((AppCompatActivity) ((Fragment) context).getActivity(),
                progressText,
                true,
                false,
                this::dismissOnCancel);
    }

    private void dismissOnCancel(final Bundle bundle) {
        ((DialogFragment) context).dismiss();
    }

    @Override
    public void onLoadDocumentDone(final BaseDocument document) {
        this.document = (Acquiring) document;
        formState.setDocumentLoaded(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(final Bundle bundle) {
        formState.setDocumentLoaded(false);
        onRequestDone();
    }

    private void prepareData() {
        showProgress();

        // A document that is already loaded is not fetched again, but the progress dialog is still
        // shown.
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void draw() {
        // The else branch reuses viewDrawer, which onRequestDone creates after a successful load.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        }
        else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.bindDocument(null);
        }
    }

    @Override
    public void saveState(final Bundle bundle) {
        // The document is saved only when present, while FormState is always saved, so init can
        // restore the loaded flag without a document.
        if (document != null) {
            bundle.putParcelable("Document", document);
        }
        bundle.putParcelable("FormState", formState);
    }

    @Override
    public void close() {
    }

    @Override
    public void setContext(final FormContext context) {
        this.context = context;
    }

    /**
     * Holds only the loaded flag; it is parcelled as a single byte, and its accessors are
     * synchronized on the instance.
     */
    public static class FormState implements Parcelable {
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(final Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(final int size) {
                return new FormState[size];
            }
        };
        private boolean isDocumentLoaded = false;

        public FormState() {
        }

        private FormState(final Parcel in) {
            // Reads the byte written by writeToParcel; any non-zero value counts as loaded.
            isDocumentLoaded = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(final boolean documentLoaded) {
            this.isDocumentLoaded = documentLoaded;
        }
    }

}
