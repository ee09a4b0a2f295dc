/*
 * Runs a read-only corporate-card petition panel hosted in a dialog fragment. setContext must come
 * before init, because init casts the context to a Fragment to read its arguments. draw either
 * starts loading the document behind a cancellable progress dialog or refreshes the panel for a
 * document already loaded. The load answer arrives through onLoadDocumentDone or
 * onLoadDocumentFailed, which update FormState and call onRequestDone. onRequestDone then builds a
 * DocumentPanel with the handler's actions, or dismisses the dialog on failure. Taps on panel
 * actions are throttled before reaching the actions handler.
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

import app.model.BankData;
import app.model.DocAction;
import app.util.DialogHelper;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.forms.FormContext;
import app.document.actions.AccountUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CorpCardPetition;

public class CorpCardPetitionViewFormController implements IDocumentFormController, ViewLifecycle {

    /**
     * Two flags, whether the document loaded and whether any answer arrived, parceled as bytes in
     * the same order they are read back.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded;

        private boolean isDocumentRequestDone;

        public FormState() {
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        private FormState(Parcel in) {
            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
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
            return this.isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return this.isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }
    }

    /**
     * Minimum gap in milliseconds between two handled action taps.
     */
    private static final long MIN_CORP_CARD_ACTION_INTERVAL = 1000L;

    private long actionsLastClickTime = 0L;

    private FormContext context;

    private BankData bankData;

    private String bankRecordId;

    private String documentType;

    private FormState formState;

    private CorpCardPetitionActionsHandler actionsHandler;

    private CorpCardPetition document;

    private DocumentPanel viewDrawer;

    public CorpCardPetitionViewFormController() {
    }

    @Override
    public void close() {
    }

    /**
     * When the document is already loaded, this refreshes the existing panel with the document and
     * the handler's current action list instead of building a new panel.
     */
    @Override
    public void draw() {

        if (!this.formState.isDocumentLoaded()) {
            prepareData();
        } else {
            this.actionsHandler.setDocument(this.document);

            this.viewDrawer.document = this.document;
            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            this.viewDrawer.bindDocument(null);
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    /**
     * Falls back to a fresh FormState when there is no saved state, and restores a saved document
     * so draw can reuse it.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        this.formState = savedInstanceState != null
                ? (FormState) savedInstanceState.getParcelable("FormState")
                : new FormState();

        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.bankRecordId = ((Fragment) this.context).getArguments().getString("BankRecordID");
        this.documentType = ((Fragment) this.context).getArguments().getString("DocumentType");

        this.actionsHandler = new CorpCardPetitionActionsHandler(this.context, this.bankData);

        if ((savedInstanceState != null) && savedInstanceState.containsKey("Document")) {
            this.document = (CorpCardPetition) savedInstanceState.getParcelable("Document");
        }
    }

    private void loadDocument() {

        // Uses the same worker id scheme and parameters as the edit form's document load.
        String workerId = "com.valritix.mbcphone.threads.worker.CorpCardPetitionGetDataWorker."
                + this.documentType + "."
                + AccountUtils.getCurrentCustomerId() + "."
                + this.bankRecordId;

        Bundle loadCorpCardParams = new Bundle();
        loadCorpCardParams.putString("BankRecordID", this.bankRecordId);
        loadCorpCardParams.putString("DocumentType", this.documentType);

        MBSClient.instance.pushController.startWorker(
                this.context,
                workerId,
                this.bankData,
                148,
                loadCorpCardParams);
    }

    /**
     * Throttles panel actions. For example, a tap at 3000 ms followed by one at 3400 ms gives 400
     * < 1000, so the second is ignored; a tap at 4100 ms passes.
     */
    private void onActionSelected(DocAction action) {

        long now = SystemClock.elapsedRealtime();

        // Ignore repeated taps within the minimum interval
        if ((now - this.actionsLastClickTime) < CorpCardPetitionViewFormController.MIN_CORP_CARD_ACTION_INTERVAL) {
            return;
        }

        this.actionsLastClickTime = SystemClock.elapsedRealtime();

        this.actionsHandler.doAction(action.actionName);
    }

    /**
     * Cancelling the loading dialog closes the whole hosting dialog.
     */
    private void onProgressCancelled(Bundle data) {
        ((DialogFragment) this.context).dismiss();
    }

    /**
     * On success this creates the panel inside the ViewIds.data container, wires action taps to
     * onActionSelected, and binds the document. On failure it hides progress and dismisses the
     * dialog.
     */
    private void onRequestDone() {

        if (this.formState.isDocumentLoaded()) {

            this.actionsHandler.setDocument(this.document);

            this.viewDrawer = new DocumentPanel(
                    (ViewGroup) ((Fragment) this.context).getView().findViewById(ViewIds.data),
                    this.document);
            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            this.viewDrawer.actionHandler = this::onActionSelected;
            this.viewDrawer.bindDocument(null);

            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment) this.context).dismiss();
        }
    }

    private void prepareData() {

        showProgress();

        if (!this.formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void showProgress() {

        String message = ResourceStrings.getString(((Fragment) this.context).getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog(
                (AppCompatActivity) ((Fragment) this.context).getActivity(),
                message,
                true,
                false,
                bundle -> onProgressCancelled(bundle));
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) this.context).getActivity());
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {

        this.document = (CorpCardPetition) document;

        this.formState.setDocumentLoaded(true);
        this.formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {

        this.formState.setDocumentLoaded(false);
        this.formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    /**
     * Saves the document only once it has loaded, while FormState is always saved so init can
     * restore both.
     */
    @Override
    public void saveState(Bundle outState) {

        if (this.document != null) {
            outState.putParcelable("Document", this.document);
        }

        outState.putParcelable("FormState", this.formState);
    }

    @Override
    public void setContext(FormContext context) {
        // Must be called before init, which reads the fragment arguments through this context.
        this.context = context;
    }
}
