/*
 * Drives the screen for creating or editing a statement distribution. The constructor picks the
 * document from saved state, from the fragment arguments in edit mode, or builds a new one from
 * the account in the arguments. drawForm has the builder render the fields and wires the save
 * button and footer positioning. A save click passes validation through the builder's fields
 * listener, copies the form data back into the document and starts a background request. The
 * request ends in onSaveDistributionDone, which shows a confirmation dialog whose callback
 * finishes the activity, or in onSaveDistributionFailed.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.ActivityComponent;
import listeners.FieldsListener2;
import app.util.DialogHelper;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.screens.FormLayoutListener;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.view.Keyboard;

public class StatementDistributionEditFormController implements ActivityComponent {
    private BaseFragment context;
    private StatementDistribution distribution;
    private StatementDistributionEditFormBuilder formBuilder;
    private BankData bankData;
    private String actionId;
    /**
     * Elapsed-realtime milliseconds of the last accepted save click; it starts at 0 and is only
     * updated when a click gets through the one-second guard.
     */
    private long actionsLastClickTime;
    /**
     * Each listener is stored with the view it was attached to, so the next drawForm can detach it
     * from that same view before attaching a new one; otherwise every redraw would add another
     * listener.
     */
    private View layoutListenerRoot;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private RecyclerView scrollListenerView;
    private RecyclerView.OnScrollListener scrollListener;

    public StatementDistributionEditFormController(BaseFragment caller, Bundle savedInstanceState) {
        context = caller;
        bankData = (BankData) MBSClient.instance.pushController.bankData;
        Bundle arguments = context.getArguments();
        actionId = arguments.getString("ActionID");

        // Saved state wins over arguments, so edits made before the fragment was recreated are not
        // replaced by the original document.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("Document"))
            distribution = savedInstanceState.getParcelable("Document");
        else if (!"EDIT".equals(actionId)) {
            distribution = new StatementDistribution();
            // A new distribution is prefilled from the account whose id is in the arguments; a
            // missing "AccountID" becomes -1, and when no account is found both fields are set to
            // empty strings.
            Account account =
                    bankData.findAccountById(arguments.getInt("AccountID", -1));
            distribution.setFieldValue((account != null) ? account.branchName : "", "Account");
            distribution.setFieldValue((account != null) ? account.accountNumber : "", "CustomerBankRecordID");
        }
        else distribution = arguments.getParcelable("Document");

        formBuilder = new StatementDistributionEditFormBuilder();
    }

    @Override
    public void drawForm() {
        // The form is built only while the builder has no form view, so a repeated drawForm keeps
        // the fields already built and only rewires the button and listeners.
        if(formBuilder.getFormView() == null){
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(distribution);
        }

        Button actionsButton = this.context.rootView.findViewById(ViewIds.save_button);
        actionsButton.setText(ResourceStrings.getString(context.getContext(), ResourceIds.save));
        // A new click listener replaces the old one on every call, and the layout and scroll
        // listeners below replace the ones added by the previous call.
        actionsButton.setOnClickListener(new FormButtonClickListener(this, 16));

        View activityRootView = this.context.getActivity().findViewById(ViewIds.activityRoot);
        RecyclerView recyclerView = this.context.rootView.findViewById(ViewIds.recyclerView);
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // The old layout listener is removed from the root it was registered on, not from the
        // current root, because the two may differ.
        if (layoutListener != null)
            layoutListenerRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListenerRoot = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                layoutListener = new FormLayoutListener(this,
                        activityRootView,
                        recyclerView,
                        actionsButton,
                        buttonBottomMargin,
                        27
                ));

        if (scrollListener != null)
            scrollListenerView.removeOnScrollListener(scrollListener);
        scrollListenerView = recyclerView;
        // The anonymous listener captures the root, button and margin from this call, so it
        // repositions the footer against the views current at this draw.
        scrollListenerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionFooter(activityRootView, recyclerView, actionsButton,
                        buttonBottomMargin
                );
            }
        });
    }

    static public void onSaveClick(StatementDistributionEditFormController controller, View caller) {
        controller.onSaveClick(caller);
    }

    private void onSaveClick(View caller) {
        // Debounce: with a click accepted at 5000 ms, a second click at 5600 ms gives 600 < 1000
        // and is dropped without moving the timestamp, so a click at 6100 ms is still accepted.
        if ((SystemClock.elapsedRealtime() - actionsLastClickTime) < 1000)
            return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.hideKeyboard(context.getActivity());
        // The builder's listener must be a StatementDistributionFieldsListener, or this cast
        // throws.
        StatementDistributionFieldsListener fieldsListener =
                (StatementDistributionFieldsListener) getFieldsListener();
        // On failed validation the listener has already shown the message, so nothing is sent.
        if (fieldsListener.checkFields()) {
            saveDistribution();
        }
    }

    static public void onRecyclerScrolled(StatementDistributionEditFormController controller, View activityRoot, RecyclerView recyclerView, Button saveButton, int saveButtonBottomMargin) {
        controller.onRecyclerScrolled(activityRoot, recyclerView, saveButton, saveButtonBottomMargin);
    }

    private void onRecyclerScrolled(View activityRoot, RecyclerView recyclerView, Button saveButton, int saveButtonBottomMargin) {
        // A null context means the fragment is no longer attached, so the footer is left alone.
        if (context.getContext() != null)
            Keyboard.positionFooter(activityRoot, recyclerView, saveButton,
                    saveButtonBottomMargin
            );
    }

    @Override
    public void saveState(Bundle outState) {
        if (distribution != null){
            // Form values are copied into the document before it is parceled, so unsaved edits
            // survive recreation.
            formBuilder.syncStructureWithFormData(distribution);
            outState.putParcelable("Document", distribution);
        }
    }

    private void saveDistribution() {
        // The progress dialog shown here is dismissed only by onSaveDistributionDone or
        // onSaveDistributionFailed.
        setupProgressVisibility(true);

        formBuilder.syncStructureWithFormData(distribution);

        Bundle bundle = new Bundle();
        bundle.putParcelable("Document", distribution);

        // Missing values become empty strings, so with Account "40817" and no BankRecordID the tag
        // ends in "StatementDistributionSaveDataWorker.40817.".
        String accountNumber = FormUtils.toStringOrDefault(distribution.getMetaField("Account").value, "");
        String recordId = FormUtils.toStringOrDefault(distribution.getMetaField("BankRecordID").value, "");
        String tag = "com.valritix.mbcphone.threads.worker.StatementDistributionSaveDataWorker." +
                accountNumber + "." + recordId;
        MBSClient.instance.pushController.executeRequest(
                this.context, tag, bankData, 113, bundle
        );
    }

    public void onSaveDistributionDone(){
        setupProgressVisibility(false);

        Bundle bundle = new Bundle();
        bundle.putString("Title", ResourceStrings.getString(this.context.getContext(), ResourceIds.done));
        // The wording depends only on whether the screen was opened with the "EDIT" action.
        String message = "EDIT".equals(actionId) ?
                ResourceStrings.getString(this.context.getContext(), ResourceIds.editStatementDistributionDone) :
                ResourceStrings.getString(this.context.getContext(), ResourceIds.addStatementDistributionDone);
        DialogHelper.showInfoDialog((AppCompatActivity) context.getActivity(), message,
                bundle, new MultiTargetCallback(28, this),
                false);
    }

    static public void finishWithResult(StatementDistributionEditFormController controller, Bundle resultData) {
        controller.finishWithResult(resultData);
    }

    private void finishWithResult(Bundle resultData){
        context.getActivity().setResult(Activity.RESULT_OK);
        context.getActivity().finish();
    }

    public void onSaveDistributionFailed(){
        setupProgressVisibility(false);
    }

    /**
     * Both directions go through the activity's single default dialog, so every show must be
     * paired with a dismiss.
     */
    private void setupProgressVisibility(boolean isProgress) {
        if (isProgress)
            DialogHelper.showDefaultTextDialog((AppCompatActivity) this.context.getActivity());
        else
            DialogHelper.dismissDefaultDialog((AppCompatActivity) this.context.getActivity());
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }
}
