/*
 * Displays a loaded reference-request document read-only, with its available actions, and
 * downloads its attachments. setContext must come before init, because init reads the fragment's
 * arguments through the context. draw then either starts the load worker behind a cancellable
 * progress dialog, or rebinds the document it already holds. Load results arrive at
 * onLoadDocumentDone or onLoadDocumentFailed, which set FormState and call onRequestDone; that
 * builds the DocumentPanel or dismisses the dialog. An attachment download tags the fragment view
 * with the worker name and this controller, and the file callbacks hide progress, clear the tags
 * and open the file.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.model.DocAction;
import app.parse.FragmentStringUtils;
import app.petition.view.DocumentPanel;
import app.petition.view.DownloadListener3;
import app.petition.view.OnActionClickListener;
import app.petition.view.ReferencePetitionView;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ReferencePetition;

import app.format.DateFormatter;
import details.AcquiringDetailsView;
import app.forms.FormContext;
import views.ViewFinder;

import java.io.File;

/**
 * Форма для отображения документа заявки на получение справки.
 * Дополнительно отображает все связанные с документом действия
 */
public class ReferencePetitionViewFormController implements IDocumentFormController, ViewLifecycle,
        OnActionClickListener, DownloadListener3, IExportPresenter {

    /** Последнее время нажатия на кнопку действия с документом. Используется для защиты от многократного быстрого клика */
    private long actionsLastClickTime = 0;

    /** идент*/
    private String bankRecordId;
    /** Конфигурация сервера */
    private BankData bankData;

    /** Загружался ли аттачмент  */
    private boolean isDownloadAttachmentFired;

    /**
     * Holds the loaded flag. It is saved and restored in the instance state Bundle, and its
     * accessors are synchronized.
     */
    private FormState formState;
    /**
     * Also cast to Fragment, and to DialogFragment on failure, so the object passed to setContext
     * must be all of these.
     */
    private FormContext context;

    /** Walker для прорисовки данных на экране */
    private DocumentPanel viewDrawer;

    /** Сам документ для отображения */
    private ReferencePetition document;

    /**
     * Действия, доступные к исполнению над документом
     */
    private ReferencePetitionActionsHandler actionsHandler;



    /** Загрузить сам документ. */
    private void loadDocument() {
        // The worker name is a class prefix with a timestamp appended. The same builder pattern is
        // used for attachment downloads.
        String pushName = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.ReferencePetitionGetDataWorker."));
        Bundle params = new Bundle();
        params.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.startWorker(context, pushName, bankData, 191, params);
    }


    /**
     * Вызывается по завершению асинхронного запроса, т.е. когда документ успешно загружен или произошла ошибка.
     */
    private void onRequestDone() {
        // On success, the actions handler receives the document before its action list is read for
        // the panel.
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            Fragment frg = (Fragment) context;

            // контейнер
            ViewGroup viewRoot = (ViewGroup) frg.getView().findViewById(ViewIds.data);

            // walker - отображение данных на форме
            viewDrawer = new DocumentPanel(viewRoot, document);

            // The actions are set before bindDocument. A ReferencePetitionView widget gets this
            // controller as its presenter, as draw also does.
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = this;
            AcquiringDetailsView detailsWidget = viewDrawer.bindDocument(null);
            if (detailsWidget instanceof ReferencePetitionView) {
                ((ReferencePetitionView)detailsWidget).presenter = this;
            }

            hideProgress();
        } else {
            // On failure, progress is hidden and the whole dialog is dismissed, which closes the
            // form.
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    private void showProgressWithCancel() {
        // A detached fragment has no activity, so no dialog is shown.
        AppCompatActivity activity = (AppCompatActivity)((Fragment)context).getActivity();
        if (activity == null) {
            return;
        }
        final String text = ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess);
        // The dialog can be cancelled. Its callback carries this controller, matching the
        // parameter of onProgressCancel.
        DialogHelper.showTextDialog(activity, text, true, false, new MultiTargetCallback(24, this));
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity)((Fragment)context).getActivity();
        if (activity == null) {
            return;
        }

        DialogHelper.dismissDefaultDialog(activity);
    }

    @Override
    public void close() {

    }

    @Override
    public void draw() {
        // The first draw starts loading. Later draws rebind the existing viewDrawer, which
        // onRequestDone must already have created.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            AcquiringDetailsView detailsWidget = viewDrawer.bindDocument(null);
            if (detailsWidget instanceof ReferencePetitionView) {
                ((ReferencePetitionView)detailsWidget).presenter = this;
            }
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // FormState is restored from the saved Bundle, or starts as not loaded.
        formState = savedInstanceState != null ? ((FormState) savedInstanceState.getParcelable("FormState"))
                : new FormState();
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        // requireArguments throws IllegalStateException when the fragment has no arguments.
        bankRecordId = ((Fragment)context).requireArguments().getString("BankRecordID");
        actionsHandler = new ReferencePetitionActionsHandler(context, bankData);
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        }
    }

    @Override
    public void onActionClick(DocAction action) {
        // Clicks within 1000 ms of the last accepted click are dropped, and only accepted clicks
        // move the timestamp. Example: accepted at 5000, a click at 5600 is ignored, and a click
        // at 6100 runs.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000)
            return;
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }


    @Override
    public void onDownloadClick(String branchRecordId, String name) {
        // скачиваем даные документа

        Fragment frg = (Fragment) context;
        // Without a view there is nothing to tag or show progress on, so the download is not
        // started.
        if (frg.getView() == null) {
            return;
        }
        // показать прогресс (с возможностью отмены)
        showProgressWithCancel();
        // Marks the download so that a progress cancel knows it has tags to clear.
        isDownloadAttachmentFired = true;

        // для скачивания прикрепленного файла, нужны параметры
        Bundle params = FragmentStringUtils.bundleOfPairs(
                "ActionID", "DOWNLOAD",
                "DocumentType", "ReferenceRequest"
        );
        // код
        params.putString("DOCUMENT_ID", document.bankRecordId);
        // id
        params.putString("BankRecordID", branchRecordId);
        // имя
        params.putString("Name", name);
        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
        String pushName = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));

        // The view carries the worker name and this controller. cancelDownloadAttachment clears
        // both tags.
        frg.getView().setTag(pushName);
        frg.getView().setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, pushName, bankData, 95, params);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The cast throws ClassCastException if a different document type arrives.
        this.document = (ReferencePetition) document;
        formState.setDocumentLoaded(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle message) {
        formState.setDocumentLoaded(false);
        onRequestDone();
    }

    /**
     * Only resets the local flag and the view tags.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        Fragment frg = (Fragment) context;

        if (frg.getView() != null) {
            frg.getView().setTag(null);
            frg.getView().setTag(ViewIds.PresenterObjectTag, null); // убрать ссылку на данный presenter
        }
    }

    /**
     * Acts only while a download is marked. Cancelling the progress of a document load does
     * nothing here.
     */
    private void handleProgressCancel(Bundle message) {
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }

    /**
     * A static entry point that forwards a progress cancel to the given controller.
     */
    public static void onProgressCancel(ReferencePetitionViewFormController frg, Bundle message) {
        frg.handleProgressCancel(message);
    }

    @Override
    public void onExportDone() { }

    @Override
    public void onExportFailed() {
    }

    /**
     * Progress is hidden and the tags cleared before the context check, so a detached fragment
     * still releases them.
     */
    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();

        Context ctx = ((Fragment) context).getContext();
        if (ctx == null) return;

        // открыть файл
        ViewFinder.openFile(ctx, file);
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // The document is stored only once it exists. FormState is always stored, so init can read
        // it back.
        if (document != null) {
            savedInstanceState.putParcelable("Document", document);
        }
        savedInstanceState.putParcelable("FormState", formState);
    }


    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * Parcels the single loaded flag as one byte.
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
            // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
            isDocumentLoaded = in.readByte() != 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean flag) {
            isDocumentLoaded = flag;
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
}
