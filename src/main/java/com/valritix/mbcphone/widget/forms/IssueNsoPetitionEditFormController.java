/*
 * Drives the screen for creating or editing a petition document. The constructor reads the action
 * id, offer, source document and any saved state. On each lifecycle start drawForm either starts
 * the asynchronous requests (document number, document load) or builds the form. Request callbacks
 * update FormState and call onRequestDone. That builds the form once every needed piece is ready,
 * or shows an error once nothing is pending. The built document is shared by
 * IssueNsoPetitionDocumentHolder, the form builder and DocumentActionsHandler. Action results
 * arrive as local broadcasts, and saveState together with the constructor carries the document,
 * offer and FormState across recreation.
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

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.parse.FragmentStringUtils;
import app.util.DialogHelper;
import views.ViewFinder;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.model.BankData;
import app.model.DocAction;
import app.util.FormUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

import java.io.File;
import java.util.List;

public class IssueNsoPetitionEditFormController implements IDocumentEditFormController, RequestCallback, IExportPresenter, LifecycleEventObserver {
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;

    /**
     * Required for "NEW" (the constructor throws without it); otherwise set by the worker-151
     * response, and null unless that response held exactly one offer.
     */
    private InvestmentOffer offer;
    private IssueNsoPetition sourceDocument;

    private final String actionId;
    private final BankData bankData;
    /**
     * Today's millis from DateUtils, fixed at construction; it is both the document creation time
     * and the suffix that makes this controller's worker tags distinct.
     */
    private final long documentCreationTime;
    /**
     * Stays null until the number request succeeds; buildForm passes it as is, so a skipped or
     * failed request yields null.
     */
    private String obtainedDocumentNumber;
    private final String bankRecordId;

    private final IssueNsoPetitionEditFormBuilder formBuilder;
    private final IssueNsoPetitionDocumentHolder documentHolder;
    private final FormState formState;

    private DocumentActionsHandler actionsHandler;
    private TextView actionsButton;
    /**
     * True from downloadFile until a download callback or a cancel; lets the progress dialog's
     * cancel handler tell a download apart from initial loading.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Elapsed-realtime of the last accepted actions-button click, used for the one-second
     * debounce.
     */
    private long actionsLastClickTime;
    /**
     * These four fields keep the exact listener instances and views so removeFooterListeners can
     * detach them on ON_STOP.
     */
    private View layoutRootView;
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;
    private RecyclerView footerRecyclerView;
    private RecyclerView.OnScrollListener footerScrollListener;

    /**
     * Registered for "ActionResult" on ON_START and unregistered on ON_STOP, so results arrive
     * only while the fragment is started.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * @param context    calling fragment
     * @param savedState saved form state, or null
     */
    public IssueNsoPetitionEditFormController(BaseFragment context, Bundle savedState) {
        this.context = context;
        broadcastManager = MBSClient.getClient().localBroadcasts;
        // A missing "ActionID" argument is treated as "NEW".
        actionId = context.requireArguments().getString("ActionID", "NEW");
        // A restored FormState keeps which requests already finished, so drawForm after recreation
        // does not start them again.
        formState = savedState != null
                ? savedState.getParcelable("FormState")
                : new FormState();
        bankData = (BankData) MBSClient.getClient().getPushController().bankData;
        documentCreationTime = DateUtils.getTodayMillis();
        // Only non-new actions carry a bank record id; for "NEW" it stays null.
        String bankRecordId = null;
        if ("NEW".equals(actionId)) {
            offer = context.requireArguments().getParcelable("InvestmentOffer");
            if (offer == null) {
                throw new IllegalStateException("InvestmentOffer required for this fragment");
            }
            sourceDocument = context.requireArguments().getParcelable("Document");
        } else {
            bankRecordId = context.requireArguments().getString("BankRecordID");
        }
        // Saved values take priority over the arguments, so a document edited and saved by
        // saveState survives recreation even for "NEW".
        if (savedState != null) {
            IssueNsoPetition savedDocument = savedState.getParcelable("Document");
            if (savedDocument != null) {
                sourceDocument = savedDocument;
            }
            InvestmentOffer savedOffer = savedState.getParcelable("InvestmentOffer");
            if (savedOffer != null) {
                offer = savedOffer;
            }
        }
        this.bankRecordId = bankRecordId;
        formBuilder = new IssueNsoPetitionEditFormBuilder();
        documentHolder = new IssueNsoPetitionDocumentHolder();
        actionsHandler = new DocumentActionsHandler(context, bankData);
        // Observing the fragment's lifecycle is what makes drawForm run on every ON_START.
        context.getLifecycle().addObserver(this);
    }

    @Override
    public void drawForm() {
        actionsButton = context.rootView.findViewById(ViewIds.actionsButton);

        // When data is missing, requests are started; when data is ready but no form view exists,
        // the form is built now; when both hold, only the listeners below are reattached.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }

        actionsButton.setOnClickListener(v -> {
            // Clicks within 1000 ms of the last accepted one are dropped: last at 5000, click at
            // 5600 gives 600 < 1000 and is ignored.
            if ((SystemClock.elapsedRealtime() - actionsLastClickTime) < 1000) {
                return;
            }
            actionsLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.clearFocusAndHide(context.getActivity());
            onActionsButtonClick();
        });

        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;
        layoutRootView = activityRootView;
        footerLayoutListener =
                () -> {
                    // Global layout callbacks can arrive after the fragment detaches; the context
                    // check skips positioning then.
                    if (context.getContext() != null) {
                        Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
                    }
                };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(footerLayoutListener);

        // The same RecyclerView found above also gets a scroll listener, so the footer is
        // repositioned on scroll as well as on layout.
        RecyclerView doneBar = context.rootView.findViewById(ViewIds.recyclerView);

        footerRecyclerView = doneBar;
        footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        // drawForm runs on every ON_START, so removeFooterListeners on ON_STOP must remove these
        // stored instances or they would accumulate.
        doneBar.addOnScrollListener(footerScrollListener);
    }

    private void removeFooterListeners() {
        if (layoutRootView != null && footerLayoutListener != null) {
            layoutRootView.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
        }
        if (footerRecyclerView != null && footerScrollListener != null) {
            footerRecyclerView.removeOnScrollListener(footerScrollListener);
        }
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                removeFooterListeners();
                break;
        }
    }

    @Override
    public void onRequestDone(Bundle bundle, Object data) {
        // Only worker type 151, the one loadOffer starts, is handled here; other types are
        // ignored.
        final int receiver = bundle.getInt("WORKER_DATA_TYPE");

        if (receiver == 151) {
            final List<InvestmentOffer> offers = (List<InvestmentOffer>) data;
            // Exactly one offer counts as loaded: null, an empty list or two offers give null, and
            // the request is still marked done.
            offer = offers != null && offers.size() == 1 ? offers.get(0) : null;

            formState.setOfferLoaded(offer != null);
            formState.setOfferRequestDone(true);
            onRequestDone();
        }
    }

    @Override
    public void onRequestFailed(Bundle bundle, String infoToUser, String debugInfo) {
        final int receiver = bundle.getInt("WORKER_DATA_TYPE");

        if (receiver == 151) {
            formState.setOfferLoaded(false);
            formState.setOfferRequestDone(true);
            onRequestDone();
        }

        // The toast is shown for any failed request while attached, including types not handled
        // above.
        if (context.getContext() != null) {
            DialogHelper.showToast(context.getContext(), infoToUser);
        }
    }

    @Override
    public void requestDocumentNumber() {
        // The tag is the worker class name plus the creation time, e.g.
        // "...DocumentNumberDataWorker.1700000000000".
        String documentNumberTag = new StringBuilder()
                .append("com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker")
                .append(".")
                .append(documentCreationTime)
                .toString();
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        params.putLong("DateTimeCreate", documentCreationTime);
        params.putString("DocumentName", "MinBalance");
        MBSClient.getClient().getPushController().startWorker(context, documentNumberTag, bankData, 56, params);
    }

    private void loadDocument() {
        String docLoadingTag = new StringBuilder()
                .append("com.valritix.mbcphone.threads.worker.IssueInvestmentPetitionGetDataWorker")
                .append(".")
                .append("MinBalance")
                .append(".")
                .append(documentCreationTime)
                .toString();
        Bundle arguments = new Bundle(2);
        arguments.putString("BankRecordID", bankRecordId);
        arguments.putString("DocumentType", "MinBalance");
        // Starts worker type 154 with the bank record id from the arguments; the document
        // callbacks below record the outcome.
        MBSClient.getClient().getPushController().startWorker(context, docLoadingTag, bankData, 154, arguments);
    }

    private void catchActionResult(ActionScenario actionScenario) {
        // A showable scenario closes the activity, with RESULT_OK only when confirmed; otherwise,
        // if PUT was among the actions, the document is restored from the bundle stored under the
        // PUT key.
        if (DocumentActionHelper.canShowAction(actionScenario)) {
            if (actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else {
            if (actionScenario.actionIds.contains(ActionType2.PUT)) {
                String key = ActionType2.PUT.toString();
                Bundle docState = actionScenario.extras.getBundle(key);
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), docState);
            }
        }
    }

    private void onActionsButtonClick() {
        // Form values are copied into the document first, so actions run on the latest edits.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());

        List<DocAction> availableActions = actionsHandler.getActionsList();
        // A single action runs directly; otherwise, including when there are none, the choose
        // dialog is shown.
        if (availableActions.size() == 1) {
            DocAction actionItem = availableActions.get(0);
            actionsHandler.doAction(actionItem.actionName);
        } else {
            actionsHandler.showActionsChooseDialog();
        }
    }

    /**
     * Called after every request callback; it builds the form once all needed data is ready.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }
        // Not ready yet with nothing pending means some request failed; the dialog's dismissal
        // leaves the screen: back for "NEW", finish otherwise.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String errTxt = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), errTxt, dismissListener ->
            {
                if (context.getActivity() != null) {
                    if ("NEW".equals(actionId)) {
                        context.getActivity().onBackPressed();
                    } else {
                        context.getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * For "NEW" the document and offer terms are always true, so only the number matters; for
     * "EDIT" the number term is true, so document and offer must both be loaded.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId))
                && (formState.isOfferLoaded() || "NEW".equals(actionId));
    }

    /**
     * Same shape as isDataReady but checks whether responses arrived rather than whether they
     * succeeded.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && (formState.isOfferRequestDone() || "NEW".equals(actionId));
    }

    private boolean isNeedDocumentNumberRequest() {
        // Only "EDIT" skips the number request; "NEW" and any other id need it until a number is
        // obtained.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    private void prepareData() {
        // The progress dialog is shown before any request, so its cancel handler covers all
        // loading.
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        // The offer is not requested here: loadOffer reads fields of the loaded document, so it
        // starts from onLoadDocumentDone.
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    private void setupActionsButton() {
        // Null until drawForm has looked up the button.
        if (actionsButton == null) {
            return;
        }
        List<DocAction> availableActions = actionsHandler.getActionsList();
        // The label is set only for a single action; otherwise the button keeps its existing text.
        if (availableActions.size() == 1) {
            actionsButton.setText(availableActions.get(0).toString());
        }
    }

    private void buildForm() {
        IssueNsoPetition document;
        // A document is created only when the holder has none; later builds reuse the existing
        // one, so edits made so far are kept.
        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(
                    obtainedDocumentNumber,
                    documentCreationTime,
                    bankData,
                    actionId,
                    sourceDocument,
                    offer);
        } else {
            document = documentHolder.getDocument();
        }
        formBuilder.setFormView(context.rootView);
        // Set before buildForm because the builder's listener receives the list when it is
        // created.
        formBuilder.setAllowedBranchesIds(documentHolder.getAllowedBranchesIds());
        formBuilder.buildForm(document, actionId);

        actionsHandler.setDocument(document);
        setupActionsButton();
    }

    private void loadOffer() {
        Bundle params = FragmentStringUtils.bundleOf("DocumentType", "MinBalance");
        params.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        // Every offer parameter except the customer id comes from sourceDocument, so
        // sourceDocument must already be set.
        params.putString("BankRecordID", sourceDocument.getStringValue("ProductId"));
        params.putString("CURRENCY_CODE", sourceDocument.getStringValue("CurrCodeISO"));
        params.putString("MinAmount", sourceDocument.getStringValue("Amount"));
        params.putString("PAYMENT_PERIODICITY_ID", sourceDocument.getStringValue("PaymentPeriodicityId"));
        params.putString("StartDatePeriod", sourceDocument.getStringValue("PlacementPeriodStartDate"));
        params.putString("EndDatePeriod", sourceDocument.getStringValue("PlacementPeriodEndDate"));

        String offerLoadingTag = new StringBuilder()
                .append("com.valritix.mbcphone.threads.worker.InvestmentOffersDataWorker")
                .append("..")
                .append(documentCreationTime)
                .toString();
        context.rootView.setTag(offerLoadingTag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        // Worker type 151's results come back through onRequestDone and onRequestFailed.
        MBSClient.getClient().getPushController().startWorker(context, offerLoadingTag, bankData, 151, params);
    }

    private void showProgressWithCancel() {
        String text = ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), text, true, false, dismissListener ->
        {
            // Captured before cancelDownloadAttachment clears the flag, so the branch below still
            // knows a download was running.
            boolean wasDownloading = isDownloadAttachmentFired;
            if (wasDownloading) {
                cancelDownloadAttachment();
            }
            if (context.getActivity() != null) {
                // Cancelling a download only closes the dialog; cancelling initial loading leaves
                // the screen.
                if (wasDownloading) {
                    hideProgress();
                } else {
                    if ("NEW".equals(actionId)) {
                        context.getActivity().onBackPressed();
                    } else {
                        context.getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public void onExportFailed() {
        // Do nothing.
    }

    @Override
    public void onExportDone() {
        // Do nothing.
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        // A successful number is stored and the request is marked done before re-evaluating
        // readiness.
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // Marked done but not obtained, so for non-"EDIT" actions isDataReady stays false.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // loadOffer runs before onRequestDone, so the offer-done flag is still false here and the
        // form waits for the 151 response.
        sourceDocument = (IssueNsoPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        loadOffer();
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle documentInfo) {
        // Marks the document request as answered without success, then re-evaluates.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    public void downloadFile(String documentId) {
        // Without a fragment view there is nowhere to tag, so nothing starts.
        if (context.getView() == null) {
            return;
        }
        showProgressWithCancel();
        // Set after the dialog is shown; the dialog's cancel handler reads it to decide between
        // closing the dialog and leaving the screen.
        isDownloadAttachmentFired = true;
        Bundle params = app.util.DialogArgs.create(4, "ActionID", "DOWNLOAD");
        // Needs offer to be set; the agreement is looked up by the offer id plus the document id.
        params.putString("BankRecordID", offer.offerId);
        params.putString("DOCUMENT_ID", documentId);
        params.putString("DocumentType", "minBalance");
        String downloadTag = DateFormatter.appendTimestamp(
                new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadAgreementsDataWorker."));
        context.getView().setTag(downloadTag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.getClient().getPushController().startWorker(context, downloadTag, bankData, 156, params);
    }

    @Override
    public void onFileDownloaded(File file) {
        // Both callbacks close the progress dialog and clear the download state; the file is
        // opened only while the fragment is still attached.
        hideProgress();
        cancelDownloadAttachment();
        Context ctx = context.getContext();
        if (ctx != null) {
            ViewFinder.openFile(ctx, file);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    private void cancelDownloadAttachment() {
        // Clears the flag and both view tags that downloadFile set.
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    @Override
    public void saveState(Bundle outState) {
        if (documentHolder.getDocument() != null) {
            // Form values are synced into the document first, so unsaved field edits are in the
            // parcel the constructor reads back.
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("InvestmentOffer", offer);
        // Saving FormState lets the constructor restore which requests finished.
        outState.putParcelable("FormState", formState);
    }

    /**
     * Показать условия депозита.
     */
    public void showNsoOptions() {
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        if (activity == null) {
            return;
        }
        // This assumes the document has been built. A null start or end date is simply left out.
        double amount = documentHolder.getDocument().getMetaField("Amount").getDoubleOrDefault(0.0);
        Long startDatePeriod = documentHolder.getDocument().getLongValue("PlacementPeriodStartDate");
        Long endDatePeriod = documentHolder.getDocument().getLongValue("PlacementPeriodEndDate");
        int isPlacementDatesChanged = documentHolder.getDocument().getIntValue("IsPlacementDatesChanged");
        // Only the value 1 counts as changed; any other value gives false.
        boolean isDatesChanged = isPlacementDatesChanged == 1;
        // The 5 is only an initial capacity; up to seven entries are put.
        Bundle arguments = new Bundle(5);
        arguments.putParcelable("InvestmentOffer", offer);
        arguments.putString("CURRENCY_CODE", documentHolder.getDocument().getStringValue("CurrCodeISO"));
        arguments.putDouble("DocumentAmount", amount);
        if (startDatePeriod != null) {
            arguments.putLong("StartDatePeriod", startDatePeriod);
        }
        if (endDatePeriod != null) {
            arguments.putLong("EndDatePeriod", endDatePeriod);
        }
        arguments.putBoolean("IS_DATES_CHANGED", isDatesChanged);

        FormUtils.showDocumentPetition(activity, arguments, "NSOOffer");

    }

    /**
     * Six flags in pairs: each "RequestDone" flag means a response arrived, and its partner means
     * that response succeeded.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isOfferLoaded;
        private boolean isOfferRequestDone;

        public FormState() {
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
            isOfferLoaded = false;
            isOfferRequestDone = false;
        }

        /**
         * Reads must follow the exact order writeToParcel writes, or the flags are swapped.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isOfferLoaded = in.readByte() != 0;
            isOfferRequestDone = in.readByte() != 0;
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

        /**
         * The document-number and document flags use synchronized accessors.
         */
        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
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

        public boolean isOfferLoaded() {
            return isOfferLoaded;
        }

        public void setOfferLoaded(boolean offerLoaded) {
            isOfferLoaded = offerLoaded;
        }

        public boolean isOfferRequestDone() {
            return isOfferRequestDone;
        }

        public void setOfferRequestDone(boolean offerRequestDone) {
            isOfferRequestDone = offerRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is written as one byte, 1 for true and 0 for false, in the same fixed
            // order the parcel constructor reads.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isOfferLoaded ? 1 : 0));
            dest.writeByte((byte) (isOfferRequestDone ? 1 : 0));
        }
    }
}
