/*
 * Shows one SBP B2B payment document inside a dialog-fragment form and reloads it after certain
 * action results. `setContext` must come first, because `init` and every UI step cast the context
 * to `Fragment` or `DialogFragment`. `init` rebuilds `FormState` and the document from saved state
 * or fragment arguments. `draw` then registers the action-result receiver and either renders the
 * document or requests it through the push controller. The two load callbacks use
 * `FormState.isDocumentLoaded` to tell a first load, which builds the panel, from a reload after a
 * confirmed action, which opens the payment form activity.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.signing.flow.ActionType2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.forms.FormContext;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import app.util.DialogHelper;
import app.document.actions.AccountUtils;
import app.format.DateFormatter;
import app.model.BankData;
import app.model.DocAction;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;

public class SbpB2BPaymentViewFormController implements IDocumentFormController, ViewLifecycle {

    /**
     * Typed as `FormContext`, but the code casts it to `Fragment` and `DialogFragment`, so the
     * object passed in must be both.
     */
    private FormContext context;
    private DocumentPanel viewDrawer;
    private DocumentActionsHandler actionsHandler;
    private BankData bankData;
    private String bankRecordId;
    private SbpB2BPayment document;
    private FormState formState;
    /**
     * True only when a fresh `init` found the document in the fragment arguments; `close` then
     * starts the main screen.
     */
    private boolean openMainScreenAfterFinish;
    /**
     * Elapsed-realtime stamp of the last accepted action; it starts at 0, so the first click
     * passes once the device has been up more than a second.
     */
    private long actionsLastClickTime = 0L;

    /**
     * Two flags that survive recreation through `saveState`/`init`; each is parcelled as a single
     * byte, loaded first and request-done second.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            this.isDocumentLoaded = false;
            this.isDocumentRequestDone = false;
        }

        /**
         * Must read in the same order `writeToParcel` writes, or the two flags swap.
         */
        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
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

        /**
         * Accessors are synchronized so the flags can be read and set from different threads
         * without a torn view.
         */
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
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }
    }

    private final LocalBroadcastManager broadcastManager = MBSClient.instance.localBroadcasts;
    /**
     * Registered under "ActionResult" in `draw`; pulls the `ActionScenario` from the broadcast
     * extras and hands it to `catchActionResult`.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            ActionScenario actionScenario = extras.getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * Decides whether an action result needs a reload. A confirmed scenario carrying
     * `SBP_REQUEST_DATA_AND_SHOW_INFO` data reloads the record id it names. A paused, unconfirmed
     * scenario carrying `SBP_GET_COMMISSION_AND_SHOW_INFO` data reloads this form's own record.
     * Any other scenario is ignored.
     */
    private void catchActionResult(ActionScenario actionScenario) {

        String bankRecordID = null;

        Bundle data =
                actionScenario.extras.getBundle(ActionType2.SBP_REQUEST_DATA_AND_SHOW_INFO.toString());

        if ((data != null) && actionScenario.confirmed) {
            showProgress();
            bankRecordID = data.getString("BankRecordID");

        } else {

            data = actionScenario.extras.getBundle(
                    ActionType2.SBP_GET_COMMISSION_AND_SHOW_INFO.toString());

            if ((data != null) && actionScenario.paused && !actionScenario.confirmed) {
                showProgress();
                // Clearing the flag routes the reload through the first-load path, so the panel is
                // redrawn in place. In the first branch the flag stays true, so the result opens
                // the payment form instead.
                formState.setDocumentLoaded(false);
                bankRecordID = this.bankRecordId;
            } else {
                return;
            }
        }

        loadDocument(bankRecordID);
    }

    /**
     * Drops clicks within 1000 ms of the last accepted one. For example, with the last click at
     * 5000, a click at 5800 is ignored and one at 6000 runs. Ignored clicks do not move the stamp.
     */
    void performActionThrottled(DocAction action) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();

        actionsHandler.doAction(action.actionName);
    }

    /**
     * Builds a worker tag from the fixed prefix and asks the push controller for data type 204,
     * with the current customer id and the given record id.
     */
    private void loadDocument(String documentId) {
        String workerId = DateFormatter.buildTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker."));
        Bundle requestParams = new Bundle(2);

        requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        requestParams.putString("BankRecordID", documentId);

        MBSClient.instance.pushController.requestData(this.context, workerId, this.bankData,
                204, requestParams);
    }

    /**
     * Handles a reload: opens `SbpB2BPaymentFormActivity` in EDIT mode with the reloaded document.
     */
    private void onDataRequestDone(SbpB2BPayment result) {
        hideProgress();
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();

        if (activity == null) return;

        Intent paymentFormIntent = new Intent(activity, SbpB2BPaymentFormActivity.class);
        paymentFormIntent.putExtra("ActionID", "EDIT");
        paymentFormIntent.putExtra("Document", result);

        int documentStatus = result.getIntValue("Status");
        String responseCode = result.getStringValue("Responsecode");

        // `&&` binds tighter than `||`: status 75 always gets STEP_TWO, status 39 only with a
        // non-empty response code, and status 39 with an empty code opens the default step.
        if (75 == documentStatus ||
                39 == documentStatus && !TextUtils.isEmpty(responseCode)) {

            paymentFormIntent.putExtra("STEP", "STEP_TWO");
        }

        activity.startActivity(paymentFormIntent);
    }

    /**
     * The document arrives from arguments or saved state when it is non-null; otherwise it is
     * fetched while a cancellable loader is shown.
     */
    private void prepareData() {
        if (this.document != null) {

            this.formState.setDocumentLoaded(true);
            //Если документ был передан, то его не нужно загружать
            onRequestDone();
            return;

        } else {
            showProgressWithCancel();
            loadDocument(bankRecordId);
        }
    }

    /**
     * The progress helpers do nothing once the fragment has lost its activity.
     */
    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;

        DialogHelper.dismissDefaultDialog(activity);
    }

    private void showProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;

        DialogHelper.showDefaultTextDialog(activity);
    }

    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;

        // A cancellable loader whose cancel callback dismisses the whole form, not just the
        // dialog.
        DialogHelper.showTextDialog(activity,
                ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess),
                true,
                false,
                this::dismissFormOnCancel);
    }

    /**
     * On success, gives the document to the actions handler, builds the panel in the view with id
     * `data`, routes panel actions through the throttle, then hides the loader. On failure, it
     * closes the form.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(this.document);
            viewDrawer = new DocumentPanel(
                    (ViewGroup) ((Fragment) context).getView().findViewById(ViewIds.data),
                    document);

            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.actionHandler = this::performActionThrottled;
            viewDrawer.bindDocument(null);
            hideProgress();
        } else {
            hideProgress();
            dismissForm();
        }
    }

    private void dismissForm() {
        ((DialogFragment) context).dismiss();
    }

    @Override
    public void draw() {
        // Registered on every draw; the receiver is unregistered again in `saveState` and `close`.
        com.valritix.mbcphone.widget.forms.BroadcastRegistrar.register("ActionResult", broadcastManager, pendingActionResultListener);

        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            // The redraw path reuses the panel built earlier by `onRequestDone`, refreshing its
            // document and action list.
            actionsHandler.setDocument(this.document);
            viewDrawer.document = this.document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.bindDocument(null);
        }
    }

    /**
     * A saved "Document" takes priority over the argument copy. The main-screen flag is set only
     * on the argument path, so it is false after any restore that carries a saved document.
     */
    @Override
    public void init(Bundle savedState) {
        this.formState = savedState != null ? savedState.getParcelable("FormState")
                : new FormState();
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.bankRecordId = ((Fragment) context).requireArguments()
                .getString("BankRecordID");
        this.actionsHandler = new SbpB2BPaymentActionsHandler(this.context, this.bankData);

        if (savedState != null && savedState.containsKey("Document")) {
            this.document = savedState.getParcelable("Document");
        } else {
            this.document = (SbpB2BPayment) ((Fragment) context).requireArguments()
                    .getParcelable("Document");
            this.openMainScreenAfterFinish = this.document != null;
        }
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    @Override
    public void close() {
        // Stops action-result broadcasts before leaving. It optionally returns to the main screen,
        // but skips that when detached.
        broadcastManager.unregisterReceiver(pendingActionResultListener);

        if (this.openMainScreenAfterFinish) {
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
            if (activity == null) return;
            activity.startActivity(MainScreenActivity.createIntent(activity));
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    /**
     * Cancel callback of the loader; the bundle is ignored.
     */
    void dismissFormOnCancel(Bundle args) {
        ((DialogFragment)
                context).dismiss();
    }

    /**
     * With the flag false this is the first load: it stores the document, marks both flags and
     * draws. With the flag true it is a confirmed-action reload, which goes to
     * `onDataRequestDone`.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument result) {
        if (!formState.isDocumentLoaded()) {
            this.document = (SbpB2BPayment) result;
            formState.setDocumentLoaded(true);
            formState.setDocumentRequestDone(true);

            onRequestDone();
        } else {
            onDataRequestDone((SbpB2BPayment) result);
        }
    }

    /**
     * Marking the document not loaded makes `onRequestDone` close the form.
     */
    @Override
    public void onLoadDocumentFailed(Bundle args) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle outState) {
        /*
         *  Отключаем слушатель результата действия
         * */
        broadcastManager.unregisterReceiver(pendingActionResultListener);

        // The document is stored only when present; `init` checks `containsKey`, so a missing
        // entry falls back to the fragment arguments.
        if (this.document != null) {
            outState.putParcelable("Document", this.document);
        }
        outState.putParcelable("FormState", this.formState);
    }
}
