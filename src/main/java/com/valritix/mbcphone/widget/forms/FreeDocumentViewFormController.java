/*
 * Shows a read-only free-form document inside a fragment. It requests the document through a
 * push-controller worker, renders it into the data container with FreeDocumentView, and wires an
 * actions button whose action list comes from FreeDocumentActionsHandler. The two FormState flags
 * drive the flow: prepareData starts a load, onLoadDocumentDone or onLoadDocumentFailed set the
 * flags, and onRequestDone then either draws the document or closes the activity with an error
 * result. Lifecycle events trigger drawing and register the broadcast receivers, and attachment
 * downloads run through a second worker that reports back through the IExportPresenter callbacks.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.lifecycle.LifecycleEventObserver;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.attachment.upload.ResourceStrings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import app.format.DateFormatter;
import app.model.BankData;
import app.model.DocAction;
import app.parse.FragmentStringUtils;
import app.petition.view.FreeDocumentView;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import views.ViewFinder;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.AttachmentField;
import listeners.DictionaryListener;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.fields.model.ItemsField;

import java.io.File;
import java.util.List;

public class FreeDocumentViewFormController implements IDocumentFormController, IExportPresenter, DictionaryListener, LifecycleEventObserver {

    /**
     * Host fragment that supplies the root views, arguments, activity and lifecycle used
     * throughout this controller.
     */
    private BaseFragment context;

    private LocalBroadcastManager broadcastManager;

    /**
     * Uptime of the last accepted actions-button click, used by onActionsButtonClicked to drop
     * clicks that come less than 1000 ms apart.
     */
    private long actionsLastClickTime = 0;
    /**
     * True while an attachment download is running; it decides whether cancelling the progress
     * dialog only stops the download or closes the whole activity.
     */
    private boolean isDownloadAttachmentFired;


    /**
     * Load flags, saved and restored with the instance state so a recreated form knows whether the
     * document must still be requested.
     */
    private FormState formState;
    private BankData bankData;

    private String bankRecordId;
    private String documentType;
    /**
     * Set by onLoadDocumentDone or restored from saved state; null until one of these happens.
     */
    private BaseDocument document;

    /**
     * Non-null once the document has been rendered; drawForm checks it so it does not rebuild an
     * existing view.
     */
    private FreeDocumentView documentViewHolder;
    private final FreeDocumentActionsHandler actionsHandler;
    /**
     * Kept so the next drawForm can remove it before adding a new one, leaving at most one such
     * listener from this controller.
     */
    private ViewTreeObserver.OnGlobalLayoutListener actionsLayoutListener;


    public FreeDocumentViewFormController(BaseFragment context,
                                          Bundle savedState) {
        this.context = context;

        broadcastManager = MBSClient.instance.localBroadcasts;

        // With saved state the flags return as they were, so loaded=true plus a saved Document
        // lets drawForm render at once without a new request.
        if (savedState != null) {
            formState = savedState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        bankData = ( BankData) MBSClient.instance.pushController.bankData;

        // The fragment arguments must hold BankRecordID and FreeDocType; loadDocument sends both
        // in its request.
        Bundle bundle = context.getArguments();
        bankRecordId = bundle.getString("BankRecordID");
        documentType = bundle.getString("FreeDocType");

        if (savedState != null && savedState.containsKey("Document")) {
            document = savedState.getParcelable("Document");
        }

        this.actionsHandler = new FreeDocumentActionsHandler(context, bankData);

        // Registered last, because a lifecycle that is already started delivers ON_START, and so
        // drawForm, to a new observer at once, and every field must be set by then.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Clears both flags so prepareData always sends a new load request, and the resulting
     * onRequestDone rebuilds the view.
     */
    public void refreshDocument() {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(false);
        prepareData();
    }

    @Override
    public void drawForm() {
        final TextView actionsButton = (TextView) context.rootView.findViewById(ViewIds.actionsButton);

        // Without a loaded document only the request is started; onRequestDone builds the view
        // later.
        if (!isDataReady()) {
            prepareData();
        } else if (documentViewHolder == null) {
            final ViewGroup rootView = (ViewGroup ) context.rootView.findViewById(ViewIds.data);
            rootView.removeAllViews();
            documentViewHolder = new FreeDocumentView(rootView);
            rootView.addView(documentViewHolder.binding.getRoot());
            documentViewHolder.bind(document, this);

            // Добавим к документу кнопки
            actionsHandler.setDocument(document);
            setupActionsButton(actionsButton);
        }

        actionsButton.setOnClickListener(view -> onActionsButtonClicked(view));

        View activityPanel = context.getActivity().findViewById(ViewIds.activityRoot);
        ViewTreeObserver observer = activityPanel.getViewTreeObserver();
        // The layout listener from a previous call is removed before a new one is added.
        if (actionsLayoutListener != null) {
            observer.removeOnGlobalLayoutListener(actionsLayoutListener);
        }
        // On each global layout pass the actions button is hidden while the keyboard is visible
        // and shown again otherwise.
        actionsLayoutListener = () -> updateActionsButtonVisibility(actionsButton, activityPanel);
        observer.addOnGlobalLayoutListener(actionsLayoutListener);
    }

    @Override
    public void saveState(Bundle outState) {
        // A document is saved only when one exists; the constructor checks for the key before
        // reading it back.
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        outState.putParcelable("FormState", formState);
    }

    @Override
    public void onActionButtonClick(View view, int position, Bundle menuInfo) {
    }

    @Override
    public void onDeleteButtonClick(View view, int position, Bundle menuInfo) {
    }

    @Override
    public void onActionButtonClick(View view, int position) {
        // Without a fragment view there is nowhere to store the worker tags, so no download
        // starts.
        if (context.getView() == null) {
            return;
        }

        showProgressWithCancel();
        // Set before the worker starts so that cancelling the progress dialog goes to
        // cancelDownloadAttachment and does not finish the activity.
        isDownloadAttachmentFired = true;

        // The clicked view is the attachment field, and position selects one of its items.
        AttachmentField documentAttachmentFieldView = (AttachmentField) view;
        ItemsField attachmentField = (ItemsField) documentAttachmentFieldView.getFormField();

        BaseStructure documentAttachment = (BaseStructure) attachmentField.items.get(position);

        String fileId = FormUtils.toStringOrDefault(documentAttachment.getMetaField("AttachmentID").value, "");
        String fileName = FormUtils.toStringOrDefault(documentAttachment.getMetaField("FileName").value, "");

        // In this request DocumentType and DOCUMENT_ID identify the owning document, while
        // BankRecordID carries the attachment id, not the document id.
        Bundle attachmentBundle = FragmentStringUtils.bundleOf("ActionID", "DOWNLOAD");
        attachmentBundle.putString("DocumentType", document.getDocumentType());
        attachmentBundle.putString("DOCUMENT_ID", document.bankRecordId);

        attachmentBundle.putString("BankRecordID", fileId);
        attachmentBundle.putString("Name", fileName);

        String workerTag = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // The worker tag and this presenter, stored under PresenterObjectTag, both go on the
        // fragment view; cancelDownloadAttachment clears both.
        context.getView().setTag(workerTag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerTag, bankData, 95, attachmentBundle);
    }

    @Override
    public void onDeleteButtonClick(View view, int position) {
    }

    /**
     * The button is enabled only when at least one action exists. With exactly one action it shows
     * that action's text; with several it keeps its current label.
     */
    private void setupActionsButton(TextView actionsButton) {
        if (actionsButton == null) {
            return;
        }
        List<DocAction> actionsList = actionsHandler.getActionsList();
        actionsButton.setEnabled(actionsList.size() > 0);
        if (actionsList.size() == 1) {
            actionsButton.setText(actionsList.get(0).toString());
        }
    }

    /**
     * The document is set again before the list is read. With more than one action a choice dialog
     * opens; otherwise the first action runs directly.
     */
    private void onActionsButtonClick() {
        actionsHandler.setDocument(document);
        List<DocAction> actionsList = actionsHandler.getActionsList();
        if (actionsList.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            DocAction docAction = actionsList.get(0);
            actionsHandler.doAction(docAction.actionName);
        }
    }

    // Загрузка данных
    private void loadDocument() {
        // The record id and type come from the fragment arguments, and the current customer id is
        // added to them.
        Bundle requestData = new Bundle();
        requestData.putString("BankRecordID", bankRecordId);
        requestData.putString("FreeDocType", documentType);
        requestData.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        MBSClient.instance.pushController.startWorker(this.context, "com.valritix.mbcphone.threads.worker.FreeDocumentsGetDataWorker.",
                bankData, 93, requestData);
    }

    /**
     * Callers reach this only with the loaded flag cleared, so in practice it always shows the
     * dialog and starts the request; onRequestDone hides the dialog again.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    void onProgressCancelled(Bundle data) {
        if (context.getActivity() != null) {
            if (isDownloadAttachmentFired) {
                hideProgress();
                cancelDownloadAttachment();
            } else {
                context.getActivity().finish();
            }
        }
    }

    // Обработчики результата загрузки
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // Both flags are set before onRequestDone, which reads them to choose between drawing the
        // document and closing the form.
        this.document = document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle errorData) {
        // The loaded flag stays false but the request counts as done, so onRequestDone takes its
        // error branch.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * A loaded document causes the progress to be hidden and the data view and actions button to
     * be rebuilt from scratch, replacing any earlier view. A finished request without a document
     * closes the activity with RESULT_CANCELED. If neither flag is set, nothing happens and the
     * dialog stays.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            hideProgress();

            final ViewGroup rootView = (ViewGroup ) context.rootView.findViewById(ViewIds.data);
            rootView.removeAllViews();
            documentViewHolder = new FreeDocumentView(rootView);
            rootView.addView(documentViewHolder.binding.getRoot());
            documentViewHolder.bind(document, this);

            // Добавим к документу кнопки
            actionsHandler.setDocument(document);
            final TextView actionsButton = (TextView) context.rootView.findViewById(ViewIds.actionsButton);
            setupActionsButton(actionsButton);
        } else if (isAllRequestsDone()) {
            hideProgress();
            Activity activity = context.getActivity();
            if (activity != null) {
                // The result copies the activity's starting intent and adds
                // IS_DATA_LOADING_ERROR=true, which marks this close as a load error.
                Intent intent = new Intent(activity.getIntent());
                intent.putExtra("IS_DATA_LOADING_ERROR", true);
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.finish();
            }
        }
    }

    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone();
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    private boolean isDataReady() {
        return formState.isDocumentLoaded();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_START draws the form or starts the load and registers both receivers. ON_STOP
        // unregisters them, so broadcasts are handled only while the fragment is started. Other
        // events are ignored.
        switch (event) {
            case ON_START :
                drawForm();

                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("DocumentFormClosed", broadcastManager, documentFormClosedListener);
                break;

            case ON_STOP :
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                broadcastManager.unregisterReceiver(documentFormClosedListener);
                break;
        }
    }

    //  IExportPresenter impl.

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    @Override
    public void onFileDownloaded(File file) {
        // The progress is hidden and the download tags are cleared before the file is opened.
        hideProgress();
        cancelDownloadAttachment();

        ViewFinder.openFile(context.getContext(), file);
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Handles ActionResult broadcasts by passing their ACTION_SCENARIO extra to catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            ActionScenario scenario = extras.getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * Handles DocumentFormClosed broadcasts; only those with IS_OK=true are forwarded, and the
     * rest are ignored.
     */
    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            boolean isOk = extras.getBoolean("IS_OK");
            if (isOk) {
                FreeDocumentViewFormController.this.catchDocumentFormSucceeded(extras);
            }
        }
    };

    private void catchActionResult(ActionScenario scenario) {
        // Only scenarios accepted by DocumentActionHelper close the activity with RESULT_OK and
        // the scenario attached; other scenarios leave the form open.
        if (DocumentActionHelper.canShowAction(scenario)) {
            Intent result = new Intent();
            result.putExtra("ACTION_SCENARIO", scenario);

            Activity activity = context.getActivity();
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    /**
     * Copies every extra of the broadcast unchanged into the RESULT_OK intent before finishing the
     * activity.
     */
    private void catchDocumentFormSucceeded(Bundle bundle) {
        Intent result = new Intent();
        result.putExtras(bundle);

        Activity activity = context.getActivity();
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * isDocumentLoaded means a document is available, and isDocumentRequestDone means the last
     * request has answered, with or without success. For example, loaded=false with done=true is
     * the failure state that closes the form.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;

        public FormState() {
        }

        /**
         * Reads the bytes in the same order writeToParcel writes them, and any nonzero byte counts
         * as true.
         */
        private FormState(Parcel in) {
            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
        }

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each accessor locks the instance, so a flag written on one thread is seen by reads on
         * another.
         */
        synchronized public boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        synchronized public boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        synchronized public void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        synchronized public void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {

            // One byte per flag, with the loaded flag first; the Parcel constructor depends on
            // this order.
            parcel.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            parcel.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }
    }

    /**
     * Resets the download flag and clears the worker tag and presenter tag set by
     * onActionButtonClick; the tags are left alone when the fragment has no view.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    // UI Helpers
    private void onActionsButtonClicked(View view){
        // For example, a click at 5000 ms is accepted, one at 5600 ms is dropped because 600 <
        // 1000, and one at 6100 ms is accepted.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        onActionsButtonClick();
    }

    public final void updateActionsButtonVisibility(TextView actionsButton, View activityPanel) {
        // Skipped once the fragment is detached from its context.
        if (context.getContext() != null) {
            boolean keyboardVisible = Keyboard.isKeyboardVisible(activityPanel);
            actionsButton.setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
        }
    }

    private void showProgressWithCancel() {
        String progressText = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        // The dialog's callback goes to onProgressCancelled, which either stops an attachment
        // download or finishes the activity.
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), progressText, true, false, data -> onProgressCancelled(data));
    }
}
