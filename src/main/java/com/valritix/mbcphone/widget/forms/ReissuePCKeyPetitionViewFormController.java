/*
 * Shows a read-only reissue petition fetched from the server, with its list of actions. The host
 * calls setContext and then init, which restores or creates FormState and the document; init needs
 * the context to be a Fragment with a BankRecordID argument. draw either starts loading, which
 * shows a cancellable progress dialog and sends the request to a worker, or rebinds the panel. The
 * worker's reply arrives through onLoadDocumentDone or onLoadDocumentFailed, and both go on to
 * onRequestDone, which builds the DocumentPanel or dismisses the dialog fragment. saveState stores
 * the document and FormState under the keys that init reads back.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.forms.FormContext;
import app.model.BankData;
import app.model.DocAction;
import app.petition.view.DocumentPanel;
import app.petition.view.OnActionClickListener;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.format.DateFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;

public class ReissuePCKeyPetitionViewFormController implements IDocumentFormController, ViewLifecycle, OnActionClickListener {

    /**
     * Created or restored in init; draw and the load callbacks read it, so init must run before
     * them.
     */
    private FormState formState;

    /**
     * К Фрагменту, контрол которого мы обслуживаем
     */
    private FormContext context;

    /**
     * Обработчик действий над документом
     */
    private DocumentActionsHandler actionsHandler;

    /**
     * Идентификатор документа в БД-банка
     */
    private String bankRecordId;

    /**
     * Информация по Банку
     */
    private BankData bankData;

    /**
     * Документ будет показан на форме.
     */
    private ReissuePCKeyPetition document;

    /**
     * Рисователь
     */
    private DocumentPanel viewDrawer;

    private long actionsLastClickTime = 0L;

    /**
     * Состояние загрузки данных для формы
     */
    public static class FormState implements Parcelable {

        /**
         * Флаг готовности документа пришедшего с сервера
         */
        private boolean isDocumentLoaded = false;

        public FormState() {
        }

        private FormState(Parcel in) {
            // One byte per flag, read in the order writeToParcel writes it; any nonzero byte means
            // true.
            isDocumentLoaded = (in.readByte() == 0) ? false : true;
        }


        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        /**
         * @see android.os.Parcelable#describeContents()
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
         */
        @Override
        public void writeToParcel(Parcel out, int flag) {
            out.writeByte((byte) (isDocumentLoaded ? 1 : 0));
        }

        /**
         * Creator
         */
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

    }

    /**
     * Конструктор
     */
    public ReissuePCKeyPetitionViewFormController() {
    }

    /**
     * Отсылает воркеру запрос на получение реквизитов документа
     */
    private void loadDocument() {
        String workerTag = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.ReissuePCKeyPetitionGetDataWorker."));
        Bundle bundle = new Bundle();

        bundle.putString("BankRecordID", bankRecordId);

        // Sent with request code 209 and a bundle carrying BankRecordID; the result comes back
        // through onLoadDocumentDone or onLoadDocumentFailed.
        MBSClient.instance.pushController.runWorker(context, workerTag, bankData, 209, bundle);
    }

    /**
     * Выполнение действий по получении документа
     */
    private void onRequestDone() {
        // Если данные для формы получены
        if (formState.isDocumentLoaded()) {
            // The handler is given the loaded document before its action list is read for the
            // panel.
            actionsHandler.setDocument(document);

            // Устанавливаем список действий
            viewDrawer = new DocumentPanel(((ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data)), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            // The panel draws into the data view of the fragment's layout and routes action clicks
            // back to onActionClick here.
            viewDrawer.actionHandler = this;

            viewDrawer.bindDocument(null);

            hideProgress();
        } else {
            // On failure no message is shown: the progress is hidden and the context, which must
            // also be a DialogFragment, is dismissed.
            hideProgress();

            ((DialogFragment) context).dismiss();
        }
    }

    /**
     * Показывает диалог загрузки
     */
    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        // Without an attached activity no dialog is shown, but prepareData still requests the
        // document.
        if (activity == null) return;

        String message = ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess);
        // Cancelling the progress dialog finishes the whole activity, not only this form.
        DialogHelper.showTextDialog(activity, message, true, false, bundle -> finishActivityOnCancel(activity, bundle));
    }

    @Override
    public void close() {
        // Nothing is broadcast if the document was neither loaded nor restored.
        if (document != null) {
            Intent localIntent = new Intent("DocPreviewFormClosed");
            localIntent.putExtra("Document", document);

            LocalBroadcastManager.getInstance(MBSClient.instance).sendBroadcast(localIntent);

        }
    }

    @Override
    public void draw() {
        // When the loaded flag is set, no request is sent and the panel created in onRequestDone
        // is rebound with the current document and a fresh action list.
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
    public void init(Bundle bundle) {
        // Состояние формы восстанавливается из сохраненного Bundle
        if (bundle != null) {
            formState = bundle.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        bankData = (BankData) MBSClient.instance.pushController.bankData;

        // requireArguments throws if the fragment has no arguments; a missing BankRecordID key
        // leaves bankRecordId null.
        bankRecordId = ((Fragment) this.context).requireArguments().getString("BankRecordID");

        // Обработчик действий над текущим документом
        actionsHandler = new DocumentActionsHandler(context, bankData);

        // The document is restored only when saveState had one to store.
        if (bundle != null && bundle.containsKey("Document")) {
            document = (ReissuePCKeyPetition) bundle.getParcelable("Document");
        }
    }

    @Override
    public void onActionClick(DocAction action) {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        // Taps less than 1000 ms after the last accepted one are ignored. With the last accepted
        // tap at 5000, a tap at 5600 is dropped, while one at 6100 is accepted and becomes the new
        // reference.
        if (currentTimeMillis - actionsLastClickTime < 1000) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();

        // Dispatched by action name to the handler created in init.
        actionsHandler.doAction(action.actionName);
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;

        DialogHelper.dismissDefaultDialog(activity);
    }

    /**
     * Завершает активность при отмене
     *
     * @param activity      Активность
     * @param savedInstance Состояние
     */
    private static void finishActivityOnCancel(AppCompatActivity activity, Bundle savedInstance) {
        activity.finish();
    }


    /**
     * Загружаем документ для формы
     */
    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    /**
     * Прочитан документ с сервера
     *
     * @param document полноценный документ, который послужит основой для формы
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        this.document = (ReissuePCKeyPetition) document;

        formState.setDocumentLoaded(true);

        onRequestDone();
    }

    /**
     * Не получилось прочитать документ с сервера
     *
     * @param args неизвестно чего ожидать в этом Bundle
     */
    @Override
    public void onLoadDocumentFailed(Bundle args) {
        // The flag is cleared, so a later draw would send the request again.
        formState.setDocumentLoaded(false);

        onRequestDone();
    }

    @Override
    public void saveState(Bundle bundle) {
        if (document != null) {
            bundle.putParcelable("Document", document);
        }

        // Written even when no document is stored, so init always finds FormState in a bundle
        // produced here.
        bundle.putParcelable("FormState", formState);
    }
}
