/*
 * Drives a screen that creates or edits a contractor group. It restores or builds the group and
 * its flags, draws the form once the needed data is there, and sends the edited group to a
 * background worker. drawForm either starts the dictionary request (type 26) or builds the form
 * through ContractorEditFormBuilder. onRequestDone and onRequestFailed receive the results of that
 * request and of the save request (type 133), then close the screen or show a message. The group,
 * the FormState flags and the builder are shared by all these paths, and the builder copies field
 * values into the group before each save and each state save.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.forms.ActivityComponent;
import listeners.RequestCallback;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.Iterator;

public class ContractorEditFormController implements ActivityComponent, RequestCallback {

    /**
     * Time of the last accepted press of the actions button, in SystemClock.elapsedRealtime
     * milliseconds; it starts at zero, so the first press passes.
     */
    private long actionsLastClickTime;
    private final BaseFragment context;
    private final BankData bankData;

    /**
     * Edit action from the arguments, "NEW" when absent; "NEW" and "EDIT" set the button title,
     * and the value is also appended to the save worker id.
     */
    private final String actionId;
    /**
     * Form kind from the arguments, "TYPE_FULL" when absent; together with actionId it decides
     * whether dictionaries must load first and which success message is shown.
     */
    private final String type;
    /**
     * The contractor group being edited; it is never null after construction, and the builder
     * writes form values into it before saving or saving state.
     */
    private final ContractorsGroup group;
    private final ContractorEditFormBuilder formBuilder;
    private final FormState formState;
    /**
     * Record id of the contractor whose BIC goes into the dictionary request; null when the
     * arguments have no "BankRecordID".
     */
    private String currentContractorId;
    /**
     * Kept so that a repeated drawForm can remove the listeners it added before instead of
     * stacking them.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;

    public ContractorEditFormController(BaseFragment context, Bundle savedState) {

        this.context = context;

        // Initialize form state
        formState = savedState != null && savedState.containsKey("FormState")
                ? (FormState)savedState.getParcelable("FormState")
                : new FormState();

        bankData = (BankData) MBSClient.instance.networkClient.bankData;
        // Missing arguments fall back to a new full contractor.
        actionId = context.requireArguments().getString("ActionID", "NEW");
        type = context.requireArguments().getString("TYPE", "TYPE_FULL");

        // Initialize structure
        ContractorsGroup tempGroup = null;

        // The group comes first from saved state, then as a fresh empty group for a new full
        // contractor, and otherwise from the fragment arguments. saveState stores the group under
        // "Document".
        if (savedState != null && savedState.containsKey("Document")) {
            // Try to get structure from saved state
            tempGroup = savedState.getParcelable("Document");
        }
        else if ("NEW".equals(actionId) &&
             "TYPE_FULL".equals(type))
        {
                // Create empty structure if we making new contractor
                tempGroup = new ContractorsGroup();
        }
        else {
                tempGroup = context.requireArguments().getParcelable(
                        "CONTRACTORS_GROUP");
        }

        group = tempGroup;

        currentContractorId = null;
        if (context.requireArguments().containsKey("BankRecordID")) {
            currentContractorId =
                    context.requireArguments().getString("BankRecordID");
        }

        // Fails here because every later path reads the group.
        if (group == null)
            throw new IllegalArgumentException("ContractorsGroup is null!");

        // The builder gets only the type and contractor id; the group is passed on each buildForm
        // call.
        formBuilder = new ContractorEditFormBuilder(type, currentContractorId);

    }

    /**
     * May run more than once, so the form is built only while the builder has no view. When data
     * is not ready, the form is built later in onRequestDone.
     */
    @Override
    public void drawForm() {

        // Additional form elements setup
        if (!isDataReady()) {
            prepareData();
        }
        else {
            if (formBuilder.getFormView() == null) {
                formBuilder.setFormView(context.rootView);
                formBuilder.buildForm(group, actionId);
            }
        }

        // The button title and click handler are set on every call, including while dictionaries
        // are still loading.
        Button actionsButton = ((Button)context.rootView.findViewById(
                ViewIds.save_button));
        actionsButton.setText(
                ResourceStrings.getString(
                        context.getContext(), getActionsButtonTitleResId()));

        actionsButton.setOnClickListener(this::handleActionsClick);

        // Adjust keyboard layout processing
        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView formRecyclerView =
                (RecyclerView)context.rootView.findViewById(ViewIds.recyclerView);
        final Button button = actionsButton;
        // The margin is read once and must come from RelativeLayout params, or the cast throws;
        // positionFooter gets this first value on every pass.
        final int buttonBottomMargin =
                ((RelativeLayout.LayoutParams)(button.getLayoutParams())).bottomMargin;

        // This repositions the footer button on every layout pass, for example when the keyboard
        // opens, and on every scroll. Listeners from an earlier call are replaced, and the layout
        // listener removes itself once the fragment is detached.
        if (keyboardLayoutListener != null)
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardLayoutListener =
                () -> adjustKeyboardLayout(activityRootView, formRecyclerView, button, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        if (footerScrollListener != null)
            formRecyclerView.removeOnScrollListener(footerScrollListener);
        footerScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        Keyboard.positionFooter(activityRootView, recyclerView, button, buttonBottomMargin);
                    }
                };
        formRecyclerView.addOnScrollListener(footerScrollListener);

    }

    @Override
    public ContractorFieldsListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * Copies current field values into the group first, so the saved group holds what the user
     * typed; the keys match the ones the constructor reads.
     */
    @Override
    public void saveState(Bundle bundle) {
        formBuilder.syncStructureWithFormData(group);
        bundle.putParcelable("Document", group);
        bundle.putParcelable("FormState", formState);
    }

    /**
     * Results are told apart by the worker data type: 26 is the request started by
     * loadDictionaries, 133 the one started by saveContractorsGroup.
     */
    @Override
    public void onRequestDone(Bundle taskInfo, Object response) {

        // Check data type
        int dataType = taskInfo.getInt("WORKER_DATA_TYPE");

        if (dataType == 26) {

            formState.setDictionariesLoaded(true);
            formState.setDictionariesRequestDone(true);

            // Draw form if data is ready
            if (isDataReady()) {
                setupProgressVisibility(false);
                formBuilder.setFormView(context.rootView);
                formBuilder.buildForm(group, actionId);
                String bic = taskInfo.getString("BIC");
                formBuilder.getFieldsListener().checkContractorCorrAccount(bic);
            }
            else {

                // With both flags just set, this branch is reached only when isDataReady stays
                // false, that is, the type is none of the three known ones and the action is not
                // NEW; the dialog then closes the screen.
                if (isAllRequestsDone()) {

                    // The fragment may already be detached when the result arrives; then nothing
                    // is shown.
                    if (context.getActivity() == null)
                        return;

                    String errorMessage = ResourceStrings.getString(
                            context.getActivity(), ResourceIds.dataLoadingError);
                    DialogHelper.showAlertDialog(
                            context.getActivity(),
                            errorMessage,
                            taskInfo, this::finishAfterRequestDone);

                }
            }
        }
        else if (dataType == 133) {

            if (context.getActivity() == null)
                return;

            setupProgressVisibility(false);

            String message = ResourceStrings.getString(context.getContext(), getResultMessageResId());

            // Closing the success dialog returns the task info to the caller as an OK result.
            DialogHelper.showAlertDialog(context.getActivity(), message, taskInfo,
                    responseBndl -> setResultAndFinish(taskInfo, responseBndl));


        }

    }

    /**
     * Any action id other than "EDIT" keeps the add title.
     */
    private int getActionsButtonTitleResId() {

        int id = ResourceIds.add;

        switch (actionId) {
            case "NEW": {
                id = ResourceIds.add;
                break;
            }
            case "EDIT": {
                id = ResourceIds.save;
                break;
            }
            default: break;
        }

        return id;

    }

    /**
     * Example: type "TYPE_REQUISITES" with action "EDIT" gives
     * paymentRequisitesSuccessfullyChanged, and with "NEW" gives
     * paymentRequisitesSuccessfullyCreated; an unknown type gives the contractor created message.
     */
    private int getResultMessageResId() {

        int id;

        switch (type) {
            case "TYPE_FULL": {
                id = ResourceIds.contractorSuccessfullyCreated;
                break;
            }
            case "TYPE_COMMON_FIELDS": {
                id = ResourceIds.contractorDataSuccessfullyChanged;
                break;
            }
            case "TYPE_REQUISITES": {
                id = "EDIT".equals(actionId)
                        ? ResourceIds.paymentRequisitesSuccessfullyChanged
                        : ResourceIds.paymentRequisitesSuccessfullyCreated;
                break;
            }
            default: {
                id = ResourceIds.contractorSuccessfullyCreated;
            }
        }

        return id;

    }

    /**
     * Only one request is tracked, so done means the dictionary request has returned, with success
     * or failure.
     */
    private boolean isAllRequestsDone() {
        return formState.isDictionariesRequestDone();
    }

    /**
     * Only an existing requisites form waits for dictionaries. For example, action "EDIT" with
     * type "TYPE_REQUISITES" is ready only after onRequestDone sets the loaded flag, while a NEW
     * action or the common and full types are ready at once. An unknown type with a non-NEW action
     * is never ready.
     */
    private boolean isDataReady() {

        boolean dataIsReady = false;
        // Check state of all requests
        if ("NEW".equals(actionId) ||
                "TYPE_COMMON_FIELDS".equals(type) ||
                "TYPE_FULL".equals(type))
        {
            dataIsReady = true;
        }
        else if ("TYPE_REQUISITES".equals(type)) {
            dataIsReady = formState.isDictionariesLoaded();
        }

        return dataIsReady;

    }

    /**
     * Clearing the done flag before the request keeps isAllRequestsDone false until a result sets
     * it again.
     */
    private void prepareData() {

        showProgressWithCancel();

        formState.setDictionariesRequestDone(false);

        // Request for all data from bank service
        loadDictionaries();

    }

    private void handleActionsClick(View v) {

        // Prevent double click on "save/add" button
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long diff = elapsedRealtime - actionsLastClickTime;
        // Example: a press at 5000 ms after one accepted at 4400 ms gives a difference of 600 and
        // is ignored; only accepted presses are recorded, so fast repeated taps do not extend the
        // block.
        if (diff < 1000)
            return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        // Hide virtual keyboard
        Keyboard.clearFocusAndHide(context.getActivity());
        // A failed check shows its own message, so nothing is saved and the form stays open.
        if (getFieldsListener().checkFields()) {
            // Sync contractors group structure with data from form fields
            formBuilder.syncStructureWithFormData(group);
            // Send data to bank service
            saveContractorsGroup();
        }

    }

    /**
     * Runs on each global layout; once the fragment has no context, it unregisters the listener
     * stored in the field, which is the one drawForm registered last.
     */
    private void adjustKeyboardLayout(
            View activityRootView, RecyclerView recyclerView, Button button, int buttonBottomMargin) {

        if (context.getContext() == null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            return;
        }

        // Resize layout's view height
        Keyboard.positionFooter(activityRootView, recyclerView, button, buttonBottomMargin);

    }

    /**
     * Callback for context screen. Finish with result.
     */
    private void setResultAndFinish(Bundle taskInfoBndl, Bundle responseBndl) {

        // Form result to return to caller context
        Intent i = new Intent();
        // The task info becomes the extras of the result sent to the calling activity.
        i.putExtras(taskInfoBndl);
        context.getActivity().setResult(Activity.RESULT_OK, i);
        context.getActivity().finish();

    }

    /**
     * Callback for context screen. Finish after request canceled.
     */
    private void finishOnCancel(Bundle taskInfoBndl) {

        // Called when the user cancels the loading dialog opened by showProgressWithCancel.
        context.getActivity().finish();

    }

    /**
     * Callback for context screen. Finish after request failed.
     */
    private void finishAfterRequestFailed(Bundle taskInfoBndl) {
        if (context.getActivity() != null)
            context.getActivity().finish();
    }

    /**
     * Callback for context screen. Finish after request done.
     */
    private void finishAfterRequestDone(Bundle taskInfoBndl) {
        if (context.getActivity() != null)
            context.getActivity().finish();
    }

    /**
     * The dialog's cancel action finishes the activity, so cancelling the load leaves the whole
     * screen.
     */
    private void showProgressWithCancel() {

        String progressText = ResourceStrings.getString(
                context.getContext(), ResourceIds.dataLoadingInProcess);

        DialogHelper.showTextDialog((AppCompatActivity)context.getActivity(), progressText, true, false,
                this::finishOnCancel);

    }

    /**
     * Does nothing once the fragment is detached; otherwise shows or dismisses the default
     * progress dialog used around the save request.
     */
    private void setupProgressVisibility(boolean visible) {

        if (context.getActivity() == null)
            return;

        if (visible) {
            DialogHelper.showDefaultTextDialog((AppCompatActivity)context.getActivity());
        }
        else {
            DialogHelper.dismissDefaultDialog((AppCompatActivity)context.getActivity());
        }

    }

    /**
     * Called by ContractorFieldsListener when its add requisites field is clicked; the builder
     * receives the group along with the click.
     */
    public void onAddRequisitesClick() {
        formBuilder.onAddRequisitesClick(group);
    }

    public void onDeleteRequisitesClick(GroupField requisitesGroup) {
        formBuilder.onDeleteRequisitesClick(requisitesGroup, group);
    }

    /**
     * The BIC of the contractor whose id equals currentContractorId goes into the task info; when
     * none matches, including a null id, the BIC stays null.
     */
    private void loadDictionaries() {

        // Get contractor BIC
        String bic = null;

        for (Iterator it = group.contractors.iterator(); it.hasNext(); ) {

            Contractor contractor = (Contractor)it.next();

            if (contractor.contractorId.equals(currentContractorId)) {
                bic = contractor.bic;
                break;
            }

        }

        Bundle taskInfoBndl = FragmentStringUtils.bundleOf("BIC", bic);

        // The worker id carries the contractor id, and the root view is tagged with that id and
        // with this controller before the worker starts.
        String workerId =
                "com.valritix.mbcphone.threads.worker.BankRuFullDataWorker." + currentContractorId;
        context.rootView.setTag(workerId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.networkClient.runWorker(
                context,
                workerId,
                bankData,
                26,
                taskInfoBndl
        );

    }

    private void saveContractorsGroup() {

        // Shows the progress dialog that onRequestDone and onRequestFailed dismiss for type 133.
        setupProgressVisibility(true);

        // Sync group structure with fields data
        formBuilder.syncStructureWithFormData(group);

        // Create task info
        Bundle taskInfoBndl = new Bundle();
        taskInfoBndl.putString("CustomerBankRecordId",
                AccountUtils.getCurrentCustomerId());
        taskInfoBndl.putString("CONTRACTORS_EDIT_ACTION_TYPE", actionId);
        taskInfoBndl.putParcelable("CONTRACTORS_GROUP", group);

        // The worker id is suffixed with the action, for example ending in
        // "ContractorsEditDataWorker.EDIT".
        String workerId = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker." + actionId;
        context.rootView.setTag(workerId);
        context.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.networkClient.runWorker(
                context,
                workerId,
                bankData,
                133,
                taskInfoBndl
        );

    }

    @Override
    public void onRequestFailed(Bundle taskInfo, String errorTitle, String errorMessage) {

        // The progress dialog is hidden first, for both request types.
        setupProgressVisibility(false);

        // Check operation data type
        int operationDataType = taskInfo.getInt("WORKER_DATA_TYPE");
        // A failed dictionary load marks the request done but not loaded, and closing the error
        // dialog ends the screen.
        if (operationDataType == 26) {

            // Change state of request
            formState.setDictionariesLoaded(false);
            formState.setDictionariesRequestDone(true);

            if (context.getActivity() == null)
                return;

            DialogHelper.showAlertDialog(
                    context.getActivity(),
                    errorTitle,
                    taskInfo,
                    this::finishAfterRequestFailed);

        }
        else if (operationDataType == 133) {

            if (context.getActivity() == null)
                return;

            // A failed save only shows the error title in an info dialog; the screen stays open
            // with the edited values.
            DialogHelper.showInfo((AppCompatActivity)context.getActivity(), errorTitle);

        }

    }

    // Holds state of form
    public static class FormState implements Parcelable {

        /**
         * Loaded becomes true only after a successful dictionary response; done becomes true after
         * any response, success or failure.
         */
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;

        public FormState() {
            this.isDictionariesLoaded = false;
            this.isDictionariesRequestDone = false;
        }

        /**
         * Reads the flags in the same order writeToParcel writes them, one byte each, with nonzero
         * meaning true; a change on one side needs the same change on the other.
         */
        public FormState(Parcel in) {
            this.isDictionariesLoaded = in.readByte() != 0;
            this.isDictionariesRequestDone = in.readByte() != 0;
        }

        /**
         * The accessors are synchronized on the instance, so flag writes from one thread are seen
         * by reads on another.
         */
        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            isDictionariesRequestDone = dictionariesRequestDone;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte)(isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte)(isDictionariesRequestDone ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used when getParcelable recreates the state that saveState stored.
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

    }

}
