/*
 * Drives the deal-request edit form through its fragment's lifecycle. On each start it either
 * draws the form or, if data is not ready, starts background workers for the form params, a
 * document number and the existing document; each worker reports back through the listener
 * callbacks below. FormState keeps two flags per request, one for "finished" and one for
 * "succeeded". isAllRequestsDone reads the first kind and isDataReady the second, and
 * onRequestsDone uses them to build the form or to show an error once everything finished without
 * success. Form params always load first: prepareData returns right after starting them and is
 * called again from onFormParamsLoadDone. Action results arrive as local broadcasts that are only
 * registered between ON_START and ON_STOP, and saveState parcels the document and FormState under
 * the keys the constructor reads back.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.MyDealRequest;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import listeners.FieldsListener2;
import listeners.FormParamsLoadListener;
import app.model.BankData;
import app.model.ErrorData;
import app.model.StatusFlags;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.FormLayoutListener;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;

public class MyDealRequestEditFormController implements IDocumentEditFormController, FormParamsLoadListener,
        LifecycleEventObserver {
    private final BaseFragment context;
    private final LocalBroadcastManager broadcastManager;
    private final FormState formState;
    private final String actionId;
    private final BankData bankData;
    /**
     * Taken once at construction from DateUtils.getTodayMillis. It is appended to every worker
     * tag, sent as DateTimeCreate with the number request and passed to createDocument.
     */
    private final long documentCreationTime;
    private final MyDealRequestActionsHandler actionsHandler;
    private final MyDealRequestEditFormBuilder formBuilder;
    private final MyDealRequestDocumentHolder documentHolder;
    private final String bankRecordId;
    /**
     * Time in SystemClock.elapsedRealtime of the last accepted actions tap. It starts at 0, so the
     * first tap passes as soon as the device has been up for at least a second.
     */
    private long actionsLastClickTime = 0L;
    /**
     * Set only in onFormParamsLoadDone. onActionsButtonClick reads its verified flag, so the
     * actions button must not be reachable before params have loaded.
     */
    private StatusFlags formParams;
    private String obtainedDocumentNumber;
    /**
     * The document returned by the load worker. onRequestsDone replaces it with the holder's
     * document whenever the holder has one, for example one restored from saved state.
     */
    private MyDealRequest sourceDocument;
    private FormLayoutListener formLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;


    public MyDealRequestEditFormController(BaseFragment ctx, Bundle savedState) {
        this.context = ctx;
        this.broadcastManager = MBSClient.instance.localBroadcasts;

        // The key is the FormState simple class name, which is the same key saveState writes. If
        // savedState exists but lacks that key, formState ends up null.
        this.formState = (savedState != null)
                ? savedState.getParcelable(FormState.class.getSimpleName())
                : new FormState();
        // Form params are not kept in saved state, so a restored controller loads them again.
        if (savedState != null) {
            this.formState.setFormParamsLoaded(false);
        }

        // Fragment arguments are required here: ActionID selects NEW, EDIT or other behaviour in
        // isDataReady, isAllRequestsDone and isNeedDocumentNumberRequest.
        Bundle args = ctx.getArguments();
        this.actionId = args.getString("ActionID");

        MBSClient app = MBSClient.instance;
        this.bankData = (BankData) app.pushController.bankData;

        this.documentCreationTime = DateUtils.getTodayMillis();

        // Defaults to an empty string when absent. It is only sent to the document load worker.
        this.bankRecordId = ctx.getArguments().getString("BankRecordID", "");

        this.formBuilder   = new MyDealRequestEditFormBuilder();
        this.documentHolder = new MyDealRequestDocumentHolder();
        // A document parcelled by saveState is put back into the holder. onRequestsDone then
        // prefers it over a freshly loaded one, so the user's edits survive recreation.
        if (savedState != null && savedState.containsKey("Document")) {
            this.documentHolder.setDocument(savedState.getParcelable("Document"));
        }

        this.actionsHandler = new MyDealRequestActionsHandler(ctx, this.bankData);

        // Registering as a lifecycle observer is what routes ON_START and ON_STOP to
        // onStateChanged, and through it to drawForm and the receiver registration.
        ctx.getLifecycle().addObserver(this);
    }

    // Entry points used by the shared listener classes.
    public static void onErrorDialogClosed(MyDealRequestEditFormController controller, Bundle bundle) {
        controller.finishIfAttached(bundle);
    }

    public static void onGlobalLayoutChanged(MyDealRequestEditFormController controller, RecyclerView recyclerView,
                                             View activityRoot, View actionsButton, int btnMarginBottom) {
        controller.applyKeyboardAdjustment(recyclerView, activityRoot, actionsButton, btnMarginBottom);
    }

    public static void onActionsButtonPressed(MyDealRequestEditFormController controller, View view) {
        controller.onActionsButtonTapped(view);
    }

    public static void onFormParamsDialogClosed(MyDealRequestEditFormController controller, ErrorData error,
                                                Bundle extras) {
        controller.onFormParamsFailedDialogClosed(error, extras);
    }

    public static void onActionScenarioReceived(MyDealRequestEditFormController controller, ActionScenario scenario) {
        controller.catchActionResult(scenario);
    }

    /**
     * When DocumentActionHelper.canShowAction accepts the scenario, the activity finishes,
     * reporting RESULT_OK only if the scenario was confirmed. Otherwise an unconfirmed SAVE or
     * SIGN_AND_SEND forces a full reload of the form params, and the rest of prepareData follows
     * from that reload.
     */
    private void catchActionResult(ActionScenario scenario) {
        if (DocumentActionHelper.canShowAction(scenario)) {
            if (scenario.confirmed) {
                this.context.getActivity().setResult(Activity.RESULT_OK);
            }
            this.context.getActivity().finish();
            return;
        }
        if (!scenario.confirmed) {
            String action = scenario.scenarioName;
            if ("SAVE".equals(action) || "SIGN_AND_SEND".equals(action)) {
                prepareData(true);
            }
        }
    }

    private void onFormParamsFailedDialogClosed(ErrorData error, Bundle extras) {
        // allowCreate also chose the button label in showFormParamsFailedDialog. So "create"
        // retries with a forced params reload, and "close" ends the activity.
        if (error.allowCreate) {
            prepareData(true);
        } else {
            this.context.getActivity().finish();
        }
    }

    private void loadDocument() {
        String workerTag = "com.valritix.mbcphone.threads.worker.MyDealRequestGetDataWorker." + this.documentCreationTime;

        Bundle extras = new Bundle();
        extras.putString("BankRecordID", this.bankRecordId);
        // The worker tag includes documentCreationTime, and extras carry the bank record id of the
        // document to load.
        MBSClient.instance.pushController.runWorker(this.context, workerTag,
                this.bankData, 312, extras);
    }

    private void loadFormParams(boolean force) {
        String workerTag = "com.valritix.mbcphone.threads.worker.MyDealFormParamsGetDataWorker." + this.documentCreationTime;

        Bundle extras = new Bundle();
        extras.putBoolean("FORCE", force);
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        // The root view is tagged with the params worker tag and, under PresenterObjectTag, with
        // this controller before the worker starts.
        this.context.rootView.setTag(workerTag);
        this.context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.runWorker(this.context, workerTag,
                this.bankData, 313, extras);
    }

    private void onActionsButtonClick() {
        // Edited field values are first copied into the document, so the actions handler works on
        // what the user typed. formParams.verified is passed as the two-step flag and must already
        // be set.
        this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());
        this.actionsHandler.setTwoStepStatement(this.formParams.verified);
        this.actionsHandler.setDocument(this.documentHolder.getDocument());
        this.actionsHandler.showActionsChooseDialog();
    }

    /**
     * Called after every request callback, so it runs several times per load. It builds the form
     * only on the call where isDataReady first holds. The error branch needs isDataReady false
     * with every request finished, so at most one branch runs per call.
     */
    private void onRequestsDone() {
        if (isDataReady()) {
            // The holder's document (restored or already built) takes priority; the loaded
            // sourceDocument is used only when the holder is empty.
            this.sourceDocument = (this.documentHolder.getDocument() == null)
                    ? this.sourceDocument
                    : this.documentHolder.getDocument();
            MyDealRequest doc = this.documentHolder.createDocument(this.sourceDocument,
                    this.formParams, this.obtainedDocumentNumber, this.documentCreationTime, this.actionId);
            this.formBuilder.setFormView(this.context.rootView);
            this.formBuilder.buildForm(doc, this.actionId);
            this.actionsHandler.setDocument(this.documentHolder.getDocument());
            hideProgress();
        }
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String message = ResourceStrings.getString(this.context.getContext(), ResourceIds.errorLoadingFormData);
            // The dialog's callback is tagged 19 with this controller as target.
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) this.context.getActivity(),
                    message, new MultiTargetCallback(19, this));
        }
    }

    private void showFormParamsFailedDialog(ErrorData error) {
        String title = error.title;
        String message = error.text;
        // The button says "create" or "close" depending on error.allowCreate, and SectionsCallback
        // carries the same error back to onFormParamsDialogClosed.
        String btnText = ResourceStrings.getString(this.context.getContext(),
                error.allowCreate ? ResourceIds.create : ResourceIds.close);
        Drawable icon = ThemeUtils.loadDrawable(this.context.getContext(),
                ResourceIds.key_operationWarningIcon, Drawables.ic_circle_warning_2, false, false);
        DialogHelper.showActionDoneDialog(this.context.getContext(),
                title, message, btnText, null, icon,
                new SectionsCallback(10, this, error), null);
    }

    /**
     * Called on every ON_START. The form is rebuilt only when data is ready and no form view
     * exists yet, but the click, layout and scroll listeners are set again on each call, replacing
     * the ones from the previous call.
     */
    @Override
    public void drawForm() {
        if (!isDataReady()) {
            // Data is missing, so loading starts here and the form is built later by
            // onRequestsDone. The listeners below are still attached now.
            prepareData(false);
        } else if (this.formBuilder.getFormView() == null) {
            this.formBuilder.setFormView(this.context.rootView);
            this.formBuilder.buildForm(this.documentHolder.getDocument(), this.actionId);
            this.actionsHandler.setDocument(this.documentHolder.getDocument());
        }

        this.context.rootView.findViewById(ViewIds.actionsButton)
                .setOnClickListener(view -> onActionsButtonPressed(this, view));

        View activityRoot = this.context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) this.context.rootView.findViewById(ViewIds.recyclerView);
        final View btn = this.context.rootView.findViewById(ViewIds.actionsButton);
        // Assumes the actions button sits in a RelativeLayout. Its bottom margin is captured once
        // and reused by both listeners as the resting footer offset.
        int btnMargin = ((RelativeLayout.LayoutParams) btn.getLayoutParams()).bottomMargin;
        if (this.formLayoutListener != null) {
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this.formLayoutListener);
        }
        this.formLayoutListener = new FormLayoutListener(this, recyclerView, activityRoot, btn, btnMargin, 20);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(this.formLayoutListener);

        if (this.footerScrollListener != null) {
            recyclerView.removeOnScrollListener(this.footerScrollListener);
        }
        this.footerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                Keyboard.positionFooter(activityRoot, scrolledView, btn, btnMargin);
            }
        };
        recyclerView.addOnScrollListener(this.footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return (FieldsListener2) this.formBuilder.getFieldsListener();
    }

    @Override
    public void onFormParamsLoadDone(Bundle extras, StatusFlags params) {
        // Both flags are set before prepareData(false) runs. That second pass skips the params
        // step and starts the document number and document requests.
        this.formParams = params;
        this.formState.setFormParamsLoaded(true);
        this.formState.setFormParamsDone(true);
        prepareData(false);
    }

    @Override
    public void onFormParamsLoadFailed(Bundle extras, ErrorData error) {
        // Marked finished but not loaded. isAllRequestsDone can then hold while isDataReady stays
        // false, and the dialog decides between retrying and closing.
        this.formState.setFormParamsLoaded(false);
        this.formState.setFormParamsDone(true);
        showFormParamsFailedDialog(error);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Registration on ON_START and unregistration on ON_STOP are paired, so action results are
        // only received while the fragment is started.
        switch (event) {
            case ON_START:
                drawForm();
                com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", this.broadcastManager, this.pendingActionResultListener);
                break;
            case ON_STOP:
                this.broadcastManager.unregisterReceiver(this.pendingActionResultListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestDocumentNumber() {
        // The worker receives the customer id, the creation time and the fixed document name
        // MyDealApp. Its result comes back through onRequestDocumentNumberDone or
        // onRequestDocumentNumberFailed.
        String workerTag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + this.documentCreationTime;

        Bundle extras = new Bundle();
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extras.putLong("DateTimeCreate", this.documentCreationTime);
        extras.putString("DocumentName", "MyDealApp");

        MBSClient.instance.pushController.runWorker(this.context, workerTag,
                this.bankData, 56, extras);
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) this.context.getActivity());
    }

    /**
     * Checks only that each needed request finished, whatever the outcome. Example: EDIT with a
     * failed document load gives numberDone-or-not-needed true, documentRequestDone true and
     * paramsDone true, so this returns true while isDataReady is false, and the error dialog is
     * shown.
     */
    private boolean isAllRequestsDone() {
        return (this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (this.formState.isDocumentRequestDone() || "NEW".equals(this.actionId))
                && this.formState.isFormParamsDone();
    }

    /**
     * The document part requires a successful load, except for NEW. The number part only requires
     * the request to have finished, so a failed number request still lets the form build, with
     * obtainedDocumentNumber left null.
     */
    private boolean isDataReady() {
        return (this.formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                && (this.formState.isDocumentLoaded() || "NEW".equals(this.actionId))
                && this.formState.isFormParamsLoaded();
    }

    private boolean isNeedDocumentNumberRequest() {
        // EDIT never asks for a number, and any other action asks until one has been obtained.
        return !"EDIT".equals(this.actionId) && !this.formState.isDocumentNumberObtained();
    }

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects the broadcast's extras to contain a parcelable ActionScenario under
            // ACTION_SCENARIO.
            ActionScenario scenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
            onActionScenarioReceived(MyDealRequestEditFormController.this, scenario);
        }
    };

    private void onActionsButtonTapped(View v) {
        // Taps within 1000 ms of the last accepted tap are dropped. Example: accepted at 5000, a
        // tap at 5600 is ignored (600 < 1000), and one at 6100 passes and becomes the new
        // reference. Ignored taps do not move the reference time.
        if (SystemClock.elapsedRealtime() - this.actionsLastClickTime < 1000L) {
            return;
        }
        this.actionsLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.clearFocusAndHide(this.context.getActivity());
        onActionsButtonClick();
    }

    private void applyKeyboardAdjustment(RecyclerView recyclerView, View activityRoot,
                                         View actionsButton, int btnMarginBottom) {
        // Skips the work once the fragment has lost its context, or before the RecyclerView has a
        // layout manager, which buildForm sets.
        if (this.context.getContext() == null) {
            return;
        }
        if (recyclerView.getLayoutManager() == null) {
            return;
        }
        Keyboard.positionFooter(activityRoot, recyclerView, actionsButton, btnMarginBottom);
    }

    private void finishIfAttached(Bundle extras) {
        if (this.context.getActivity() != null) {
            this.context.getActivity().finish();
        }
    }

    private void prepareData(boolean force) {
        // A progress dialog is shown on every call and hidden by onRequestsDone. In the branch
        // where requests are still pending, no dismissal happens here.
        showProgress();
        // A forced reload, or params never loaded, resets both params flags and stops here. The
        // next pass comes from onFormParamsLoadDone, so numbers and documents are never requested
        // before params have succeeded.
        if (force || !this.formState.isFormParamsLoaded()) {
            this.formState.setFormParamsLoaded(false);
            this.formState.setFormParamsDone(false);
            loadFormParams(force);
            return;
        }
        if (!isAllRequestsDone()) {
            // The number request and the document load can run at the same time. Each callback
            // calls onRequestsDone, and whichever finishes last triggers the build.
            if (!this.formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
                requestDocumentNumber();
            }
            if (!this.formState.isDocumentLoaded() && !"NEW".equals(this.actionId)) {
                loadDocument();
                return;
            }
            return;
        }
        onRequestsDone();
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) this.context.getActivity());
    }

    @Override
    public void onFormParamsLoadError(Bundle extras, String message, String code) {
        DialogHelper.showToast(this.context.getContext(), message);
        this.context.getActivity().finish();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        this.sourceDocument = (MyDealRequest) doc;
        this.formState.setDocumentLoaded(true);
        this.formState.setDocumentRequestDone(true);
        onRequestsDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle extras) {
        // Marking the request finished without a document lets isAllRequestsDone complete for
        // non-NEW actions and leads to the error dialog.
        this.formState.setDocumentLoaded(false);
        this.formState.setDocumentRequestDone(true);
        onRequestsDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        this.formState.setDocumentNumberObtained(true);
        this.formState.setDocumentNumberRequestDone(true);
        this.obtainedDocumentNumber = documentNumber;
        onRequestsDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // After a failure, isDataReady still passes because the request is finished. Yet
        // isNeedDocumentNumberRequest stays true, so a later prepareData that finds requests
        // incomplete asks for the number again.
        this.formState.setDocumentNumberObtained(false);
        this.formState.setDocumentNumberRequestDone(true);
        onRequestsDone();
    }

    @Override
    public void saveState(Bundle outState) {
        if (this.documentHolder.getDocument() != null) {
            this.formBuilder.syncStructureWithFormData(this.documentHolder.getDocument());
            outState.putParcelable("Document", this.documentHolder.getDocument());
        }
        outState.putParcelable(FormState.class.getSimpleName(), this.formState);
    }

    /**
     * Six flags, two per request: whether the form params, the document number and the document
     * each finished and each succeeded. The accessors are synchronized, and the parcel stores one
     * byte per flag in a fixed order.
     */
    public static class FormState implements Parcelable {
        private boolean isFormParamsLoaded;
        private boolean isFormParamsDone;
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel parcel) {
                return new FormState(parcel, 0);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        public FormState() {
            this.isFormParamsLoaded = false;
            this.isFormParamsDone = false;
            this.isDocumentNumberObtained = false;
            this.isDocumentNumberRequestDone = false;
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        private FormState(Parcel parcel) {
            // Must read in exactly the order writeToParcel writes. Any nonzero byte is read as
            // true.
            this.isFormParamsLoaded = parcel.readByte() != 0;
            this.isFormParamsDone = parcel.readByte() != 0;
            this.isDocumentNumberObtained = parcel.readByte() != 0;
            this.isDocumentNumberRequestDone = parcel.readByte() != 0;
            this.isDocumentLoaded = parcel.readByte() != 0;
            this.isDocumentRequestDone = parcel.readByte() != 0;
        }

        /**
         * The public form that CREATOR calls. The int argument is ignored.
         */
        public FormState(Parcel parcel, int unused) {
            this(parcel);
        }

        public synchronized boolean isFormParamsLoaded() {
            return this.isFormParamsLoaded;
        }

        public synchronized boolean isFormParamsDone() {
            return this.isFormParamsDone;
        }

        public synchronized boolean isDocumentNumberObtained() {
            return this.isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return this.isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            return this.isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return this.isDocumentRequestDone;
        }

        public synchronized void setFormParamsLoaded(boolean value) {
            this.isFormParamsLoaded = value;
        }

        public synchronized void setFormParamsDone(boolean value) {
            this.isFormParamsDone = value;
        }

        public synchronized void setDocumentNumberObtained(boolean value) {
            this.isDocumentNumberObtained = value;
        }

        public synchronized void setDocumentNumberRequestDone(boolean value) {
            this.isDocumentNumberRequestDone = value;
        }

        public synchronized void setDocumentLoaded(boolean value) {
            this.isDocumentLoaded = value;
        }

        public synchronized void setDocumentRequestDone(boolean value) {
            this.isDocumentRequestDone = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeByte((byte) (this.isFormParamsLoaded ? 1 : 0));
            parcel.writeByte((byte) (this.isFormParamsDone ? 1 : 0));
            parcel.writeByte((byte) (this.isDocumentNumberObtained ? 1 : 0));
            parcel.writeByte((byte) (this.isDocumentNumberRequestDone ? 1 : 0));
            parcel.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            parcel.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }
    }
}
