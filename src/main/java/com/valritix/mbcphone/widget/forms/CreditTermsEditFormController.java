/*
 * Drives the credit-terms edit screen for a BaseFragment by following its lifecycle. On ON_START,
 * drawForm either starts loading the document behind a cancellable progress dialog or builds the
 * form once loaded. It also registers a receiver for action results, which ON_STOP removes. Load
 * results come back through onLoadDocumentDone or onLoadDocumentFailed; these update FormState and
 * then either build the form or show an error whose dismissal leaves the screen. FormState and the
 * document are saved to and restored from the instance-state Bundle, so a recreated screen with a
 * loaded document builds the form without a new request. A separate request downloads an
 * attachment, and the file is shared when it arrives.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.parse.FragmentStringUtils;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.util.DialogHelper;
import app.format.DateFormatter;
import views.ViewFinder;
import listeners.FieldsListener2;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;

import java.io.File;

public class CreditTermsEditFormController implements IDocumentEditFormController, IExportPresenter,
    LifecycleEventObserver
{
    /**
     * Two flags with synchronized accessors, parcelled as two bytes in a fixed order.
     */
    public static class FormState implements Parcelable
    {
        /**
         * Required by Parcelable so the state can be recreated from the saved Bundle.
         */
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>()
        {
            @Override
            public FormState createFromParcel(Parcel source)
            {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size)
            {
                return new FormState[size];
            }
        };
        // флаг того, что данные формы загружены и формирование формы возможно
        private boolean isDocumentLoaded = false;
        // флаг того, что обработан ответ на запрос документа
        private boolean isDocumentRequestDone = false;

        public FormState() { }

        private FormState(Parcel source)
        {
            // The read order must match writeToParcel: loaded first, then request done.
            isDocumentLoaded = source.readByte() != 0;
            isDocumentRequestDone = source.readByte() != 0;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        public synchronized boolean isDocumentLoaded()
        {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone()
        {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded)
        {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone)
        {
            isDocumentRequestDone = documentRequestDone;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Writes 1 for true and 0 for false; on reading, any nonzero byte counts as true.
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }
    }

    private final BaseFragment context;
    private final CreditTermsEditFormBuilder formBuilder;
    private final DocumentActionsHandler actionsHandler;

    private final BankData bankData;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Passes the ACTION_SCENARIO parcelable from the intent extras to catchActionResult. It is
     * registered only between ON_START and ON_STOP.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Bundle bundle = intent.getExtras();
                final ActionScenario scenario = bundle.getParcelable("ACTION_SCENARIO");
                catchActionResult(scenario);
            }
        };

    // состояние формы: загружены ли данные, обработан ли запрос документа
    private final FormState formState;
    /**
     * True from downloadAttachment until cancelDownloadAttachment. It lets a progress cancel tell
     * an attachment download apart from the document load.
     */
    private boolean isDownloadAttachmentFired;
    // время последнего клика по кнопке сценария действий
    private long actionsLastClickTime;
    // Режим, с которым открыта форма редактирования ("NEW" - создание нового документа)
    private final String actionId;
    /**
     * Read from the fragment arguments and sent as BankRecordID in the document load request.
     */
    private final String bankRecordId;
    // документ, загруженный для формы
    private CreditTerms sourceDocument;
    /**
     * Kept, together with the scroll listener below, so each drawForm can remove the listeners
     * added on an earlier ON_START before adding new ones.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;

    public CreditTermsEditFormController(BaseFragment context, Bundle savedInstanceState)
    {
        this.context = context;
        this.broadcastManager = MBSClient.instance.localBroadcasts;
        // With no ActionID argument, the form opens in "NEW" mode.
        this.actionId = context.requireArguments().getString("ActionID", "NEW");
        if (savedInstanceState != null)
        {
            // Restored from the keys that saveState writes.
            formState = savedInstanceState.getParcelable("FormState");
            sourceDocument = savedInstanceState.getParcelable("Document");
        }
        else
        {
            // A fresh state has both flags false, so the first drawForm starts loading.
            formState = new FormState();
        }
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        bankRecordId = context.requireArguments().getString("BankRecordID");
        formBuilder = new CreditTermsEditFormBuilder();
        actionsHandler = new DocumentActionsHandler(context, bankData);

        // Registered last: adding an observer can deliver catch-up lifecycle events at once, and
        // onStateChanged needs every field above already set.
        context.getLifecycle().addObserver(this);
    }

    @Override
    public FieldsListener2 getFieldsListener()
    {
        // Returns null until the builder has built the form.
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event)
    {
        // Only start and stop are handled; all other events are ignored.
        switch (event)
        {
            case ON_START:
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    /**
     * If DocumentActionHelper.canShowAction accepts the scenario, the activity finishes, with
     * RESULT_OK set first only when the scenario is confirmed. Otherwise, if the scenario includes
     * PUT, the document is restored from the extras bundle stored under PUT's string form.
     */
    private void catchActionResult(ActionScenario scenario)
    {
        if (DocumentActionHelper.canShowAction(scenario))
        {
            if (scenario.confirmed)
            {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        }
        else
        {
            if (scenario.actionIds.contains(ActionType2.PUT))
            {
                String actionId = ActionType2.PUT.toString();
                Bundle extras = scenario.extras.getBundle(actionId);
                DocumentActionHelper.restoreDocumentState(sourceDocument, extras);
            }
        }
    }

    @Override
    public void drawForm()
    {
        // There are three cases. Not loaded starts loading. Loaded with no form view yet builds
        // the form. Loaded and built only rewires the footer listeners below.
        if (!isDataReady())
        {
            prepareData();
        }
        else if (formBuilder.getFormView() == null)
        {
            buildForm();
        }

        final TextView actionsButton = (TextView) context.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setOnClickListener(this::onActionsButtonClicked);
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView mRecyclerView = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);
        // The button's original bottom margin is captured here and passed to each footer
        // repositioning.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // Layout and scroll listeners from an earlier start are removed before new ones are added.
        if (footerLayoutListener != null)
        {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
        }
        // The layout callback skips repositioning once the fragment has no context.
        footerLayoutListener = () -> onGlobalLayoutChanged(activityRootView, mRecyclerView, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(footerLayoutListener);
        if (footerScrollListener != null)
        {
            mRecyclerView.removeOnScrollListener(footerScrollListener);
        }
        // Repositions the actions button on every scroll, using the same margin as the layout
        // listener.
        footerScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton,
                    buttonBottomMargin);
            }
        };
        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(footerScrollListener);
    }

    private void buildForm()
    {
        // The view must be set first, because the builder finds the RecyclerView inside it.
        formBuilder.setFormView(context.rootView);
        formBuilder.buildForm(sourceDocument, actionId);
        // The actions handler shares the document instance that the form was built from.
        actionsHandler.setDocument(sourceDocument);
    }

    @Override
    public void saveState(Bundle outState)
    {
        // Form edits are pushed into the document before it is parcelled, so they survive
        // recreation. Without a document, only FormState is saved.
        if (sourceDocument != null)
        {
            formBuilder.syncStructureWithFormData(sourceDocument);
            outState.putParcelable("Document", sourceDocument);
        }
        outState.putParcelable("FormState", formState);
    }

    private void loadDocument()
    {
        // The event id is built by DateFormatter.appendTimestamp from the worker-name prefix.
        String eventId = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.CreditTermsGetDataWorker."));
        // The capacity of 3 matches the three strings put below.
        Bundle params = new Bundle(3);
        String customerId = AccountUtils.getCurrentCustomerId();
        params.putString("CustomerBankRecordId", customerId);
        params.putString("BankRecordID", bankRecordId);
        params.putString("DocumentType", "CreditTerms");

        MBSClient.instance.pushController.startRequest(context, eventId, bankData, 167, params);
    }

    private void showProgressWithCancel()
    {
        String message = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), message, true, false,
            this::onProgressCancelled);
    }

    private void hideProgress()
    {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * The flag is copied before cancelDownloadAttachment resets it. A cancelled download therefore
     * only hides the dialog and keeps the screen open. A cancelled load leaves the screen: back
     * navigation in "NEW" mode, finish otherwise.
     */
    void onProgressCancelled(Bundle args)
    {
        final boolean wasDownloadFired = isDownloadAttachmentFired;
        if (wasDownloadFired)
        {
            cancelDownloadAttachment();
        }
        if (context.getActivity() != null)
        {
            if (wasDownloadFired)
            {
                hideProgress();
            }
            else if ("NEW".equals(actionId))
            {
                context.getActivity().onBackPressed();
            }
            else
            {
                context.getActivity().finish();
            }
        }
    }

    /**
     * Runs when the load-error dialog is dismissed and leaves the screen the same way a cancelled
     * load does.
     */
    void onRequestDoneHandled(Bundle data)
    {
        if (context.getActivity() != null)
        {
            if ("NEW".equals(actionId))
            {
                context.getActivity().onBackPressed();
            }
            else
            {
                context.getActivity().finish();
            }
        }
    }

    private boolean isDataReady()
    {
        return formState.isDocumentLoaded();
    }

    /**
     * The progress dialog appears before the request starts; its cancel goes to
     * onProgressCancelled.
     */
    private void prepareData()
    {
        showProgressWithCancel();
        if (!formState.isDocumentLoaded())
        {
            loadDocument();
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document)
    {
        // The document is stored before the flags are set, so buildForm in onRequestDone has it.
        this.sourceDocument = (CreditTerms) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data)
    {
        // Marking the request done with nothing loaded makes onRequestDone show the error dialog.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Success builds the form and hides progress. A finished request with no data shows the error
     * dialog. While the request is pending, the progress dialog stays.
     */
    private void onRequestDone()
    {
        if (isDataReady())
        {
            buildForm();
            hideProgress();
        }
        if (!isDataReady() && isAllRequestsDone())
        {
            hideProgress();
            String message = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), message,
                this::onRequestDoneHandled);
        }
    }

    private boolean isAllRequestsDone()
    {
        return formState.isDocumentRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String newDocId)
    {
    }

    @Override
    public void onRequestDocumentNumberFailed()
    {
    }

    @Override
    public void onExportDone()
    {
    }

    @Override
    public void onExportFailed()
    {
    }

    @Override
    public void requestDocumentNumber()
    {
    }

    private void onActionsButtonClicked(View v)
    {
        // защита от частых кликов
        long currentTimeMillis = SystemClock.elapsedRealtime();
        // Clicks within 1000 ms of the last accepted click are dropped, and a dropped click does
        // not reset the timer. For example, accepted at 5000, ignored at 5600, accepted at 6100.
        // elapsedRealtime is not affected by wall-clock changes.
        if (currentTimeMillis - actionsLastClickTime < 1000)
            return;

        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    private void onActionsButtonClick()
    {
        // Form edits are copied into the document before the handler gets it, so the actions
        // dialog works on current values.
        formBuilder.syncStructureWithFormData(sourceDocument);
        actionsHandler.setDocument(sourceDocument);
        actionsHandler.showActionsChooseDialog();
    }

    private void onGlobalLayoutChanged(View activityRootView, RecyclerView mRecyclerView, TextView actionsButton,
        int buttonBottomMargin)
    {
        if (context.getContext() != null)
        {
            Keyboard.positionFooter(activityRootView, mRecyclerView, actionsButton, buttonBottomMargin);
        }
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    public void shareAttachment(String bankRecordID, String attachmentName)
    {
        if (context.getActivity() == null)
            return;

        downloadAttachment(bankRecordID, attachmentName);
    }

    /**
     * Resets the download flag and removes both view tags set by downloadAttachment.
     */
    private void cancelDownloadAttachment()
    {
        isDownloadAttachmentFired = false;
        if (context.getView() != null)
        {
            context.getView().setTag(null);
            context.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    @Override
    public void onFileDownloaded(File file)
    {
        // Progress and download state are cleared first; the file is shared only if the fragment
        // still has a context.
        hideProgress();
        cancelDownloadAttachment();

        Context context = this.context.getContext();
        if (context != null)
        {
            ViewFinder.shareFile(context, file);
        }
    }

    @Override
    public void onFileDownloadFailed()
    {
        hideProgress();
        cancelDownloadAttachment();
    }

    private void downloadAttachment(String bankRecordID, String attachmentName)
    {
        // Without a fragment view there is nowhere to store the tags, so no request is started.
        if (context.getView() == null)
            return;

        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        Bundle params = FragmentStringUtils.bundleOfPairs("ActionID", "DOWNLOAD", "DocumentType", "CreditTerms");
        // DOCUMENT_ID is the loaded document's BankRecordID, while BankRecordID here is the
        // attachment's own record id.
        params.putString("DOCUMENT_ID", sourceDocument.getStringValue("BankRecordID"));
        params.putString("BankRecordID", bankRecordID);
        params.putString("Name", attachmentName);

        String eventId = DateFormatter.appendTimestamp(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // The event id and this controller are stored on the fragment view until
        // cancelDownloadAttachment removes them.
        context.getView().setTag(eventId);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController
            .startRequest(context, eventId, bankData, 95, params);
    }
}
