/*
 * Drives a form for creating or editing a credit petition inside a fragment: it gathers the data
 * the form needs through background workers, builds the form once everything has arrived, and
 * handles the actions button, attachment picking, upload and download. For a new petition the
 * offer comes in the fragment arguments and only a document number is requested. For an edit the
 * document is loaded first, and its result starts the offer load and, for some statuses, a
 * change-request load. Each worker callback records its outcome in the parcelable FormState and
 * calls onRequestDone(), which builds the form when isDataReady() holds or shows an error once
 * isAllRequestsDone() holds. The fragment lifecycle drives drawing on start and the action-result
 * receiver between start and stop, and saveState() writes what the constructor reads back.
 */
package com.valritix.mbcphone.widget.forms;

import app.request.XmlUtils;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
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
import app.attachment.upload.FileUploadRequest;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.UploadListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import views.ViewFinder;
import app.model.BankData;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.util.FormUtils;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.io.File;

/**
 * Implements several callback interfaces so one object receives worker results, lifecycle events
 * and upload results; the constructor registers it as a lifecycle observer.
 */
public class IssueCreditPetitionEditFormController implements IDocumentEditFormController,
        RequestCallback, IExportPresenter, LifecycleEventObserver, UploadListener {

    /**
     * The hosting fragment; its root view, activity and context are read on demand, so several
     * methods check for a null activity, context or view before using them.
     */
    private final BaseFragment                     context;
    /**
     * Uploader whose per-file limit is set once in the constructor and whose total limit is set
     * again on each pick in onFilePicked().
     */
    private final FileUploadRequest                attachmentLoader;
    private final FormState                        formState;
    private final String                           actionId;
    private final DocumentActionsHandler           actionsHandler;
    private final LocalBroadcastManager                 broadcastManager;
    /**
     * Upper bound on attachments passed to the file chooser; a missing or non-positive setting
     * falls back to 10.
     */
    private final    int             attachmentMaxCount;
    private final BankData                         bankData;
    /**
     * Total attachment size limit from the KB setting; the constructor substitutes 20480 for a
     * non-positive value, so it is always positive.
     */
    private final Double                           attachmentsMaxTotalSize;
    private final String                           bankRecordId;
    private final IssueCreditPetitionEditFormBuilder   formBuilder;
    /**
     * Receives action results broadcast under the ActionResult name; it is registered on ON_START
     * and unregistered on ON_STOP, so results sent while the fragment is stopped are not handled
     * here.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario action = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(action);
        }
    };
    private final IssueCreditPetitionDocumentHolder     documentHolder;
    /**
     * Number returned by the document-number worker; null until that request succeeds, and passed
     * to createDocument() when the form is first built.
     */
    private       String                           obtainedDocumentNumber;
    /**
     * True while an attachment download started here is pending, so cancelling the progress dialog
     * stops only the download instead of leaving the screen.
     */
    private       boolean                          isDownloadAttachmentFired;
    /**
     * Captured once per controller and reused as the suffix of each loader tag and as the creation
     * time of the document and number request, so tags from this instance stay stable across
     * calls.
     */
    private final long                             documentCreationTime;
    private       CreditOffer                      offer;
    private       IssueCreditPetition                  sourceDocument;
    private       CreditPetitionChangeRequest changeRequest;
    /**
     * Elapsed-realtime of the last accepted actions-button tap, used for the one-second debounce
     * in handleActionsClick().
     */
    private       long             actionsLastClickTime;
    /**
     * Kept so that drawForm() can remove the previous listener before adding a new one, since
     * drawForm() runs on every ON_START.
     */
    private       ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private       RecyclerView.OnScrollListener scrollListener;

    public IssueCreditPetitionEditFormController(BaseFragment fragment, Bundle savedInstanceState) {
        context = fragment;
        broadcastManager = MBSClient.instance.localBroadcasts;
        // A missing ActionID is treated as a new document; any value other than NEW takes the edit
        // path here, while isNeedChangeRequest() and isNeedDocumentNumberRequest() test for EDIT
        // specifically.
        actionId = fragment.requireArguments().getString("ActionID", "NEW");
        // On recreation the request flags and pending attachment target come back from the saved
        // bundle; otherwise all flags start false and no attachment target is set.
        formState = savedInstanceState != null ? (FormState) savedInstanceState.getParcelable
                ("FormState") : new FormState();
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        documentCreationTime = DateUtils.getTodayMillis();
        // A new petition must arrive with its offer; the optional Document argument seeds the new
        // document when buildForm() first runs.
        if ("NEW".equals(actionId)) {
            offer = fragment.requireArguments().getParcelable("CreditOffer");
            if (offer == null) {
                throw new IllegalStateException("CreditOffer required for this fragment");
            }
            sourceDocument = (IssueCreditPetition) fragment.requireArguments().getParcelable("Document");
            bankRecordId = null;
        } else {
            // For an edit the offer and source document are only restored from saved state; on a
            // fresh start they stay null until the document and offer loads complete.
            bankRecordId = fragment.requireArguments().getString("BankRecordID");
            if (savedInstanceState != null) {
                offer = savedInstanceState.getParcelable("CreditOffer");
                sourceDocument = (IssueCreditPetition) savedInstanceState.getParcelable("Document");
            }
        }
        changeRequest = savedInstanceState != null ? (CreditPetitionChangeRequest) savedInstanceState.getParcelable
                ("VALIDATION_RESULT") : null;
        formBuilder = new IssueCreditPetitionEditFormBuilder(bankData);
        documentHolder = new IssueCreditPetitionDocumentHolder();
        actionsHandler = new CreditPetitionActionsHandler(context, bankData);
        attachmentLoader = new FileUploadRequest();
        final FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();
        // An absent or unparsable count becomes 0, which then falls back to the default of 10.
        int maxCount = app.util.ValueParser.parseIntOrDefault(0, settings.getSetting
                ("Credits", ConfigKey.CREDITS_ATTACHMENT_MAX_COUNT.toString()));
        attachmentMaxCount = maxCount <= 0 ? 10 : maxCount;
        Double maxSizeKB = FormUtils.parseDoubleOrDefault(settings.getSetting("Credits",
                ConfigKey.CREDITS_ATTACHMENT_MAX_SIZE_KB.toString()), 0d);
        // Per-file limit in KB, defaulting to 10 * 1024 = 10240; it is scaled by 1024 below, so
        // the default gives the uploader 10485760.
        int attachmentMaxSize = maxSizeKB > 0 ? maxSizeKB.intValue() : 10 * 1024;
        Double maxTotalSizeKB = FormUtils.parseDoubleOrDefault(settings.getSetting("Credits",
                ConfigKey.CREDITS_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()), 0d);
        attachmentsMaxTotalSize = maxTotalSizeKB > 0 ?
                maxTotalSizeKB : 20480.0;
        attachmentLoader.maxFileSize = attachmentMaxSize * 1024;
        // From here on onStateChanged() draws the form and attaches the receiver whenever the
        // fragment starts; an AndroidX observer added to an already started lifecycle also
        // receives ON_START at once.
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * Creates the document only when the holder has none, so later builds reuse the same document
     * object rather than recreating it from sourceDocument and offer.
     */
    private void buildForm() {
        IssueCreditPetition document = documentHolder.getDocument();
        if (document == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime,
                    bankData, actionId, sourceDocument, offer);
        }
        // The view, branch list, offer and change request are set on the builder before
        // buildForm() reads them; the actions handler then gets the same document the form edits.
        formBuilder.setFormView(context.rootView);
        formBuilder.setAllowedBranchesIds(documentHolder.getAllowedBranchesIds());
        formBuilder.setOffer(offer);
        formBuilder.setChangeRequest(changeRequest);
        formBuilder.buildForm(document, actionId);
        actionsHandler.setDocument(document);
    }

    /**
     * A result that DocumentActionHelper accepts closes the screen, reporting RESULT_OK only when
     * the action was confirmed; otherwise a result that includes PUT writes the bundle stored
     * under that action's key back into the current document.
     */
    private void catchActionResult(final ActionScenario action) {
        if (DocumentActionHelper.canShowAction(action)) {
            if (action.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (action.actionIds.contains(ActionType2.PUT)) {
            final Bundle bundle = action.extras.getBundle(ActionType2.PUT.toString());
            DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), bundle);
        }
    }

    /**
     * Starts a background download of one attachment behind a cancellable progress dialog; isOffer
     * picks between an offer attachment, identified by the offer id, and a petition attachment,
     * identified by the source document's BankRecordID.
     */
    private void downloadAttachment(final String bankRecordId, final String name,
                                    final boolean isOffer) {
        // Without a view there is nowhere to store the loader tags, so the request is skipped and
        // no dialog is shown.
        if (context.getView() == null) {
            return;
        }
        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        final Bundle extras = FragmentStringUtils.bundleOfPairs("ActionID", "DOWNLOAD",
                "BankRecordID", bankRecordId);
        extras.putString("Name", name);
        String documentId;
        if (!isOffer) {
            extras.putString("DocumentType", "CreditApplication");
            documentId = sourceDocument.getStringValue("BankRecordID");
        } else {
            documentId = offer.id;
        }
        extras.putString("DOCUMENT_ID", documentId);
        final String loaderTag = XmlUtils.appendSuffix(FragmentStringUtils.newBuilderWith(isOffer
                ? "com.valritix.mbcphone.threads.worker.DownloadCreditAttachmentDataWorker."
                : "com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // The worker type and tag prefix both follow isOffer, so the two kinds of download go to
        // different workers.
        final int requestType = isOffer ? 164 : 95;
        // The tag and this presenter are stored on the fragment view; cancelDownloadAttachment()
        // clears both.
        context.getView().setTag(loaderTag);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, loaderTag, bankData, requestType,
                extras);
    }

    /**
     * A change request is fetched only when editing a source document whose status is 60 or 61. It
     * reads sourceDocument, which on the edit path is set by onLoadDocumentDone() or from saved
     * state; isDataReady() and isAllRequestsDone() evaluate it last, after conditions that
     * short-circuit while the document has neither loaded nor failed.
     */
    private boolean isNeedChangeRequest() {
        return "EDIT".equals(actionId)
                && (sourceDocument.status == 60
                || sourceDocument.status == 61);
    }

    /**
     * Requests the change request for the loaded document, keyed by its BankInquiryId;
     * onRequestDone(Bundle, Object) handles the result as type 168.
     */
    private void loadChangeRequest() {
        final Bundle extras = new Bundle();
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extras.putString("BankRecordID", sourceDocument.getStringValue(
                "BankInquiryId"));
        final String loaderTag = "com.valritix.mbcphone.threads.worker.CreditPetitionChangeRequestGetDataWorker.."
                + documentCreationTime;
        // Storing these tags on the actions button keeps them apart from the offer request's tags
        // on the root view; both requests start together in onLoadDocumentDone(), and setTag on
        // one view replaces the earlier value.
        final View tagHolder = context.rootView.findViewById(ViewIds.actionsButton);
        tagHolder.setTag(loaderTag);
        tagHolder.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, loaderTag, bankData,
                168, extras);
    }

    /**
     * Fetches the petition being edited; onLoadDocumentDone() and onLoadDocumentFailed() are the
     * only callbacks that set the document flags.
     */
    private void loadDocument() {
        final String loaderTag = "com.valritix.mbcphone.threads.worker.IssueCreditPetitionGetDataWorker.CreditApplication."
                + documentCreationTime;
        final Bundle extras = new Bundle(3);
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extras.putString("BankRecordID", bankRecordId);
        extras.putString("DocumentType", "CreditApplication");
        MBSClient.instance.pushController.startWorker(context, loaderTag, bankData,
                166, extras);
    }

    /**
     * Requests the offer matching the source document's product and currency;
     * onRequestDone(Bundle, Object) handles the result as type 162.
     */
    private void loadOffer() {
        final Bundle extras = new Bundle();
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extras.putString("BankRecordID", sourceDocument.getStringValue(
                "ProductId"));
        extras.putString("CURRENCY_CODE", sourceDocument.getStringValue(
                "CurrencyIsoCode"));
        final String loaderTag = "com.valritix.mbcphone.threads.worker.CreditOfferGetDataWorker.."
                + documentCreationTime;
        context.rootView.setTag(loaderTag);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, loaderTag, bankData,
                162, extras);
    }

    /**
     * Runs after each recorded outcome: once all needed data is loaded it builds the form, and if
     * every request has finished but some data is missing it shows an error whose dismissal leaves
     * the screen.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }
        // isDataReady() is checked again here, so a ready state never reaches the error branch,
        // and the error waits until no request is still outstanding.
        if (! isDataReady() && isAllRequestsDone()) {
            hideProgress();
            final String errorMessage = ResourceStrings.getString(context.getContext(),
                    ResourceIds.errorLoadingFormData);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) context.getActivity(), errorMessage,
                    extras -> handleRequestDoneDismissed(extras));
        }
    }

    /**
     * Cancelling this dialog goes to handleProgressCancelled(), which either aborts a pending
     * download or leaves the screen.
     */
    private void showProgressWithCancel() {
        final String tag = ResourceStrings.getString(context.getContext(),
                ResourceIds.dataLoadingInProcess);
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), tag, true,
                false, extras -> handleProgressCancelled(extras));
    }

    /**
     * Runs on each ON_START and from consumeAttachment(): it starts the loads when data is
     * missing, builds only when the builder has no view yet, and rewires the actions button and
     * footer positioning each time.
     */
    @Override
    public void drawForm() {
        if (! isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }
        final TextView actionsButton = context.rootView.findViewById(ViewIds.actionsButton);
        actionsButton.setOnClickListener(view -> handleActionsClick(view));
        final View activityRoot = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = context.rootView.findViewById
                (ViewIds.recyclerView);
        // The button's bottom margin is read once here and captured by both listeners below, which
        // pass it to the footer positioning.
        final int marginBottom = ((RelativeLayout.LayoutParams) actionsButton
                .getLayoutParams()).bottomMargin;
        // Removing the previous listener first keeps repeated starts from stacking global-layout
        // callbacks on the activity root.
        if (layoutListener != null) {
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = () -> handleLayoutChanged(activityRoot, recyclerView, actionsButton, marginBottom);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The same replacement is done for the scroll listener, so only one footer update runs per
        // scroll.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                Keyboard.positionFooter(activityRoot, v, actionsButton, marginBottom);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) formBuilder.getFieldsListener();
    }

    /**
     * Uploads a picked file into the block recorded by openAttachmentChooserIfAllowed(); if no
     * block or field is pending, as after resetAttachmentsData(), the pick is ignored.
     */
    public void onFilePicked(Uri fileUri) {
        if (formState.getBlockPositionToAddAttachment() < 0 || formState
                .getFieldNameToAddAttachment() == null) {
            return;
        }
        // The block's current size and its limit are both scaled by 1024 before reaching the
        // uploader; e.g. a block at 512 with a limit of 2048 and the default total gives 524288
        // and 2097152.
        long fileSize = Double.valueOf
                (formState.getBlockToAddAttachmentAttachmentsSize() * 1024).longValue();
        attachmentLoader.maxTotalSize = (long) getAttachmentsMaxSize(formState
                .getBlockToAddAttachmentAttachmentsMaxSize()) * 1024L;
        attachmentLoader.startUpload(context, this, fileUri, fileSize);
    }

    /**
     * Draws the form and listens for action results while started; all other lifecycle events are
     * ignored.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                return;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                return;
            default:
        }
    }

    /**
     * Records which field and block the next pick belongs to before opening the chooser, because
     * onFilePicked() receives only a Uri and reads the target from formState; saveState() writes
     * formState, so the target survives recreation while the chooser is open.
     */
    public void openAttachmentChooserIfAllowed(
            String fieldName, int blockPosition, int fieldPosition, double size, double maxSize) {
        formState.setFieldNameToAddAttachment(fieldName);
        formState.setBlockPositionToAddAttachment(blockPosition);
        formState.setBlockToAddAttachmentAttachmentsSize(size);
        formState.setBlockToAddAttachmentAttachmentsMaxSize(maxSize);
        FormUtils.pickAttachmentFile((AppCompatActivity) context.getActivity(),
                fieldPosition, size, attachmentMaxCount, getAttachmentsMaxSize(maxSize), null);
    }

    /**
     * Asks for a number for a new CreditApplication dated documentCreationTime;
     * onRequestDocumentNumberDone() or onRequestDocumentNumberFailed() records the outcome.
     */
    @Override
    public void requestDocumentNumber() {
        final String loaderTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." +
                documentCreationTime;
        final Bundle extras = new Bundle();
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extras.putLong("DateTimeCreate", documentCreationTime);
        extras.putString("DocumentName", "CreditApplication");
        MBSClient.instance.pushController.startWorker(context, loaderTag, bankData,
                56, extras);
    }

    /**
     * Routes worker results by WORKER_DATA_TYPE: 168 stores the change request and 162 the offer,
     * each marking its request done and counting a null result as not loaded; other types are
     * ignored here.
     */
    @Override
    public void onRequestDone(Bundle extras, Object loadedData) {
        switch (extras.getInt("WORKER_DATA_TYPE")) {
            case 168:
                changeRequest = (CreditPetitionChangeRequest) loadedData;
                formState.setChangeRequestLoaded(changeRequest != null);
                formState.setChangeRequestRequestDone(true);
                onRequestDone();
                return;
            case 162:
                offer = (CreditOffer) loadedData;
                formState.setOfferLoaded(offer != null);
                formState.setOfferRequestDone(true);
                onRequestDone();
                return;
            default:
        }
    }

    /**
     * Clears the pending-download flag and the view tags set by downloadAttachment(), so the
     * progress dialog's cancel no longer treats a download as pending.
     */
    private void cancelDownloadAttachment() {
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ViewIds.PresenterObjectTag, null);
        }
    }

    /**
     * Picks the effective size limit for a block: when both the block limit and the global total
     * are positive the smaller wins, otherwise the positive one is used, with 20480 when neither
     * is. For example, with a total of 20480, a block limit of 5000 gives 5000, 30000 gives 20480
     * and 0 gives 20480.
     */
    private double getAttachmentsMaxSize(double blockMaxSize) {
        if (Double.compare(blockMaxSize, 0) <= 0
                || Double.compare(attachmentsMaxTotalSize, 0) <= 0) {
            return Double.compare(blockMaxSize, 0) > 0 ? blockMaxSize :
                    Double.compare(attachmentsMaxTotalSize, 0) > 0 ? attachmentsMaxTotalSize :
                            20480.0;
        } else {
            return Double.compare(blockMaxSize, attachmentsMaxTotalSize) > 0
                    ? attachmentsMaxTotalSize : blockMaxSize;
        }
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * True when every request this screen needs has finished, successfully or not; requests the
     * action does not need count as done, such as the document and offer for NEW and the number
     * for EDIT.
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || ! isNeedDocumentNumberRequest())
                && (formState.isDocumentRequestDone() || "NEW".equals
                (actionId))
                && (formState.isOfferRequestDone() || "NEW".equals(actionId))
                && (formState.isChangeRequestRequestDone() || ! isNeedChangeRequest
                ());
    }

    /**
     * Same shape as isAllRequestsDone() but checks the loaded flags, so it can be false while all
     * requests are done, which onRequestDone() reports as an error. For the document number only
     * completion is checked, so after a failed number request the form still builds, with a null
     * number passed to createDocument().
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberRequestDone() || ! isNeedDocumentNumberRequest())
                && (formState.isDocumentLoaded()
                || "NEW".equals(actionId)) && (formState.isOfferLoaded()
                || "NEW".equals(actionId)) && (formState.isChangeRequestLoaded()
                || ! isNeedChangeRequest());
    }

    /**
     * Any action other than EDIT needs a number until one has been obtained.
     */
    private boolean isNeedDocumentNumberRequest() {
        return ! "EDIT".equals(actionId) && ! formState
                .isDocumentNumberObtained();
    }

    /**
     * Ignores taps within 1000 ms of the last accepted one, so a double tap opens the actions
     * dialog once; focus is cleared and the keyboard hidden before the form data is synced.
     */
    private void handleActionsClick(View view) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHide(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Skips positioning once the fragment has no context, since the listener sits on the activity
     * root.
     */
    private void handleLayoutChanged(View activityRoot, RecyclerView recyclerView,
                                     TextView button, int bottomMargin) {
        if (context.getContext() != null) {
            Keyboard.positionFooter(activityRoot, recyclerView, button,
                bottomMargin);
        }
    }

    /**
     * Leaves the screen after the load error: a new petition uses onBackPressed() and any other
     * action finishes the activity.
     */
    void handleRequestDoneDismissed(Bundle extras) {
        if (context.getActivity() != null) {
            if ("NEW".equals(actionId)) {
                context.getActivity().onBackPressed();
            } else {
                context.getActivity().finish();
            }
        }
    }

    /**
     * The flag is read before cancelDownloadAttachment() clears it, so the branch below still
     * knows whether a download was cancelled.
     */
    void handleProgressCancelled(Bundle extras) {
        final boolean downloadFired = isDownloadAttachmentFired;
        if (downloadFired) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() != null) {
            if (downloadFired) {
                hideProgress();
            } else if ("NEW".equals(actionId)) {
                context.getActivity().onBackPressed();
            } else {
                context.getActivity().finish();
            }
        }
    }

    /**
     * Copies the form's values into the document before the actions dialog opens, so the chosen
     * action works on what the user entered.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        actionsHandler.showActionsChooseDialog();
    }

    /**
     * Starts only the requests still outstanding; on the edit path the offer and change request
     * follow from onLoadDocumentDone(), not from here.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (! formState.isDocumentNumberObtained() &&
                isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (! formState.isDocumentLoaded() && ! "NEW".equals(
                actionId)) {
            loadDocument();
        }
    }

    /**
     * Adds an uploaded file to the field and block recorded when the chooser opened, drawing the
     * form first if the builder has no view yet; the target is then cleared so a later pick
     * without a new chooser call is ignored by onFilePicked().
     */
    @Override
    public void consumeAttachment(String fileName, String filePath, double size, String hash) {
        if (formBuilder.getFormView() == null) {
            drawForm();
        }
        ((IssueCreditPetitionFieldsListener) formBuilder.getFieldsListener()).addAttachment(fileName,
                filePath, size, hash, formState.getFieldNameToAddAttachment(),
                formState.getBlockPositionToAddAttachment());
        formState.resetAttachmentsData();
    }

    public CreditOffer getOffer() {
        return offer;
    }

    @Override
    public void onExportDone() {}

    @Override
    public void onExportFailed() {}

    /**
     * Closes the progress dialog and clears the download state; no other message is shown here.
     */
    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * The progress and download state are cleared first, and the file is opened only while the
     * fragment still has a context.
     */
    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();
        final Context fragmentContext = context.getContext();
        if (fragmentContext != null) {
            ViewFinder.openFile(fragmentContext, file);
        }
    }

    /**
     * Stores the loaded petition, then starts the offer request and, for statuses 60 and 61, the
     * change request; onRequestDone() is not called yet because the offer is still pending.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (IssueCreditPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        loadOffer();
        if (isNeedChangeRequest()) {
            loadChangeRequest();
        }
    }

    /**
     * Also marks the offer and change-request requests done, since they are started only after a
     * successful document load, so isAllRequestsDone() stops waiting for them and the error path
     * can run.
     */
    @Override
    public void onLoadDocumentFailed(Bundle extras) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        formState.setOfferRequestDone(true);
        formState.setChangeRequestRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String docNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = docNumber;
        onRequestDone();
    }

    /**
     * Marks the request finished without a number; isDataReady() still lets the form build after
     * this.
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * A failure of either the offer or the change-request request marks both done and not loaded
     * before onRequestDone() re-evaluates; every failure, of any type, shows the error description
     * as a toast while the fragment has a context.
     */
    @Override
    public void onRequestFailed(Bundle extras, String errorDescription, String errorMessage) {
        switch (extras.getInt("WORKER_DATA_TYPE")) {
            case 168:
            case 162:
                formState.setOfferLoaded(false);
                formState.setOfferRequestDone(true);
                formState.setChangeRequestLoaded(false);
                formState.setChangeRequestRequestDone(true);
                onRequestDone();
                break;
            default:
                break;
        }
        if (context.getContext() != null) {
            DialogHelper.showToast(context.getContext(), errorDescription);
        }
    }

    /**
     * Syncs the form into the document before saving it, so the saved Document reflects the form's
     * current values; the keys match those the constructor reads, though for NEW the constructor
     * takes the source document from the arguments instead.
     */
    @Override
    public void saveState(Bundle outState) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder
                    .getDocument());
        }
        outState.putParcelable("CreditOffer", offer);
        outState.putParcelable("FormState", formState);
        outState.putParcelable("VALIDATION_RESULT", changeRequest);
    }

    /**
     * Opens an attachment that already has a local path, downloads it when the path is empty, and
     * shows an error when the path points to no existing file.
     */
    public void shareAttachment(final String fileUri, final String bankRecordId, final String name,
                                final boolean isOffer) {
        final Activity activity = context.getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(fileUri)) {
            downloadAttachment(bankRecordId, name, isOffer);
        } else {
            final File file = new File(fileUri);
            if (file.exists()) {
                ViewFinder.openFile(activity, file);
            } else {
                final String message = ResourceStrings.getString
                        (activity, ResourceIds.errorAttachmentLoad);
                DialogHelper.showInfo((AppCompatActivity) activity, message);
            }
        }
    }

    /**
     * Parcelable record of request outcomes and the pending attachment target; for each request a
     * loaded flag records success and a request-done flag records that an outcome arrived.
     */
    public static class FormState implements Parcelable {

        /**
         * Android uses this to rebuild FormState when the constructor reads it back with
         * getParcelable under the FormState key.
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
        private       boolean isDocumentNumberObtained;
        private       boolean isDocumentNumberRequestDone;
        private       boolean isDocumentLoaded;
        private       boolean isDocumentRequestDone;
        private       boolean isOfferLoaded;
        private       boolean isOfferRequestDone;
        private       boolean isChangeRequestLoaded;
        private       boolean isChangeRequestRequestDone;
        //attachments
        private       String  fieldNameToAddAttachment;
        /**
         * A value of -1 means no attachment pick is pending; onFilePicked() returns early on any
         * negative value.
         */
        private       int     blockPositionToAddAttachment;
        private       double  blockToAddAttachmentAttachmentsSize;
        private       double  blockToAddAttachmentAttachmentsMaxSize;

        /**
         * A new state starts with no pending attachment target, so the block position is -1 rather
         * than the default 0.
         */
        public FormState() {
            resetAttachmentsData();
        }

        /**
         * Fields are read in exactly the order writeToParcel() writes them; adding a field means
         * changing both in step.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isOfferLoaded = in.readByte() != 0;
            isOfferRequestDone = in.readByte() != 0;
            isChangeRequestLoaded = in.readByte() != 0;
            isChangeRequestRequestDone = in.readByte() != 0;
            fieldNameToAddAttachment = in.readString();
            blockPositionToAddAttachment = in.readInt();
            blockToAddAttachmentAttachmentsSize = in.readDouble();
            blockToAddAttachmentAttachmentsMaxSize = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getBlockPositionToAddAttachment() {
            return blockPositionToAddAttachment;
        }

        public double getBlockToAddAttachmentAttachmentsMaxSize() {
            return blockToAddAttachmentAttachmentsMaxSize;
        }

        public double getBlockToAddAttachmentAttachmentsSize() {
            return blockToAddAttachmentAttachmentsSize;
        }

        public String getFieldNameToAddAttachment() {
            return fieldNameToAddAttachment;
        }

        public boolean isChangeRequestLoaded() {
            return isChangeRequestLoaded;
        }

        public boolean isChangeRequestRequestDone() {
            return isChangeRequestRequestDone;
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

        /**
         * Clears the target set by openAttachmentChooserIfAllowed(); the -1 position makes
         * onFilePicked() ignore picks until a new target is recorded.
         */
        public void resetAttachmentsData() {
            fieldNameToAddAttachment = null;
            blockPositionToAddAttachment = - 1;
            blockToAddAttachmentAttachmentsSize = 0;
            blockToAddAttachmentAttachmentsMaxSize = 0;
        }

        public void setBlockPositionToAddAttachment(int blockPositionToAddAttachment) {
            this.blockPositionToAddAttachment = blockPositionToAddAttachment;
        }

        public void setBlockToAddAttachmentAttachmentsMaxSize(double
                                                                       blockToAddAttachmentAttachmentsMaxSize) {
            this.blockToAddAttachmentAttachmentsMaxSize = blockToAddAttachmentAttachmentsMaxSize;
        }

        public void setBlockToAddAttachmentAttachmentsSize(double
                                                                    blockToAddAttachmentAttachmentsSize) {
            this.blockToAddAttachmentAttachmentsSize = blockToAddAttachmentAttachmentsSize;
        }

        public void setChangeRequestLoaded(boolean changeRequestLoaded) {
            isChangeRequestLoaded = changeRequestLoaded;
        }

        public void setChangeRequestRequestDone(boolean changeRequestRequestDone) {
            isChangeRequestRequestDone = changeRequestRequestDone;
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

        public void setFieldNameToAddAttachment(String fieldNameToAddAttachment) {
            this.fieldNameToAddAttachment = fieldNameToAddAttachment;
        }

        public void setOfferLoaded(boolean offerLoaded) {
            isOfferLoaded = offerLoaded;
        }

        public void setOfferRequestDone(boolean offerRequestDone) {
            isOfferRequestDone = offerRequestDone;
        }

        /**
         * Booleans are written as single bytes, 1 for true, and read back as non-zero; the order
         * must match the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isOfferLoaded ? 1 : 0));
            dest.writeByte((byte) (isOfferRequestDone ? 1 : 0));
            dest.writeByte((byte) (isChangeRequestLoaded ? 1 : 0));
            dest.writeByte((byte) (isChangeRequestRequestDone ? 1 : 0));
            dest.writeString(fieldNameToAddAttachment);
            dest.writeInt(blockPositionToAddAttachment);
            dest.writeDouble(blockToAddAttachmentAttachmentsSize);
            dest.writeDouble(blockToAddAttachmentAttachmentsMaxSize);
        }
    }
}
