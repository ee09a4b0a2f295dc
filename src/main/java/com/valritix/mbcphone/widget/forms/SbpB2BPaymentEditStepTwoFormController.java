/*
 * Drives the second editing step of an SBP B2B payment form. It takes a document from the fragment
 * arguments or saved state, or loads it by bank record id, and builds the form once the data is
 * ready. It then wires the actions button to the actions handler and fills in the commission from
 * a commission request or a paused action result. Two flags in FormState, persisted through
 * saveState, record whether the document loaded and whether its request finished; an actionId of
 * "NEW" counts as both. ON_START draws the form and registers the action-result receiver, and
 * ON_STOP detaches the layout and scroll listeners and unregisters that receiver.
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
import app.format.DateFormatter;
import app.screens.BaseFragment;
import listeners.FieldsListener2;
import hosts.IBackPressHost;
import listeners.RequestCallback;
import app.model.BankData;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.List;

public class SbpB2BPaymentEditStepTwoFormController implements IDocumentEditFormController, LifecycleEventObserver,
        RequestCallback, SbpB2BPaymentStepTwoFieldsListener.FormFillListener {
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;

    /**
     * Restored from the saved Bundle under "FormState" on recreation, so the load and request
     * flags survive; isDataReady and isAllRequestsDone read it.
     */
    private final FormState formState;

    /**
     * Read from the "ActionID" argument; the value "NEW" skips document loading and makes the form
     * buildable at once.
     */
    private final String actionId;
    private final BankData bankData;
    private final String bankRecordId;
    private final SbpB2BPaymentEditStepTwoFormBuilder formBuilder;
    private final SbpB2BPaymentDocumentHolder documentHolder;
    private final SbpB2BPaymentActionsHandler actionsHandler;
    private TextView actionsButton;
    /**
     * Document handed in through arguments or saved state, or delivered by onLoadDocumentDone;
     * buildForm passes it as the source when it has to create a new document.
     */
    private SbpB2BPayment sourceDocument;
    private View layoutRootView;
    /**
     * The global layout listener and its view, and the scroll listener and its RecyclerView, are
     * kept so removeLayoutListeners can detach exactly what drawForm attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView scrolledRecyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    public SbpB2BPaymentEditStepTwoFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        broadcastManager = MBSClient.instance.localBroadcasts;
        formState = savedInstanceState != null ? savedInstanceState.getParcelable("FormState")
            : new FormState();
        actionId = context.requireArguments().getString("ActionID");
        bankRecordId = context.requireArguments().getString("BankRecordID", "");
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        formBuilder = new SbpB2BPaymentEditStepTwoFormBuilder(bankData);
        documentHolder = new SbpB2BPaymentDocumentHolder();
        actionsHandler = new SbpB2BPaymentActionsHandler(context, bankData);

        // A fresh screen reads "Document" from the arguments; a recreated one reads the copy that
        // saveState stored, so edits made before recreation are kept.
        setupDocumentFromArgs(savedInstanceState == null
            ? context.requireArguments()
            : savedInstanceState
        );

        // Registering here is what makes onStateChanged receive ON_START and ON_STOP, which in
        // turn trigger drawForm and the receiver registration.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Reuses the held document or creates one from sourceDocument, then binds the builder to
     * rootView with this as fill listener. The handler gets the same instance, so actions run on
     * the document being edited.
     */
    private void buildForm() {
        SbpB2BPayment doc = documentHolder.getDocument() == null
            ? documentHolder.createDocument(null, 0, bankData, actionId, sourceDocument)
            : documentHolder.getDocument();

        formBuilder.setFormView(context.rootView);
        formBuilder.setFormFillListener(this);
        formBuilder.buildForm(doc, actionId);
        actionsHandler.setDocument(doc);
        setupActionsButton();
    }

    /**
     * When the result may be shown, the screen closes, first setting RESULT_OK if the action was
     * confirmed. Otherwise a paused, unconfirmed commission step writes the commission into the
     * field and the document, and a result that includes PUT restores the document from the PUT
     * bundle.
     */
    private void catchActionResult(ActionScenario result) {
        if (DocumentActionHelper.canShowAction(result)) {
            if (result.confirmed) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }

            exit();
        } else {
            Bundle commissionResult = result.extras.getBundle(
                ActionType2.SBP_GET_COMMISSION_AND_SHOW_INFO.toString()
            );

            if (commissionResult != null && result.paused && !result.confirmed) {
                String commission = commissionResult.getString("Commission");
                formBuilder.getFieldsListener().updateCommission(commission);
                documentHolder.getDocument().setFieldValue(
                    commission, "CommissionAmount"
                );
            } else if (result.actionIds.contains(ActionType2.PUT)) {
                Bundle putResult = result.extras.getBundle(ActionType2.PUT.toString());
                DocumentActionHelper.restoreDocumentState(documentHolder.getDocument(), putResult);
            }
        }
    }

    /**
     * The form is built only while the builder has no form view, so repeated ON_START calls keep
     * the existing form; resetView clears the view to force a rebuild.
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
        final RecyclerView recyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        // The button's original bottom margin is captured once and handed to positionFooter, which
        // repositions the footer relative to it.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams)
            actionsButton.getLayoutParams()).bottomMargin;

        // The global layout listener and scroll listener are added on every ON_START and
        // removed on ON_STOP, or here when drawForm runs again before that.
        removeLayoutListeners();
        layoutRootView = activityRootView;
        // Fires on every global layout pass of the activity root; handleRecyclerScroll skips the
        // work once the fragment has lost its context.
        layoutListener = () -> handleRecyclerScroll(activityRootView, recyclerView, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The same RecyclerView is looked up again and kept so the scroll listener can be removed
        // later.
        scrolledRecyclerView = context.rootView.findViewById(ViewIds.recyclerView);
        scrolledRecyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                Keyboard.positionFooter(
                    activityRootView, recyclerView, actionsButton, buttonBottomMargin
                );
            }
        });
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * The worker name joins the current customer id and bankRecordId, so loads for the same
     * customer and record get the same name; the request type is 204.
     */
    private void loadDocument() {
        String workerName = "com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker."
            + "." + AccountUtils.getCurrentCustomerId()
            + "." + bankRecordId;

        Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        args.putString("BankRecordID", bankRecordId);

        MBSClient.instance.pushController.startWorker(context, workerName, bankData, 204, args);
    }

    /**
     * Shows a progress dialog and starts a uniquely named commission worker with request type 207,
     * whose result onRequestDone handles. Arguments are mapped by position: operationId to
     * BranchBankRecordId, source to PayerBIC, accountSource to PayerAccount, commissionInfo to
     * DocumentAmount and sum to Commission. The document must already exist because its
     * BankRecordID and ReceiverSbpBankBIC are read.
     */
    public void loadCommission(String operationId,
                               String source,
                               String accountSource,
                               String commissionInfo,
                               String sum
    ) {
        showProgress();

        String workerName = DateFormatter.buildUniqueName(
            new StringBuilder("com.valritix.mbcphone.threads.worker.SbpCommissionGetDataWorker.")
        );
        Bundle args = new Bundle();

        args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        args.putString("BankRecordID", documentHolder.getDocument().getStringValue(
            "BankRecordID"
        ));
        args.putString("BranchBankRecordId", operationId);
        args.putString("PayerBIC", source);
        args.putString("BIC", documentHolder.getDocument().getStringValue(
            "ReceiverSbpBankBIC"
        ));
        args.putString("DocumentAmount", commissionInfo);
        args.putString("Commission", sum);
        args.putString("PayerAccount", accountSource);

        // Tags the root view with the worker name and with this controller under
        // PresenterObjectTag before the worker starts.
        context.rootView.setTag(workerName);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(
            context, workerName, bankData, 207, args
        );
    }

    /**
     * Registration on ON_START and removal on ON_STOP are paired, so the receiver and listeners
     * are active only while the fragment is started.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                removeLayoutListeners();
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    @Override
    public void onRequestDone(Bundle data, Object result) {
        hideProgress();

        switch (data.getInt("WORKER_DATA_TYPE")) {
            case 207:
                Bundle receivedBundle = (Bundle) result;

                String commission = receivedBundle.getString("Commission");
                formBuilder.getFieldsListener().updateCommission(commission);
                documentHolder.getDocument().setFieldValue(
                    commission, "CommissionAmount"
                );
                break;
        }
    }

    /**
     * Prefers the host's goBackToParent, falls back to finishing the activity, and does nothing
     * once the fragment is detached.
     */
    private void exit() {
        if (context.getActivity() instanceof IBackPressHost) {
            ((IBackPressHost) context.getActivity()).goBackToParent();
        } else if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    @Override
    public void onRequestDocumentNumberDone(String result) {
    }

    @Override
    public void onRequestDocumentNumberFailed() {
    }

    /**
     * Called after the load request settles. With data ready the form is built. With the request
     * done but nothing loaded, for example after onLoadDocumentFailed sets loaded=false and
     * done=true, an error dialog is shown whose dismissal exits. For "NEW" the second branch
     * cannot run.
     */
    private void onRequestDone() {
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }

        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();

            DialogHelper.showInfoDialogWithListener(
                (AppCompatActivity) context.getActivity(),
                ResourceStrings.getString(context.getContext(), ResourceIds.errorLoadingFormData),
                this::exitOnRequestDone
            );
        }
    }

    /**
     * Form values are copied into the document before the handler reads them. Several available
     * actions open a chooser, and a single one runs directly.
     */
    private void onActionsButtonClick() {
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());

        List<DocAction> actionsList = actionsHandler.getActionsList();

        if (actionsList.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            DocAction action = actionsList.get(0);
            actionsHandler.doAction(action.actionName);
        }
    }

    @Override
    public void onRequestFailed(Bundle data, String errorDescription, String techInfo) {
        hideProgress();

        if (context.getActivity() != null) {
            DialogHelper.showInfo(
                (AppCompatActivity) context.getActivity(),
                errorDescription
            );
        }
    }

    /**
     * Clearing the form view makes the next drawForm rebuild the form.
     */
    public void resetView() {
        formBuilder.setFormView(null);
    }

    @Override
    public void requestDocumentNumber() {
    }

    /**
     * Syncs form data into the document before parcelling it under "Document", the key the
     * constructor reads back; the flags are always saved.
     */
    @Override
    public void saveState(Bundle savedInstanceState) {
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            savedInstanceState.putParcelable("Document", documentHolder.getDocument());
        }

        savedInstanceState.putParcelable("FormState", formState);
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * Writes two bytes in the order loaded, then request done, and the Parcel constructor reads
     * them in that same order; its accessors are synchronized.
     */
    public static class FormState implements Parcelable {
        public static final Parcelable.Creator<FormState> CREATOR =
            new Parcelable.Creator<FormState>() {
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
        private boolean isDocumentRequestDone;

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        public FormState() {
        }

        public int describeContents() {
            return 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }
    }



    /**
     * Reads the ActionScenario from the "ACTION_SCENARIO" extra and hands it to catchActionResult.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario result = intent.getExtras().getParcelable("ACTION_SCENARIO");

            catchActionResult(result);
        }
    };

    @Override
    public void onFormFillStateChanged(boolean filled) {
        if (actionsButton != null) {
            actionsButton.setEnabled(filled);
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (SbpB2BPayment) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle request) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    private long actionsLastClickTime = 0;

    /**
     * Clicks within 1000 ms of the last accepted one are dropped: with a click accepted at 5000
     * ms, one at 5800 is ignored and one at 6000 is accepted.
     */
    private void handleActionsButtonClick(View ignored) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.clearFocusAndHide(context.getActivity());

        onActionsButtonClick();
    }

    private void handleRecyclerScroll(View activityRootView,
                                      RecyclerView recyclerView,
                                      int buttonBottomMargin
    ) {
        if (context.getContext() != null) {
            Keyboard.positionFooter(
                activityRootView, recyclerView, actionsButton, buttonBottomMargin
            );
        }
    }

    void exitOnRequestDone(Bundle params) {
        exit();
    }

    /**
     * Fields are nulled after removal, so a second call does nothing.
     */
    private void removeLayoutListeners() {
        if (layoutListener != null) {
            layoutRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
            layoutRootView = null;
        }
        if (scrollListener != null) {
            scrolledRecyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
            scrolledRecyclerView = null;
        }
    }

    void exitOnProgressCancel(Bundle params) {
        exit();
    }

    /**
     * "NEW" counts as ready even though no document was loaded.
     */
    private boolean isDataReady() {
        return formState.isDocumentLoaded() || "NEW".equals(actionId);
    }

    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone() || "NEW".equals(actionId);
    }

    /**
     * The progress dialog can be cancelled, and cancelling exits the screen; a document is
     * requested only when none is loaded and the action is not "NEW".
     */
    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    /**
     * The label is always the sign-and-send resource string, whatever actions the handler offers.
     */
    private void setupActionsButton() {
        if (actionsButton == null) {
            return;
        }

        actionsButton.setText(ResourceStrings.getString(
            context.getContext(), ResourceIds.docAction_SIGN_AND_SEND
        ));
    }

    /**
     * Does nothing without a "Document" key. Otherwise the parcelled document becomes both the
     * source and the held document, and both flags follow whether it was non-null.
     */
    private void setupDocumentFromArgs(Bundle bundle) {
        if (bundle == null || !bundle.containsKey("Document")) {
            return;
        }

        sourceDocument = bundle.getParcelable("Document");
        documentHolder.setDocument(sourceDocument);
        formState.setDocumentLoaded(sourceDocument != null);
        formState.setDocumentRequestDone(sourceDocument != null);
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
    }

    /**
     * The dialog's cancel callback is exitOnProgressCancel, so cancelling the load leaves the
     * screen.
     */
    private void showProgressWithCancel() {
        DialogHelper.showTextDialog(
            (AppCompatActivity) context.getActivity(),
            ResourceStrings.getString(context.getContext(), ResourceIds.dataLoadingInProcess),
            true,
            false,
            this::exitOnProgressCancel
        );
    }
}
