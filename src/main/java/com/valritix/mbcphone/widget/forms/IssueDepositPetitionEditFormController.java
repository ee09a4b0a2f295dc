/*
 * Drives a deposit petition edit form hosted by a fragment. It gathers the data the form needs
 * through background data workers: a document number, and for any action other than "NEW" the
 * stored document and then one matching investment offer. FormState records, for each request,
 * whether it finished and whether it succeeded. Each callback funnels into onRequestDone, which
 * either builds the form through the builder and document holder or, once every needed request has
 * finished without success, shows an error and leaves the screen. As a lifecycle observer, the
 * controller redraws on ON_START and listens for "ActionResult" broadcasts until ON_STOP.
 * saveState writes the document, offer, number and FormState, and the constructor reads them back.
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
import app.attachment.upload.ResourceStrings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import app.model.DocAction;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.format.DateFormatter;
import app.util.DialogHelper;
import app.util.FormUtils;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.io.File;
import java.util.List;

public class IssueDepositPetitionEditFormController
        implements IDocumentEditFormController, RequestCallback, IExportPresenter, LifecycleEventObserver {
    /**
     * Set by onRequestDocumentNumberDone or restored from saved state, and passed to
     * createDocument when the form is built.
     */
    private String obtainedDocumentNumber;
    /**
     * Today's millis from DateUtils, fixed per controller; it is sent as DateTimeCreate and
     * appended to the number, document and offer progress tags.
     */
    private final long documentCreationTime;
    private final IssueDepositPetitionEditFormBuilder formBuilder;
    private final IssueDepositPetitionDocumentHolder documentHolder;
    private final BaseFragment context;
    private final BankData bankData;
    private final String actionId;
    /**
     * Restored from the "FormState" entry of the saved bundle when there is one, so finished
     * requests are not repeated after recreation.
     */
    private final FormState formState;
    private final LocalBroadcastManager broadcastManager;
    private DocumentActionsHandler actionsHandler;
    /**
     * elapsedRealtime of the last accepted actions click, used for the 1000 ms debounce in
     * handleActionsButtonClick.
     */
    private long actionsLastClickTime;
    private TextView actionsButton;
    /**
     * Comes from the arguments for "NEW", from the offers worker result otherwise, or from saved
     * state; downloadFile reads its offerId, so it must be set before a download.
     */
    private InvestmentOffer offer;
    private IssueDepositPetition sourceDocument;
    /**
     * True from downloadFile until the download callbacks or cancelDownloadAttachment reset it;
     * handleProgressCancel uses it to tell a download cancel from a load cancel.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Both listeners are kept so drawForm can remove the previous ones before adding new ones, as
     * ON_START can run drawForm many times.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Only set when actionId is not "NEW"; loadDocument sends it as BankRecordID.
     */
    private final String bankRecordId;
    /**
     * Registered on ON_START and unregistered on ON_STOP, so action results are only handled while
     * the fragment is started.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario actionScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * Reads the arguments and any saved state, then registers with the fragment lifecycle. A
     * missing "ActionID" counts as "NEW".
     */
    public IssueDepositPetitionEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.broadcastManager = MBSClient.instance.localBroadcasts;

        Bundle args = context.requireArguments();

        this.actionId = args.getString("ActionID", "NEW");

        if (savedInstanceState != null) {
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();

        String bankRecordId = null;
        // A new petition cannot be built without an offer, so a missing "InvestmentOffer" argument
        // fails at once, while the source "Document" argument may be null.
        if ("NEW".equals(actionId)) {
            offer = args.getParcelable("InvestmentOffer");
            if (offer == null) {
                throw new IllegalStateException("InvestmentOffer required for this fragment");
            }
            sourceDocument = args.getParcelable("Document");

        } else {
            bankRecordId = args.getString("BankRecordID");
        }
        this.bankRecordId = bankRecordId;
        // Saved values replace the arguments only when present, but the document number is always
        // taken from saved state, even if null. The saved document comes back as sourceDocument,
        // because the holder is new and buildForm passes it to createDocument again.
        if (savedInstanceState != null) {
            IssueDepositPetition savedDocument = savedInstanceState.getParcelable("Document");
            if (savedDocument != null) {
                sourceDocument = savedDocument;
            }
            InvestmentOffer savedOffer = savedInstanceState.getParcelable("InvestmentOffer");
            if (savedOffer != null) {
                offer = savedOffer;
            }
            obtainedDocumentNumber = savedInstanceState.getString("DocumentNumber");
        }
        formBuilder = new IssueDepositPetitionEditFormBuilder();
        documentHolder = new IssueDepositPetitionDocumentHolder();
        actionsHandler = new DocumentActionsHandler(context, bankData);

        // If the fragment is already started, the lifecycle sends the missed events to the new
        // observer, so ON_START runs drawForm here.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Reuses the holder's document when one exists, so repeated builds keep the user's edits.
     * Otherwise it creates one from the number, creation time, bank data, action, source document
     * and offer. The same document goes to the builder and to the actions handler before the
     * button label is set.
     */
    private void buildForm() {
        IssueDepositPetition document = null;

        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument, offer);
        } else {
            document = documentHolder.getDocument();
        }

        formBuilder.setFormView(context.rootView);
        formBuilder.setAllowedBranchesIds(documentHolder.getAllowedBranchesIds());
        formBuilder.buildForm(document, actionId);
        actionsHandler.setDocument(document);

        setupActionsButton();
    }

    /**
     * Does nothing when the fragment has no view. Otherwise it shows a cancellable progress dialog
     * and starts data worker 156 with the offer id and file id. The root view is tagged with the
     * progress tag and this controller, and cancelDownloadAttachment clears both tags again.
     */
    public void downloadFile(String fileId) {
        View rootView = context.getView();

        if (rootView == null) {
            return;
        }

        showProgressWithCancel();

        isDownloadAttachmentFired = true;
        Bundle extras = app.util.DialogArgs.create(4, "ActionID", "DOWNLOAD");
        extras.putString("BankRecordID", offer.offerId);
        extras.putString("DOCUMENT_ID", fileId);
        extras.putString("DocumentType", "investments");


        String progressTag = DateFormatter.buildTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadAgreementsDataWorker."));

        rootView.setTag(progressTag);
        rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startDataWorker(
                context, progressTag, bankData, 156, extras);
    }

    /**
     * On the first start with data missing, prepareData starts the requests. When the data is
     * ready but the builder has no form view yet, the form is built directly. The footer listeners
     * are replaced on every call. The cast of the button's layout params requires a RelativeLayout
     * parent.
     */
    @Override
    public void drawForm() {
        actionsButton = context.rootView.findViewById(ViewIds.actionsButton);

        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }

        actionsButton.setOnClickListener(this::handleActionsButtonClick);

        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView formRecycler = context.rootView.findViewById(ViewIds.recyclerView);

        final int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // Removing the old listener first keeps one global layout listener per controller, so the
        // footer is not positioned twice per layout pass.
        if (layoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener =
                () -> handleRecyclerScroll(activityRootView, formRecycler, buttonBottomMargin);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        if (scrollListener != null) {
            formRecycler.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };

        ((RecyclerView) context.rootView.findViewById(ViewIds.recyclerView)).addOnScrollListener(scrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Events other than ON_START and ON_STOP are ignored.
        switch (event) {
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
     * Starts data worker 56 for a number for a "NewDepositPetition" of the current customer, keyed
     * by the creation time so the tag stays the same across calls.
     */
    @Override
    public void requestDocumentNumber() {
        String progressTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle requestExtras = new Bundle();
        requestExtras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        requestExtras.putLong("DateTimeCreate", documentCreationTime);
        requestExtras.putString("DocumentName", "NewDepositPetition");

        MBSClient.instance.pushController.startDataWorker(
                context, progressTag, bankData, 56, requestExtras);
    }


    /**
     * Only handles data type 151, the offers request. An offer is accepted only when the list has
     * exactly one entry; a null, empty or two-entry list leaves offer null and offerLoaded false.
     * In every one of these cases the request counts as done, so onRequestDone can still report
     * the failure.
     */
    @Override
    public void onRequestDone(Bundle requestExtras, Object data) {
        int dataType = requestExtras.getInt("WORKER_DATA_TYPE");
        if (dataType == 151) {
            List<InvestmentOffer> investmentOffers = (List<InvestmentOffer>) data;
            offer = investmentOffers != null && investmentOffers.size() == 1 ? investmentOffers.get(0) : null;
            formState.setOfferLoaded(offer != null);
            formState.setOfferRequestDone(true);
            onRequestDone();
        }
    }

    @Override
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {

    }

    /**
     * Clears the progress dialog and the download flag and tags before opening the file. The file
     * is only opened while the fragment still has a context.
     */
    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();

        Context context = this.context.getContext();

        if (context != null) {
            ViewFinder.openFile(context, file);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * sourceDocument must be set before loadOffer, which reads its fields. The following
     * onRequestDone does nothing for non-"NEW" actions, because the offer request has not finished
     * yet.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (IssueDepositPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        loadOffer();
        onRequestDone();
    }

    /**
     * Marks the document request finished but not loaded. No offer request is started on this
     * path.
     */
    @Override
    public void onLoadDocumentFailed(Bundle requestExtras) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * The number is stored before onRequestDone, so a build triggered there passes it to
     * createDocument.
     */
    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;

        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * Only a failed offers request (type 151) updates FormState, but the error toast is shown for
     * any failed request while a context is attached.
     */
    @Override
    public void onRequestFailed(Bundle requestExtras, String errorText, String errorCode) {
        int requestTag = requestExtras.getInt("WORKER_DATA_TYPE");
        if (requestTag == 151) {
            formState.setOfferLoaded(false);
            formState.setOfferRequestDone(true);
            onRequestDone();
        }

        if (context.getContext() != null) {
            DialogHelper.showToast(context.getContext(), errorText);
        }
    }

    /**
     * Copies the form fields into the document before parceling it, so unsaved edits survive
     * recreation. Offer and number are written even when null.
     */
    @Override
    public void saveState(Bundle out) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            out.putParcelable("Document", documentHolder.getDocument());
        }

        out.putParcelable("InvestmentOffer", offer);
        out.putString("DocumentNumber", obtainedDocumentNumber);
        out.putParcelable("FormState", formState);
    }

    /**
     * Opens the "DepositOffer" petition screen with the offer and the document's currency, amount,
     * placement dates and date-change flag.
     */
    public void showDepositOptions() {
        AppCompatActivity context = (AppCompatActivity) this.context.getActivity();
        if (context == null) {
            return;
        }

        // Assumes the document exists, so this is only valid after the form was built. The start
        // and end dates are optional and left out of the bundle when absent.
        double documentAmount = documentHolder.getDocument().getMetaField("Amount").getDoubleOrDefault(0.0);
        Long startPeriod = documentHolder.getDocument().getLongValue("PlacementPeriodStartDate");
        Long endPeriod = documentHolder.getDocument().getLongValue("PlacementPeriodEndDate");
        // Only the int value 1 counts as changed; any other value gives false.
        boolean isDatesChanged = documentHolder.getDocument().getIntValue("IsPlacementDatesChanged") == 1;
        Bundle depositOptionsBundle = new Bundle(5);
        depositOptionsBundle.putParcelable("InvestmentOffer", offer);
        depositOptionsBundle.putString("CURRENCY_CODE", documentHolder.getDocument().getStringValue("CurrCodeISO"));
        depositOptionsBundle.putDouble("DocumentAmount", documentAmount);
        if (startPeriod != null) {
            depositOptionsBundle.putLong("StartDatePeriod", startPeriod);
        }
        if (endPeriod != null) {
            depositOptionsBundle.putLong("EndDatePeriod", endPeriod);
        }
        depositOptionsBundle.putBoolean("IS_DATES_CHANGED", isDatesChanged);
        FormUtils.showDocumentPetition(context, depositOptionsBundle, "DepositOffer");
    }

    /**
     * When DocumentActionHelper allows showing the result, the activity finishes, and it reports
     * RESULT_OK only for a confirmed scenario. Otherwise, if the scenario contains a PUT action,
     * the document state is restored from the bundle stored under PUT's string key.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        if (DocumentActionHelper.canShowAction(actionScenario)) {

            if (actionScenario.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }

            context.getActivity().finish();

        } else {
            if (actionScenario.actionIds.contains(ActionType2.PUT)) {
                final String key = ActionType2.PUT.toString();
                final Bundle scenarioData = actionScenario.extras.getBundle(key);
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), scenarioData);
            }
        }
    }

    /**
     * Starts data worker 154 to fetch the stored petition by bankRecordId.
     */
    private void loadDocument() {
        String progressTag = "com.valritix.mbcphone.threads.worker.IssueInvestmentPetitionGetDataWorker.NewDepositPetition."
                + documentCreationTime;
        Bundle requestExtras = new Bundle(2);
        requestExtras.putString("BankRecordID", bankRecordId);
        requestExtras.putString("DocumentType", "NewDepositPetition");

        MBSClient.instance.pushController.startDataWorker(
                context, progressTag, bankData, 154, requestExtras);

    }

    /**
     * Asks data worker 151 for offers matching the loaded petition. The product id, currency,
     * amount (sent as MinAmount), capitalization, payment periodicity and placement dates are
     * copied as string extras. The root view gets the same two tags as in downloadFile.
     */
    private void loadOffer() {
        Bundle requestExtras = FragmentStringUtils.bundleOf("DocumentType", "NewDepositPetition");
        requestExtras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        requestExtras.putString("BankRecordID", sourceDocument.getStringValue("ProductId"));
        requestExtras.putString("CURRENCY_CODE", sourceDocument.getStringValue("CurrCodeISO"));
        requestExtras.putString("MinAmount", sourceDocument.getStringValue("Amount"));
        requestExtras.putString("CAPITALIZATION", sourceDocument.getStringValue("Capitalization"));
        requestExtras.putString("PAYMENT_PERIODICITY_ID", sourceDocument.getStringValue("PaymentPeriodicityId"));
        requestExtras.putString("StartDatePeriod", sourceDocument.getStringValue("PlacementPeriodStartDate"));
        requestExtras.putString("EndDatePeriod", sourceDocument.getStringValue("PlacementPeriodEndDate"));

        String progressTag = "com.valritix.mbcphone.threads.worker.InvestmentOffersDataWorker.." + documentCreationTime;
        context.rootView.setTag(progressTag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startDataWorker(
                context, progressTag, bankData, 151, requestExtras);
    }

    /**
     * The form is synced into the document first, so the actions work on the current edits.
     * Exactly one action runs directly; zero or several open the chooser dialog.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());

        List<DocAction> actions = actionsHandler.getActionsList();

        if (actions.size() == 1) {
            DocAction action = actions.get(0);
            actionsHandler.doAction(action.actionName);
        } else {
            actionsHandler.showActionsChooseDialog();
        }
    }

    /**
     * Runs after every request callback. While the data is ready it builds the form again, and the
     * holder keeps the existing document. Example: an "EDIT" action whose document loaded but
     * whose offers request returned two offers has offerLoaded false while all requests are done,
     * so the error dialog appears and its listener leaves the screen.
     */
    private void onRequestDone() {


        if (isDataReady()) {
            buildForm();
            hideProgress();
        }

        if (!isDataReady() && isAllRequestsDone()) {

            hideProgress();

            final String errorMessage = ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener(
                    (AppCompatActivity) context.getActivity(), errorMessage, this::handleBackAfterRequestDone);
        }
    }

    private void showProgressWithCancel() {
        String dataLoadingInProgressText =
                ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog(
                (AppCompatActivity) context.getActivity(),
                dataLoadingInProgressText,
                true, false,
                this::handleProgressCancel);
    }

    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;

        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * The number clause holds once that request finished or when no request is needed. For "NEW"
     * the document and offer clauses always hold, so only the number matters.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && (formState.isOfferRequestDone() || "NEW".equals(actionId));
    }

    /**
     * Same shape as isAllRequestsDone, but the document and offer must have loaded, not just
     * finished. A finished but failed number request still satisfies the number clause.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded() || "NEW".equals(actionId))
                && (formState.isOfferLoaded() || "NEW".equals(actionId));
    }


    /**
     * "EDIT" never asks for a number, and any other action stops asking once a number was
     * obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return !("EDIT".equals(actionId) || formState.isDocumentNumberObtained());
    }

    /**
     * Ignores clicks within 1000 ms of the last accepted one. For example, with an accepted click
     * at 5000 ms, a click at 5600 is dropped (600 < 1000) and one at 6100 is accepted. The
     * keyboard is hidden before the form is synced.
     */
    private void handleActionsButtonClick(View view) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Skips positioning when the fragment is detached, because layout callbacks can still arrive
     * then.
     */
    private void handleRecyclerScroll(View view, RecyclerView recyclerView, int buttonBottomMargin) {
        if (context.getContext() != null) {
            Keyboard.positionFooter(view, recyclerView, actionsButton, buttonBottomMargin);
        }
    }

    /**
     * A "NEW" petition goes back through onBackPressed, while other actions finish the activity.
     */
    void handleBackAfterRequestDone(Bundle extras) {
        if (context.getActivity() != null) {
            if ("NEW".equals(actionId)) {
                context.getActivity().onBackPressed();
            } else {
                context.getActivity().finish();
            }
        }
    }

    /**
     * Cancelling a download only clears it and closes the dialog. Cancelling the initial load
     * leaves the screen the same way handleBackAfterRequestDone does.
     */
    void handleProgressCancel(Bundle dialogExtras) {
        // Remember the download state before cancelling resets it
        boolean wasDownloadFired = isDownloadAttachmentFired;
        if (wasDownloadFired) {
            cancelDownloadAttachment();
        }

        if (context.getActivity() != null) {
            if (wasDownloadFired) {
                hideProgress();
            } else {
                if ("NEW".equals(actionId)) {
                    context.getActivity().onBackPressed();
                } else {
                    context.getActivity().finish();
                }
            }
        }
    }

    /**
     * Shows the cancellable progress dialog, then starts the number and document requests as
     * needed. The offer request is not started here, because it depends on the loaded document.
     */
    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    /**
     * Does nothing before drawForm has found the button. The label changes only when exactly one
     * action is available; otherwise the existing text stays.
     */
    private void setupActionsButton() {
        if (actionsButton == null) {
            return;
        }

        List<DocAction> actions = actionsHandler.getActionsList();

        if (actions.size() == 1) {
            actionsButton.setText(actions.get(0).toString());
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class FormState implements Parcelable {
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
        private boolean isDocumentNumberObtained = false;
        private boolean isDocumentNumberRequestDone = false;
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;
        private boolean isOfferLoaded = false;
        private boolean isOfferRequestDone = false;

        /**
         * Reads one byte per flag in the same order writeToParcel writes them; adding or
         * reordering a flag needs both methods changed together.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isOfferLoaded = in.readByte() != 0;
            isOfferRequestDone = in.readByte() != 0;
        }

        public FormState() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each flag is one byte, 1 or 0, and the reader treats any nonzero byte as true.
            dest.writeByte((byte) (this.isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isOfferLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isOfferRequestDone ? 1 : 0));
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public boolean isOfferLoaded() {
            return isOfferLoaded;
        }

        public boolean isOfferRequestDone() {
            return isOfferRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public void setOfferLoaded(boolean offerLoaded) {
            isOfferLoaded = offerLoaded;
        }

        public void setOfferRequestDone(boolean offerRequestDone) {
            isOfferRequestDone = offerRequestDone;
        }
    }
}
