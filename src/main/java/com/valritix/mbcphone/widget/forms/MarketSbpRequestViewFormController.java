/*
 * Loads and shows a market request document read-only inside a Fragment that also acts as a
 * DialogFragment and is passed in as FormContext. setContext must come first, because init casts
 * the context to Fragment to read BankRecordID and FastConnection and to build the actions
 * handler. draw() either rebinds an already loaded document or shows a progress dialog and starts
 * a background task. onLoadDocumentDone/onLoadDocumentFailed set the loaded flag in FormState, and
 * onRequestDone then binds a DocumentPanel or dismisses the dialog. In FastConnection mode the
 * caller gets a fragment result under REQUEST_KEY: the action's extras if an action returned,
 * otherwise an empty Bundle on close.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.MarketSbpRequest;

import app.document.actions.AccountUtils;
import app.petition.view.DocumentPanel;
import app.petition.view.ViewLifecycle;
import app.forms.FormContext;
import app.model.BankData;
import app.model.DocAction;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

public class MarketSbpRequestViewFormController
        implements IDocumentFormController, ViewLifecycle, ActivityResultCallback<ActivityResult> {

    public static final String REQUEST_KEY = "market_sbp_request_key";

    private FormContext context;
    private DocumentPanel viewDrawer;
    private MarketSbpRequest document;
    private BankData bankData;
    private String bankRecordId;
    private MarketSbpRequestActionsHandler actionsHandler;
    private boolean fastConnection;
    private long actionsLastClickTime = 0;
    /**
     * Records whether the document has been loaded. Together with the saved Document, it lets a
     * recreated form skip reloading.
     */
    private FormState formState;
    /**
     * Set when an action result has been forwarded, so close() does not send a second, empty
     * result.
     */
    private boolean hasActionResult = false;

    @Override
    public void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        bankRecordId = ((Fragment) context)
                .getArguments().getString("BankRecordID");

        fastConnection = ((Fragment) context).getArguments()
                .getBoolean("FastConnection", false);
        actionsHandler = new MarketSbpRequestActionsHandler(context, bankData,
                fastConnection, this);

        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = (MarketSbpRequest) savedInstanceState.getParcelable("Document");
        }
    }

    @Override
    public void close() {
        // In FastConnection mode this guarantees the caller receives a result even when no action
        // completed.
        if (fastConnection && !hasActionResult) {
            ((Fragment) context).getActivity().getSupportFragmentManager().setFragmentResult(
                    REQUEST_KEY, new Bundle());
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void draw() {
        // The loaded branch reuses the current document and panel without a new request, and
        // refreshes the action list from the handler.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.bindDocument(null);
        }
    }

    @Override
    public void saveState(Bundle stateBundle) {
        if (document != null) {
            stateBundle.putParcelable("Document", document);
        }
        stateBundle.putParcelable("FormState", formState);
    }

    private void onActionChosen(DocAction action) {
        // Ignore repeated taps within one second
        long now = SystemClock.elapsedRealtime();
        long threshold = 1000;
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the gap. Example: a
        // tap at 5000 ms followed by one at 5600 ms is dropped, while one at 6100 ms runs.
        if ((now - actionsLastClickTime) < threshold) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.actionName);
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        if (fastConnection) {
            hasActionResult = true;
            Intent data = activityResult.getData();
            // Missing data or extras are replaced by an empty Bundle, so the result listener
            // always gets a non-null bundle.
            Bundle extras = data != null ? data.getExtras() : null;
            ((Fragment) context).getActivity().getSupportFragmentManager().setFragmentResult(
                    REQUEST_KEY, extras != null ? extras : new Bundle());
        }
    }

    @Override
    public void setContext(FormContext context) {
        this.context = context;
    }

    private void showProgress() {
        String message = ResourceStrings.getString(((Fragment) context).getContext(),
                ResourceIds.dataLoadingInProcess);
        // If the progress dialog is dismissed, onProgressDismissed closes the whole form dialog as
        // well.
        DialogHelper.showTextDialog((AppCompatActivity) ((Fragment) context).getActivity(), message, true, false,
                this::onProgressDismissed);
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) ((Fragment) context).getActivity());
    }

    private void onProgressDismissed(Bundle data) {
        ((DialogFragment) context).dismiss();
    }

    private void prepareData() {
        showProgress();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void loadDocument() {
        String customerCode = AccountUtils.getCurrentCustomerId();
        // The task id combines the current customer and the bank record id, so each
        // customer/document pair gets its own task.
        String uniqueId =
                "com.valritix.mbcphone.threads.worker.MarketSbpRequestGetDataWorker." + customerCode + "." + bankRecordId;
        Bundle extra = new Bundle();
        extra.putString("BankRecordID", bankRecordId);
        MBSClient.instance.pushController.startTask(context,
                uniqueId, bankData, 319, extra);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument docData) {
        document = (MarketSbpRequest) docData;
        formState.setDocumentLoaded(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        onRequestDone();
    }

    private void onRequestDone() {
        // On failure the progress dialog is hidden and the form dialog is closed, so no empty form
        // stays on screen.
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPanel(
                    ((Fragment) context).getView().findViewById(ViewIds.data),
                    document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            // Action taps are wired only here, on first load, and pass through the debounce in
            // onActionChosen.
            viewDrawer.actionHandler = this::onActionChosen;
            viewDrawer.bindDocument(null);
            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    /**
     * Holds a single loaded flag and is parcelled as one byte. Its synchronized accessors make a
     * value written on one thread visible to reads on another.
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
        private boolean isDocumentLoaded = false;

        private FormState(Parcel in) {
            // Any nonzero byte reads as true, matching the 1/0 written by writeToParcel.
            this.isDocumentLoaded = in.readByte() != 0;
        }

        public FormState() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }
    }
}
