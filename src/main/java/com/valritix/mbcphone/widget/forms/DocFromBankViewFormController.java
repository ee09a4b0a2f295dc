/*
 * Shows a document received from the bank inside a dialog fragment, loads it in the background and
 * handles downloads of its attachments. init restores or creates FormState, reads BankRecordID
 * from the fragment arguments and builds a DocumentActionsHandler; init must run before draw. draw
 * either shows a progress dialog and starts the load task, or rebinds a document that is already
 * loaded. The load callbacks update FormState and then either bind a DocumentPanel with the
 * handler's actions or dismiss the dialog. FormContext is cast to both Fragment and
 * DialogFragment, so the context must be a DialogFragment.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.parse.FragmentStringUtils;
import app.util.DialogHelper;
import views.ViewFinder;
import app.model.BankData;
import app.model.DocAction;
import app.petition.view.DocFromBankHolder;
import app.petition.view.DocumentPanel;
import app.petition.view.DownloadClickListener2;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import details.AcquiringDetailsView;
import app.forms.FormContext;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocFromBank;

import java.io.File;

/**
 * Форма для просмотра документов типа "Документ, полученный от банка".
 *
 */
public class DocFromBankViewFormController implements IDocumentFormController, ViewLifecycle,
        DownloadClickListener2,
        IExportPresenter {

    // Загруженный документ
    private DocFromBank document;
    // Контекст, в котором запускается этот контроллер
    private FormContext context;
    // Данные банка
    private BankData bankData;
    // Состояние и данные формы
    private FormState formState;
    /**
     * Created in init; each setDocument call rebuilds the action list that the panel shows.
     */
    private DocumentActionsHandler actionsHandler;
    /**
     * Created only in onRequestDone after a successful load, then reused by draw to rebind.
     */
    private DocumentPanel viewDrawer;

    /**
     * SystemClock.elapsedRealtime value, in milliseconds, of the last action click that was
     * accepted; used to drop clicks less than 1000 ms apart.
     */
    private long actionsLastClickTime = 0;
    /**
     * True from the start of an attachment download until cancelDownloadAttachment; cancelling the
     * progress dialog clears the download only while this is set.
     */
    private boolean isDownloadAttachmentFired;

    /**
     * Taken from the fragment arguments in init; used as the load task's argument and as the
     * suffix of its tag.
     */
    private String bankRecordId;

    /**
     * Данные, которые необходимо сохранить при пересоздании активности
     */
    public static class FormState implements Parcelable {
        /**
         * Each flag is written as one byte, 1 for true and 0 for false, in the order loaded, then
         * request done; the Parcel constructor reads them back in the same order.
         */
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;

        public static final Creator<FormState> CREATOR = new Creator<DocFromBankViewFormController.FormState>() {
            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }

            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }
        };

        private FormState(Parcel parcel) {
            isDocumentLoaded = parcel.readByte() != 0;
            isDocumentRequestDone = parcel.readByte() != 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte( (byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte( (byte) (isDocumentRequestDone ? 1 : 0));
        }

        /**
         * Used by init when there is no saved state, so both flags start false and draw starts a
         * load.
         */
        public FormState() {
        }
    }

    /**
     * Appending the record ID to the worker tag gives each document record its own task tag; 170
     * and bankData are passed to startTask unchanged.
     */
    private void loadDocument() {

        Bundle taskArguments = new Bundle();
        taskArguments.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.startTask(
                context,
                "com.valritix.mbcphone.threads.worker.DocFromBankGetDataWorker." + bankRecordId,
                bankData,
                170,
                taskArguments
        );

    }

    /**
     * Called only after both flags have been set by a load callback. On success, it binds the
     * document into the fragment's data container. On failure, it closes the dialog. Both branches
     * hide the progress dialog.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            // The fragment's view must already exist here, because getView() is dereferenced
            // without a null check.
            viewDrawer = new DocumentPanel((ViewGroup) ((Fragment)context).getView().findViewById(ViewIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = this::onDocumentActionClicked;
            // Only a DocFromBankHolder gets this controller as its attachments adapter, so
            // download clicks from that holder reach onDownloadClick.
            AcquiringDetailsView view= viewDrawer.bindDocument(null);
            if (view instanceof DocFromBankHolder) {
            	((DocFromBankHolder) view).attachmentsAdapter = this;
            }

            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment)context).dismiss();
        }

    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void setContext(FormContext context) {
        // Предполагается, что здесь Fragment
        this.context = context;
    }

    /**
     * The DocumentActionsHandler constructor registers activity-result launchers on the fragment,
     * so init has to run early in the fragment's lifecycle.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        // Получение данных
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        // The fragment must have been created with arguments; a null arguments Bundle would throw
        // here.
        this.bankRecordId = ((Fragment)context).getArguments().getString("BankRecordID");

        // Handler действий
        this.actionsHandler = new DocumentActionsHandler(context, this.bankData);

        // Документ уже имеется в состоянии
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            // The document is present only if saveState had a non-null document to store, which is
            // why the key is checked first.
            document = savedInstanceState.getParcelable("Document");
        }

    }

    /**
     * Example: on first open the loaded flag is false, so prepareData shows progress and starts
     * the load. After the activity is recreated with the flag saved as true, the restored document
     * is bound again without a new request.
     */
    @Override
    public void draw() {
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            // иначе, если документ загружен, то заполняем поля
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            AcquiringDetailsView view = viewDrawer.bindDocument(null);
            if (view instanceof DocFromBankHolder) {
            	((DocFromBankHolder) view).attachmentsAdapter = this;
            }
        }
    }

    /**
     * The document is stored only when it exists; FormState is always stored so that init can
     * restore the flags.
     */
    @Override
    public void saveState(Bundle outState) {
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        outState.putParcelable("FormState", formState);
    }

    @Override
    public void close() {
    }

    /**
     * Progress dialog for the initial load. Its dismiss callback closes the whole dialog fragment,
     * so cancelling the load closes the form.
     */
    private void showProgress() {
        Context fragmentContext = ((Fragment)context).getContext();
        String message = ResourceStrings.getString(fragmentContext, ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) ((Fragment)context).getActivity(), message, true, false, this::onProgressDismissed);
    }

    /**
     * Download variant of the progress dialog. Dismissing it only clears the download bookkeeping
     * and leaves the form open. Nothing is shown once the fragment has no activity.
     */
    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity)((Fragment)context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.showTextDialog(activity, ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess), true, false, this::onProgressCancelled);

    }


    /**
     * Does nothing when the fragment is detached, so late callbacks do not touch a missing
     * activity.
     */
    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog(activity);

    }

    private void onProgressDismissed(Bundle taskArguments) {
        ((DialogFragment)context).dismiss();
    }

    private void onProgressCancelled(Bundle taskArguments) {
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }
    /**
     * Progress is shown before the task starts, so the load callbacks always have a dialog to
     * hide.
     */
    private void prepareData() {
        showProgress();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * Both flags are set before onRequestDone, which reads isDocumentLoaded to choose between
     * binding the document and closing the dialog.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        document = (DocFromBank) doc;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle taskArguments) {
        // With the loaded flag false, onRequestDone dismisses the dialog fragment instead of
        // drawing.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Export results need no handling on this form.
     */
    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }
	
	/**
	 * Ignored once the fragment's view is gone. DOCUMENT_ID carries the parent document's record
	 * ID, and BankRecordID carries the attachment's ID passed in by the holder.
	 */
	@Override
	public void onDownloadClick(String bankRecordID, String fileName) {
        Fragment fragment = (Fragment) context;
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        showProgressWithCancel();
		isDownloadAttachmentFired = true;
		Bundle taskArguments = FragmentStringUtils.bundleOf("ActionID", "DOWNLOAD");
		taskArguments.putString("DocumentType", document.getDocumentType());
		taskArguments.putString("DOCUMENT_ID", document.bankRecordId);
		taskArguments.putString("BankRecordID", bankRecordID);
		taskArguments.putString("Name", fileName);

        // A timestamp suffix gives each download task its own tag, so repeated downloads of the
        // same file do not share one.
        final String taskTag = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        view.setTag(taskTag);  // Чистим потом
        view.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startTask(context, taskTag, bankData, 95, taskArguments);
	}

    /**
     * The flag is reset first, so it is cleared even when the view no longer exists and the tags
     * cannot be removed.
     */
    private void cancelDownloadAttachment() {

        isDownloadAttachmentFired = false;
        Fragment fragment = (Fragment) context;
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        // при отмене прогресса просто удаляем все теги из объекта view
        view.setTag(null);
        view.setTag(ViewIds.PresenterObjectTag, null);
    }

	/**
	 * The local context shadows the FormContext field; the file is opened only while the fragment
	 * still has an Android context.
	 */
	@Override
	public void onFileDownloaded(File f) {
        hideProgress();
        cancelDownloadAttachment();
		Context context=((Fragment)this.context).getContext();
		if(context!=null)
			ViewFinder.openFile(context, f);
	}
	/**
	 * Скачивание файла не удалось
	 */
    @Override
	public void onFileDownloadFailed() {
        hideProgress();
		cancelDownloadAttachment();
	}
	
    /**
     * Example: a click at 5000 ms is accepted, one at 5600 ms is ignored, and one at 6100 ms is
     * accepted. The time is stored only for accepted clicks, so each window is measured from the
     * last action that ran.
     */
    private void onDocumentActionClicked(DocAction action) {
		// во избежание двойного нажатия
        long timeNow = SystemClock.elapsedRealtime();
        if (timeNow - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }
}
