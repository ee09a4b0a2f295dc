/*
 * Shows a QR-code B2B petition read-only in a fragment that is closed through
 * DialogFragment.dismiss. setContext must come first, because init reads the fragment's arguments
 * through that context and builds the actions handler with the QR-code mode. draw either requests
 * the document from a background worker or rebinds the loaded one to its DocumentPanel. The load
 * callbacks set FormState flags and call onRequestDone, which dismisses the dialog on failure. On
 * success it creates the panel with the handler's action list and routes each selection back
 * through onActionSelected.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import app.util.DialogHelper;
import app.forms.FormContext;
import app.format.DateFormatter;
import app.model.BankData;
import app.model.DocAction;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;

public class CreateQRCodeB2BPetitionViewFormController implements IDocumentFormController, ViewLifecycle {
    private FormState formState;
    private CreateQRCodeB2BPetition document;
    private BankData bankData;
    private FormContext context;
    private DocumentPanel viewDrawer;
    private DocumentActionsHandler actionsHandler;
    private String bankRecordId;
    /**
     * Read from the IS_QR_CODE_MODE argument; it goes to the actions handler, the load request and
     * every bindDocument call.
     */
    private boolean isQrCodeMode;

    // Для предотвращения случайного повторного нажатия на кнопку в окне действий
    private long actionsLastClickTime = 0;

    public CreateQRCodeB2BPetitionViewFormController() {
    }

    /**
     * Selections within 1000 ms of the last accepted one, by elapsedRealtime, are dropped; e.g.
     * taps at 5000 and 5600 ms run only the first.
     */
    void onActionSelected(DocAction action) {
        long SPAM_INTERVAL = 1000;
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < SPAM_INTERVAL)
            return;
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }

    private void loadDocument() {
        String workerId = DateFormatter.format(new StringBuilder("com.valritix.mbcphone.threads.worker.CreateQRCodeB2BPetitionGetDataWorker."));
        // Beyond what the edit form sends, this request also carries the customer id and the
        // IS_QR_CODE_MODE flag.
        Bundle params = new Bundle(3);
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        params.putString("BankRecordID", bankRecordId);
        params.putString("DocumentType", "SystemFastPayB2BQR");
        params.putBoolean("IS_QR_CODE_MODE", isQrCodeMode);
        MBSClient.instance.pushController.runWorker(context, workerId, bankData, 200, params);
    }

    private void onRequestDone() {
        // A failed load closes the dialog at once, without an error message.
        if (!formState.isDocumentLoaded()) {
            hideProgress();
            ((DialogFragment) context).dismiss();
            return;
        } else {
            actionsHandler.setDocument(document);
            // The panel is created from the fragment's ViewIds.data container with the handler's
            // action list, and selections in it go to onActionSelected.
            viewDrawer = new DocumentPanel((ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = this::onActionSelected;
            viewDrawer.bindDocument(isQrCodeMode);
            hideProgress();
        }
    }

    @Override
    public void draw() {
        // With the document already loaded, it refreshes the existing panel with the current
        // document and action list instead of loading again.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.bindDocument(isQrCodeMode);
        }
    }

    /**
     * Показ сообщения о загрузке данных
     */
    private void showProgressWithCancel() {
        // Without an activity no dialog can be shown, so the load still starts but no progress
        // dialog appears.
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        String message = ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog(activity, message, true, false, this::dismissOnProgressCancel);
    }

    /**
     * Убирает диалог отображения о загрузке данных
     */
    private void hideProgress() {
        // Without an activity there is no dialog to dismiss.
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog(activity);
    }

    /**
     * Обработчик события отмены показа сообщения при загрузке данных
     *
     * @param bundle - данные из сообщения
     */
    void dismissOnProgressCancel(Bundle bundle){
        ((DialogFragment) context).dismiss();
    }

    @Override
    public void drawForm() {
        draw();
    }

    /**
     * Подготовка данных для работы формы
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentLoaded())
            loadDocument();
    }

    @Override
    public void close() {

    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // A saved FormState is reused, so a load that already succeeded is not requested again.
        this.formState = savedInstanceState != null ? (FormState) savedInstanceState.getParcelable(FormState.class.getSimpleName()) : new FormState();
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.bankRecordId = ((Fragment) context).requireArguments().getString("BankRecordID");
        this.isQrCodeMode = ((Fragment) context).requireArguments().getBoolean("IS_QR_CODE_MODE");
        // A document restored from saved state is set only when the "Document" key is present.
        this.actionsHandler = new CreateQRCodeB2BPetitionActionsHandler(this.context, this.bankData, this.isQrCodeMode);
        if (savedInstanceState != null && savedInstanceState.containsKey("Document"))
           this.document = (CreateQRCodeB2BPetition) savedInstanceState.getParcelable("Document");
    }

    @Override
    public void saveState(Bundle outState) {
        // Flags are always saved, and the document only once it has loaded.
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        outState.putParcelable(FormState.class.getSimpleName(), formState);
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    @Override
    public void onLoadDocumentDone(BaseDocument aDocument) {
        // Both flags are set before onRequestDone, which checks only the loaded flag.
        this.document = (CreateQRCodeB2BPetition) aDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle bundle) {
        // The request is marked answered, and onRequestDone then closes the dialog.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * A reduced copy of the edit form's state holding only the document flags; its accessors are
     * synchronized too.
     */
    public static class FormState implements Parcelable {
        public static final Creator<CreateQRCodeB2BPetitionViewFormController.FormState> CREATOR = new Creator<CreateQRCodeB2BPetitionViewFormController.FormState>() {
            @Override
            public CreateQRCodeB2BPetitionViewFormController.FormState createFromParcel(Parcel in) {
                return new CreateQRCodeB2BPetitionViewFormController.FormState(in);
            }

            @Override
            public CreateQRCodeB2BPetitionViewFormController.FormState[] newArray(int size) {
                return new CreateQRCodeB2BPetitionViewFormController.FormState[size];
            }
        };
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            super();

            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        private FormState(Parcel in) {
            // Reads the bytes in the order writeToParcel writes them, loaded flag first.
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }


        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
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
