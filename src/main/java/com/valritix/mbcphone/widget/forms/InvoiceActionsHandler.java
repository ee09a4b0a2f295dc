/*
 * Runs invoice and act document actions and adds an optional step for SAVE and SAVE_AND_FORWARD
 * that updates the payer's contractor record. When controls pass and the payer has an INN and a
 * name, a worker looks up the contractor group by payer INN and KPP (type 189). If any
 * contractor's short name differs from the payer name, the user is asked to update it. Confirming
 * starts a save worker (type 133), and success or a confirmed failure then runs the base action.
 * Worker results arrive in onRequestDone or onRequestFailed, and both switch on WORKER_DATA_TYPE
 * and carry the pending action id in "ActionID".
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;

import app.document.actions.AccountUtils;
import app.util.DialogHelper;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.forms.FormContext;
import listeners.RequestCallback;
import app.parse.FragmentStringUtils;

public class InvoiceActionsHandler extends DocumentActionsHandler implements RequestCallback {

    public InvoiceActionsHandler(FormContext context, BankData bankData) {
        super(context, bankData);
    }

    @Override
    public void doAction(String actionId) {
        // SAVE and SAVE_AND_FORWARD share the contractor check, PRINT_FORM skips it and launches
        // its scenario directly, and every other action goes to the base handler.
        switch (actionId) {
            case "SAVE":
            case "SAVE_AND_FORWARD":
                // A failed control check ends the action, with no lookup and no save.
                if (!checkControls()) {
                    return;
                }
                // Without both payer INN and payer name the lookup is skipped and the action
                // scenario starts at once.
                if (isSaveContractorAvailable()) {
                    loadContractorsGroup(actionId);
                } else {
                    launchActionScenario(actionId);
                }
                break;
            case "PRINT_FORM":
                launchActionScenario(actionId);
                break;
            default:
                super.doAction(actionId);
                break;
        }
    }

    @Override
    public void onRequestDone(Bundle requestData, Object workerData) {
        // The request type tells a lookup result from a save result. If the fragment has no
        // activity any more, the result is dropped without hiding the progress.
        final int queryType = requestData.getInt("WORKER_DATA_TYPE");
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;

        if (queryType == 189) {
            hideProgress();
            ContractorsGroup contractorsGroup = (ContractorsGroup) workerData;
            String actionId = requestData.getString("ActionID", "");
            // A matching or empty group needs no update, so the original action scenario proceeds.
            if (needSaveContractorsGroup(contractorsGroup)) {
                saveContractorIfConfirmed(actionId, contractorsGroup);
            } else {
                launchActionScenario(actionId);
            }
        } else if (queryType == 133) {
            hideProgress();
            String message = getSaveContractorSuccessText();
            DialogHelper.showInfoDialog(activity, message, requestData,
                    resultsData -> continueAfterRequest(requestData, resultsData), false);
        }
    }

    @Override
    public void onRequestFailed(Bundle requestData, String errorType, String errorMsg) {
        final int queryType = requestData.getInt("WORKER_DATA_TYPE");
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) return;

        // A failed lookup shows the error type as a toast and then runs the base action, so the
        // contractor step is skipped.
        if (queryType == 189) {
            hideProgress();
            DialogHelper.showToast(activity, errorType);
            String actionId = requestData.getString("ActionID", "");
            super.doAction(actionId);
        } else if (queryType == 133) {
            hideProgress();
            // The message joins the type-specific failure text and the request's "Text" with a
            // newline, for example "X" and "Y" give "X\nY".
            String message = getSaveContractorFailedText().concat("\n").concat(requestData.getString("Text"));
            // When an action is pending, the combined message overwrites "Text" in the same
            // request bundle, and the user can go on with the base action. Otherwise only an info
            // message is shown.
            if (requestData.containsKey("ActionID")) {
                requestData.putString("Text", message);
                requestData.putString("labelButtonPositive", ResourceStrings.getResourceString(((Fragment) context).getContext(), ResourceIds.dialogOK));
                requestData.putString("labelButtonNegative", ResourceStrings.getResourceString(((Fragment) context).getContext(), ResourceIds.cancel));
                DialogHelper.showMessageDialog(activity, null, requestData,
                        (resultsData, completed) -> continueAfterFailure(requestData, resultsData, completed));
            } else {
                DialogHelper.showInfo(activity, message);
            }
        }
    }

    // плательщик
    private void loadContractorsGroup(String actionId) {
        // The lookup is keyed by the current customer plus the payer's INN and KPP. ActionID
        // travels in the request so the result handler knows which action to resume.
        String inn = document.getStringValue("PayerINN");
        String kpp = document.getStringValue("PayerKPP");
        Bundle data = FragmentStringUtils.bundleOf("ActionID", actionId);
        data.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        data.putString("INN", inn);
        data.putString("KPP", kpp);
        // The current time in milliseconds makes each key distinct. The key and this handler are
        // set as tags on the fragment's root view before the worker starts.
        String workerKey = "com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker." + System.currentTimeMillis();
        showProgress(actionId);
        ((BaseFragment) context).rootView.setTag(workerKey);
        ((BaseFragment) context).rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerKey, bankData, 189, data);
    }

    /**
     * Returns true only for a non-empty group where at least one contractor's short name differs
     * from PayerName, ignoring case. For example, payer "Alpha" with contractors "ALPHA" and
     * "Beta" gives true, contractors "alpha" alone gives false, and a null or empty group gives
     * false.
     */
    private boolean needSaveContractorsGroup(ContractorsGroup contractorsGroup) {
        if (contractorsGroup != null && !contractorsGroup.contractors.isEmpty()) {
            String payerName = document.getStringValue("PayerName");
            for (Contractor contractor : contractorsGroup.contractors) {
                if (!payerName.equalsIgnoreCase(contractor.nameShort)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The answer goes to continueAfterConfirm, which either saves the contractors or launches the
     * action without saving.
     */
    private void saveContractorIfConfirmed(String actionId, ContractorsGroup contractorsGroup) {
        Bundle confirmDialogData = new Bundle();
        confirmDialogData.putString("Text", getSaveContractorConfirmText());
        confirmDialogData.putString("labelButtonPositive", ResourceStrings.getResourceString(((Fragment) context).getContext(), ResourceIds.dialogOK));
        confirmDialogData.putString("labelButtonNegative", ResourceStrings.getResourceString(((Fragment) context).getContext(), ResourceIds.cancel));
        DialogHelper.showMessageDialog(
                (AppCompatActivity) ((Fragment) context).getActivity(),
                null,
                confirmDialogData,
                (extrasData, completed) -> continueAfterConfirm(actionId, contractorsGroup, extrasData, completed));
    }

    private void doSaveContractor(String actionId, ContractorsGroup contractorsGroup) {
        // This is reached only after needSaveContractorsGroup returned true, which already implies
        // a non-empty group.
        if (contractorsGroup == null || contractorsGroup.contractors.isEmpty()) {
            throw new IllegalArgumentException("ContractorsGroup is null or empty!");
        }
        // When the bank setting requires it, the legal address is taken from the document's
        // PayerJurAddress. Otherwise the group's own legal address is kept.
        boolean isLegalAddress = MBSClient.instance.sessionManager.getBankSettings().counterpartLegalAddressRequired;
        String name = document.getStringValue("PayerName");
        String inn = document.getStringValue("PayerINN");
        String fiscalReasonCode = document.getStringValue("PayerKPP");
        String legalAddress = isLegalAddress ? document.getStringValue("PayerJurAddress") : contractorsGroup.getLegalAddress();
        // Every contractor in the group is overwritten with the payer's name, INN, KPP and the
        // chosen address before the group is sent.
        for (Contractor contractor : contractorsGroup.contractors) {
            contractor.nameShort = name;
            contractor.inn = inn;
            contractor.fiscalReasonCode = fiscalReasonCode;
            contractor.legalAddress = legalAddress;
        }
        Bundle requestData = new Bundle();
        requestData.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        requestData.putString("ActionID", actionId);
        requestData.putString("CONTRACTORS_EDIT_ACTION_TYPE", "SAVE");
        requestData.putParcelable("CONTRACTORS_GROUP", contractorsGroup);
        showProgress(actionId);
        // The key is the prefix, the action id, a dot and the document type, for example
        // "...ContractorsEditDataWorker.SAVE.OutgoingInvoice".
        String workerKey = FragmentStringUtils.newBuilderWithThree("com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker.", actionId, ".")
                .append(document.getDocumentType()).toString();
        ((BaseFragment) context).rootView.setTag(workerKey);
        ((BaseFragment) context).rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(context, workerKey, bankData, 133, requestData);
    }

    /**
     * Only ActWorkComplete and OutgoingInvoice have texts, and any other document type gets an
     * empty string. The two getters below follow the same rule.
     */
    private String getSaveContractorConfirmText() {
        final Context context = ((Fragment) this.context).getContext();
        switch (document.getDocumentType()) {
            case "ActWorkComplete":
                return ResourceStrings.getResourceString(context, ResourceIds.messageSaveCustomer);
            case "OutgoingInvoice":
                return ResourceStrings.getResourceString(context, ResourceIds.messageSavePayer);
            default:
                return "";
        }
    }

    private String getSaveContractorSuccessText() {
        final Context context = ((Fragment) this.context).getContext();
        switch (document.getDocumentType()) {
            case "ActWorkComplete":
                return ResourceStrings.getResourceString(context, ResourceIds.customerSavedSuccessfully);
            case "OutgoingInvoice":
                return ResourceStrings.getResourceString(context, ResourceIds.payerSavedSuccessfully);
            default:
                return "";
        }
    }

    private String getSaveContractorFailedText() {
        final Context context = ((Fragment) this.context).getContext();
        switch (document.getDocumentType()) {
            case "ActWorkComplete":
                return ResourceStrings.getResourceString(context, ResourceIds.customerSaveFailed);
            case "OutgoingInvoice":
                return ResourceStrings.getResourceString(context, ResourceIds.payerSaveFailed);
            default:
                return "";
        }
    }

    /**
     * Only INN and name are required for the contractor step, and an empty KPP does not block it.
     */
    private boolean isSaveContractorAvailable() {
        return !TextUtils.isEmpty(document.getStringValue("PayerINN"))
                && !TextUtils.isEmpty(document.getStringValue("PayerName"));
    }

    /**
     * Resumes the pending action through the base handler, so this class's own SAVE branch is not
     * entered again.
     */
    private void continueAfterRequest(Bundle extrasData, Bundle resultsData) {
        if (extrasData.containsKey("ActionID")) {
            super.doAction(extrasData.getString("ActionID", ""));
        }
    }

    /**
     * After a failed save the base action runs only if the dialog reports completed.
     */
    private void continueAfterFailure(Bundle extrasData, Bundle resultsData, boolean completed) {
        if (completed) {
            super.doAction(extrasData.getString("ActionID", ""));
        }
    }

    /**
     * A confirmation saves the contractors and continues through the save result. A decline
     * launches the action scenario with the contractors unchanged.
     */
    public void continueAfterConfirm(String actionId, ContractorsGroup contractorsGroup, Bundle extrasData, boolean completed) {
        if (completed) {
            doSaveContractor(actionId, contractorsGroup);
        } else {
            launchActionScenario(actionId);
        }
    }
}
