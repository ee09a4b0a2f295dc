/*
 * Decides which actions a payment order offers. For save and sign actions it can run one or two
 * extra steps before the base handler: a commission preview for payment type 2 and saving the
 * receiver as a contractor. Each step starts a worker through the push controller and tags the
 * fragment view with a holder id and this handler. Results arrive in onRequestDone or
 * onRequestFailed, told apart by worker type: 334 for commission, 189 for the contractor lookup
 * and 133 for the contractor save. Dialog callbacks come back through the static handle methods,
 * which forward to private methods. The commissionShowed flag lets the action run again once the
 * commission is confirmed.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.document.actions.AccountUtils;
import app.chat2.ElbeTorCallback;
import app.util.DialogHelper;
import androidx.core.text.HtmlCompat;
import app.model.BankData;
import app.model.KeyValuePair;
import app.parse.FragmentStringUtils;
import app.forms.FormContext;
import listeners.RequestCallback;
import app.accountdetails.PreviewDialog;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.PaymentOrder;

import java.util.Arrays;
import java.util.List;

public class PaymentOrderActionsHandler extends DocumentActionsHandler implements RequestCallback {

    /**
     * Set true when the user confirms the commission dialog, so the repeated doAction skips
     * loading the commission. It is reset to false whenever the action goes on without the
     * commission step.
     */
    private boolean commissionShowed = false;

    public PaymentOrderActionsHandler(FormContext context, BankData bankData) {
        super(context, bankData);
    }

    /**
     * Формирует список доступных действий над платежным документом исходя из структуры платежного документа<br>
     * и механизма workflow.
     */
    @Override
    public void buildActionsList() {
        // The base class builds the full list first; this method only removes actions from it.
        super.buildActionsList();

        app.bank.SessionService session = MBSClient.instance.sessionManager;

        final String currentCustomerId = AccountUtils.getCurrentCustomerId();

        // Если в списке доступных счетов меньше 1 (2 для внутреннего перевода), то убираем сохранение в шаблон, подпись, отправку.
        final int[] restrictedAccountTypes = new int[]{0, 5};
        List<Account> availableRurAccounts =
          bankData.getAvailableRurAccounts(currentCustomerId, restrictedAccountTypes);

        // Example: an internal transfer (type 1) with one usable account gives 1 < 2, so adding,
        // template saving, editing, signing and sending are removed; any other type needs only one
        // account.
        int minAccountsCount = (((PaymentOrder)document).paymentType == 1) ? 2 : 1;

        if (availableRurAccounts.size() < minAccountsCount) {
            actions.removeAction("ADD");
            actions.removeAction("SAVE_TO_TEMPLATE");
            actions.removeAction("EDIT");
            actions.removeAction("SIGN");
            actions.removeAction("SEND");
            actions.removeAction("SIGN_AND_SEND");
        }

        // Если задан список статусов и текущий статус документа в него не входит, то убираем пересылку документа
        if (!TextUtils.isEmpty(session.getServerSettings().paymentForwardStatuses)) {
            // Spaces are stripped and the setting is split on ";": "3; 5;7" gives ["3","5","7"].
            // The array is sorted because binarySearch needs that. Status 5 keeps
            // DOCUMENT_FORWARD; status 4 removes it.
            String ignoreStatuses[] = session.getServerSettings().paymentForwardStatuses.replaceAll(" ", "").split(";");
            String curDocStatus = String.valueOf(document.status);

            Arrays.sort(ignoreStatuses);
            if (Arrays.binarySearch(ignoreStatuses, curDocStatus) < 0) {
                actions.removeAction("DOCUMENT_FORWARD");
            }
        }

        // Mass payments lose all editing and signing actions, whatever the account checks above
        // allowed.
        if (((PaymentOrder)document).massPayment == 1) {
            actions.removeAction("SIGN_AND_SEND");
            actions.removeAction("SIGN");
            actions.removeAction("ACCEPT");
            actions.removeAction("REMOVE_SIGN");
            actions.removeAction("SAVE");
            actions.removeAction("EDIT");
            actions.removeAction("CONFIRM");
        }

        String payerAccount = ((PaymentOrder)document).payerAccount;
        // The account lookup runs only when payerAccount is non-empty. A default payer account
        // removes EDIT even if the other checks kept it.
        boolean isPayerAccountDefault = !TextUtils.isEmpty(payerAccount) && bankData.findAccountInCustomer(payerAccount, currentCustomerId).isDefault;

        if (isPayerAccountDefault) {
            actions.removeAction("EDIT");
        }
    }

    @Override
    public void doAction(String actionId) {
        // Save and sign actions go through these steps in order: field checks (edit form only),
        // then the commission step, then contractor saving (edit form only), then the base action.
        // A failed checkControls ends the action silently.
        switch (actionId) {
            case "SAVE":
            case "SIGN":
            case "SIGN_AND_SEND": {
                // In the preview dialog the field checks and contractor saving are skipped; only
                // the commission step can come before the base action.
                if (context instanceof PreviewDialog) {// предпросмотр
                    if (requiredShowCommission(actionId)){
                        loadCommission(actionId);
                    } else {
                        commissionShowed = false;
                        super.doAction(actionId);
                    }
                } else {
                    if (checkControls()) {// редактирование - некорректно указанное поле
                        if (requiredShowCommission(actionId)){
                            loadCommission(actionId);
                        } else {
                            if (isSaveContractorAvailable()) {
                                commissionShowed = false;
                                loadContractorsGroup(actionId);
                            } else {
                                commissionShowed = false;
                                super.doAction(actionId);
                            }
                        }
                    }
                }
                break;
            }
            default: super.doAction(actionId);
        }
    }

    /**
     * True only for non-internal payments (type other than 1) whose receiver INN, account, BIC and
     * name are all non-empty.
     */
    private boolean isSaveContractorAvailable() {
        PaymentOrder paymentOrder = (PaymentOrder)document;
        if (paymentOrder.paymentType != 1 &&
            !TextUtils.isEmpty(paymentOrder.receiverInn) && !TextUtils.isEmpty(paymentOrder.receiverAccount) &&
            !TextUtils.isEmpty(paymentOrder.receiverBic) && !TextUtils.isEmpty(paymentOrder.receiver)) {
                return true;
        }

        return false;
    }

    private boolean requiredShowCommission(String actionId) {
        // Example: SIGN on a type 2 payment the first time gives true. After the user confirms,
        // commissionShowed is true, so the repeated SIGN gives false. SAVE never needs the
        // commission.
        return !"SAVE".equals(actionId) && ((PaymentOrder)document).paymentType == 2 && !commissionShowed;
    }

    /**
     * Shows a commission text dialog and the action progress, then starts worker type 334. The
     * holder id is a worker prefix plus the current time in milliseconds, and the fragment view
     * stores that id and this handler for the result.
     */
    private void loadCommission(final String actionId) {
        showCommissionProgress();
        Bundle extras = FragmentStringUtils.bundleOf(
          "ActionID", actionId);
        extras.putParcelable("Document", document);
        StringBuilder dataHolderBuider = new StringBuilder("com.valritix.mbcphone.threads.worker.PaymentOrderCommissionDataWorker.");
        dataHolderBuider.append(System.currentTimeMillis());

        String dataHolderId = dataHolderBuider.toString();
        showProgress(actionId);
        ((Fragment)context).getView().setTag(dataHolderId);
        ((Fragment)context).getView().setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, dataHolderId, bankData,
          334, extras);
    }

    private void showCommissionProgress() {
        String messageText = ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.commissionRequesting);
        DialogHelper.showTextDialog((AppCompatActivity) ((Fragment) context).getActivity(), messageText, true, false,
          new MultiTargetCallback(22, this));
    }

    /**
     * Asks worker type 189 for the contractors matching the receiver's INN and KPP under the
     * current customer; the result returns to onRequestDone.
     */
    private void loadContractorsGroup(String actionId) {

        PaymentOrder paymentOrder = (PaymentOrder)document;

        String inn = paymentOrder.receiverInn;
        String kpp = paymentOrder.receiverKpp;

        Bundle extras = FragmentStringUtils.bundleOf("ActionID", actionId);
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extras.putString("INN", inn);
        extras.putString("KPP", kpp);

        StringBuilder dataHolderBuider = new StringBuilder("com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker.");
        dataHolderBuider.append(System.currentTimeMillis());
        String dataHolderId = dataHolderBuider.toString();

        showProgress(actionId);

        ((BaseFragment)context).rootView.setTag(dataHolderId);
        ((BaseFragment)context).rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, dataHolderId,
          bankData, 189, extras);
    }

    @Override // RequestCallback
    public void onRequestDone(Bundle originalRequest, Object response) {
        // The worker type is read back from WORKER_DATA_TYPE in the original request. If the
        // fragment has no activity any more, the result is dropped and progress is left as it was.
        int data_type = originalRequest.getInt("WORKER_DATA_TYPE");
        AppCompatActivity activity = (AppCompatActivity)((Fragment)context).getActivity();
        if (activity == null) {
            return;
        }

        if (data_type == 189) {
            hideProgress();

            ContractorsGroup contractorsGroup = (ContractorsGroup)response;

            String actionId = originalRequest.getString("ActionID", "");

            // When DoNotifyContractor is "1", the receiver is saved without asking the user.
            if (isNeedSaveWithoutConfirm()) {
                doSaveContractor(actionId, contractorsGroup);
            } else {
                if (needSaveContractorsGroup(contractorsGroup)) {
                    Contractor existingContractor = findInGroup(contractorsGroup);
                    // A contractor matching account and BIC picks the update message; otherwise
                    // the save-new message is used.
                    int messageId = existingContractor != null ?
                      ResourceIds.messageUpdateReceiver : ResourceIds.messageSaveReceiver;

                    saveContractorIfConfirmed(actionId, contractorsGroup, messageId);
                } else {
                    // Calls the base action directly, so the commission and contractor steps are
                    // not started again.
                    super.doAction(actionId);
                }
            }
        } else if (data_type == 133) {
            hideProgress();

            String actionId = originalRequest.getString("ActionID", "");
            String messageText = ResourceStrings.getString(activity, ResourceIds.receiverSavedSuccessfully);
            // In automatic mode the action goes on at once; otherwise the success dialog's
            // callback continues it.
            if (isNeedSaveWithoutConfirm()) {
                onRequestDoneContinue(actionId, null);
            } else {
                DialogHelper.showInfoDialog(activity,
                        messageText, originalRequest, new PaymentOrderActionsCallback(this, actionId), false);
            }

        } else if (data_type == 334) {

            hideProgress();
            String actionId = originalRequest.getString("ActionID", "");
            PaymentOrderActionsCallback callback = new PaymentOrderActionsCallback(this, actionId);
            // A null commission response is treated like a confirmed dialog, so the action goes on
            // with no commission shown.
            if (response == null) {
                callback.onConfirmDialogResult(null, true);
            } else {
                KeyValuePair commissionData = (KeyValuePair)response;
                // The commission text is followed by a link whose target is the pair's value;
                // HtmlCompat turns the markup into clickable text for the dialog.
                String messageText = String.format("%s<br><a href=\"%s\">%s</a>", commissionData.key, commissionData.value,
                        ResourceStrings.getString(activity, ResourceIds.commissionTariffsLink));

                Bundle dialogArgs = new Bundle();
                dialogArgs.putString("Title", ResourceStrings.getString(activity, ResourceIds.commissionTitle));
                dialogArgs.putString("labelButtonPositive", ResourceStrings.getString(activity, ResourceIds.dialogOK));
                dialogArgs.putString("labelButtonNegative", ResourceStrings.getString(activity, ResourceIds.close));

                DialogHelper.showMessageDialog(activity,
                  HtmlCompat.fromHtml(messageText, 0),
                  dialogArgs,
                  callback);

            }
        }
    }

    /**
     * A null group becomes a new empty group. A receiver not found by account and BIC is added as
     * a new contractor with ids "1". Its bank details are copied from the document, and isBudget
     * is set for payment type 3.
     */
    private void doSaveContractor(String actionId, ContractorsGroup newContractorsGroup) {
        ContractorsGroup contractorsGroup = newContractorsGroup != null ? newContractorsGroup : new ContractorsGroup();
        Contractor contractor = findInGroup(contractorsGroup);

        List<Contractor> contractors = contractorsGroup.contractors;

        if (contractor == null) {
            contractor = new Contractor();
            contractor.setBankRecordId("1");
            contractor.contractorId = "1";
            contractors.add(contractor);
        }

        PaymentOrder paymentOrder = (PaymentOrder)document;
        contractor.account = paymentOrder.receiverAccount;
        contractor.bic = paymentOrder.receiverBic;
        contractor.inn = paymentOrder.receiverInn;
        contractor.fiscalReasonCode = paymentOrder.receiverKpp;
        contractor.bankName = paymentOrder.receiverBankName;
        contractor.corrAccount = paymentOrder.receiverCorrAccount;
        contractor.bankType = paymentOrder.receiverBankType;
        contractor.isBudget = (paymentOrder).paymentType == 3;

        // Email and phone are copied only in automatic mode and only when non-empty, so existing
        // contact data is never blanked.
        if (isNeedSaveWithoutConfirm()) {
            String email = FormUtils.toStringOrDefault(document.getMetaField("Email").value, "");
            String phone = FormUtils.toStringOrDefault(document.getMetaField("Phone").value, "");
            if (!TextUtils.isEmpty(email)) {
                contractor.email = email;
            }

            if (!TextUtils.isEmpty(phone)) {
                contractor.phone = phone;
            }
        }

        String name = ((PaymentOrder)document).receiver;

        // Every contractor in the group, not only the matched one, gets the receiver name as its
        // short name.
        for(Contractor contractor2 : contractors) {
            contractor2.nameShort = name;
        }

        Bundle extras = new Bundle();
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        extras.putString("ActionID", actionId);
        extras.putString("CONTRACTORS_EDIT_ACTION_TYPE", "SAVE");
        extras.putParcelable("CONTRACTORS_GROUP", contractorsGroup);
        showProgress(actionId);

        // Unlike the other workers, this holder id is built from the action id and document type,
        // not a timestamp.
        String dataHolderId = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker." + actionId + "." + document.getDocumentType();
        ((BaseFragment)context).rootView.setTag(dataHolderId);
        ((BaseFragment)context).rootView.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(context, dataHolderId,
          bankData, 133, extras);
    }

    /**
     * Asks the user to confirm the save; the callback carries the action id and group and leads to
     * onSaveContractorConfirmed.
     */
    private void saveContractorIfConfirmed(String actionId, ContractorsGroup newContractorsGroup, int messageId) {
        Bundle dialogArgs = FragmentStringUtils.bundleOf(
          "Text", ResourceStrings.getString(((Fragment) context).getContext(), messageId)
        );

        dialogArgs.putString("labelButtonPositive", ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.dialogOK));
        dialogArgs.putString("labelButtonNegative", ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.cancel));
        DialogHelper.showMessageDialog((AppCompatActivity) ((Fragment) context).getActivity(), null, dialogArgs,
          new ElbeTorCallback(this, actionId, newContractorsGroup, 3));
    }

    /**
     * Returns the first contractor whose account and BIC equal the receiver's; a null or empty
     * group gives null.
     */
    private Contractor findInGroup(ContractorsGroup newContractorsGroup) {
        if (newContractorsGroup != null) {

            List<Contractor> contractors = newContractorsGroup.contractors;

            if (!contractors.isEmpty()) {

                PaymentOrder paymentOrder = (PaymentOrder)document;

                String acount = paymentOrder.receiverAccount;
                String bic = paymentOrder.receiverBic;

                for (Contractor contractor : contractors) {
                    if (acount.equals(contractor.account) && bic.equals(contractor.bic)) {
                        return contractor;
                    }
                }
            }
        }

        return null;
    }

    private boolean isNeedSaveWithoutConfirm() {
        String doNotifyValue = FormUtils.toStringOrDefault(document.getMetaField("DoNotifyContractor").value, "");
        // Only the exact string "1" enables saving without confirmation; a missing meta value
        // becomes "".
        if ("1".equals(doNotifyValue)) {
            return true;
        }

        return false;
    }

    /**
     * A null group means no such contractor, so it must be saved. Otherwise saving is needed when
     * no contractor matches account, BIC and correspondent account, or when any contractor's short
     * name differs from the receiver name, ignoring case.
     */
    private boolean needSaveContractorsGroup(ContractorsGroup newContractorsGroup) {
        // нет такого контрагента
        if (newContractorsGroup == null) {
            return true;
        }

        PaymentOrder paymentOrder = (PaymentOrder)document;

        String acount = paymentOrder.receiverAccount;
        String bic = paymentOrder.receiverBic;
        String name = paymentOrder.receiver;
        String corrAccount = paymentOrder.receiverCorrAccount;

        boolean areThereAcountBicCorr = false;
        boolean areThereName = true;

        List<Contractor> contractors = newContractorsGroup.contractors;

        for(Contractor contractor : contractors) {
            if (areThereName && !name.equalsIgnoreCase(contractor.nameShort)) {
                areThereName = false;
            }

            // TextUtils.equals treats two null correspondent accounts as equal. Example: one
            // contractor with matching account, BIC and corr account and name "ALPHA" against
            // receiver "Alpha" gives false, so nothing is saved; an empty group gives true.
            if (!areThereAcountBicCorr  && acount.equals(contractor.account) && bic.equals(contractor.bic) && TextUtils.equals(corrAccount, contractor.corrAccount)) {
                areThereAcountBicCorr = true;
            }

        }

        return !areThereAcountBicCorr || !areThereName;
    }

    @Override
    public void onRequestFailed(Bundle originalRequest ,String errorMessage, String errorBody) {
        // Failures follow the same worker type and detached-activity rules as onRequestDone.
        int data_type = originalRequest.getInt("WORKER_DATA_TYPE");
        AppCompatActivity activity = (AppCompatActivity)((Fragment)context).getActivity();
        if (activity == null) return;
        if (data_type == 189) {

            DialogHelper.showToast(activity, errorMessage);
            hideProgress();
            String actionId = originalRequest.getString("ActionID", "");
            // A failed contractor lookup shows a toast and goes on with the base action, so
            // signing does not depend on the lookup.
            onRequestDoneContinue(actionId, null);

        } else if (data_type == 133) {

            hideProgress();

            String messageText = ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.receiverSaveFailed);
            messageText = messageText.concat("\n").concat(errorMessage);
            // When the request has an action id, the original request bundle gets the message and
            // button labels and is reused as the dialog arguments; choosing OK goes on through
            // onRequestFailedDialogResult.
            if (originalRequest.containsKey("ActionID")) {
                originalRequest.putString("Text", messageText);
                originalRequest.putString("labelButtonPositive", ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.dialogOK));
                originalRequest.putString("labelButtonNegative", ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.cancel));
                DialogHelper.showMessageDialog(activity, null, originalRequest,
                  new SectionsCallback(12, this, originalRequest));
            } else {
                DialogHelper.showInfo(activity, messageText);
            }

        } else if (data_type == 334) {
            // A commission failure only shows an alert, so the action stops and commissionShowed
            // stays as it was.
            hideProgress();
            String messageText = ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.commissionError);
            DialogHelper.showAlertDialog(activity, messageText, null, null);

        }
    }

    /**
     * The static methods below are entry points for dialog callbacks; each forwards to the
     * matching handler method of the instance it is given.
     */
    public static void handleCommissionDialogResult(PaymentOrderActionsHandler handler, String actionId,
                                                    Bundle callbackBundle, boolean confirmResult) {
        handler.onCommissionDialogResult(actionId, callbackBundle, confirmResult);
    }

    public static void handleRequestFailedDialogResult(PaymentOrderActionsHandler handler, Bundle callbackBundle,
                                                       Bundle dialogBundle, boolean result) {
        handler.onRequestFailedDialogResult(callbackBundle, dialogBundle, result);
    }

    public static void handleCommissionProgressCancelled(PaymentOrderActionsHandler handler, Bundle callbackBundle) {
        handler.onCommissionProgressCancelled(callbackBundle);
    }

    public static void handleSaveContractorConfirmed(PaymentOrderActionsHandler handler, String actionId,
                                                     ContractorsGroup newContractorsGroup, Bundle callbackBundle,
                                                     boolean confirmResult) {
        handler.onSaveContractorConfirmed(actionId, newContractorsGroup, callbackBundle, confirmResult);
    }

    public static void handleRequestDoneContinue(PaymentOrderActionsHandler handler, String actionId, Bundle args) {
        handler.onRequestDoneContinue(actionId, args);
    }

    private void onCommissionProgressCancelled(Bundle callbackBundle) {
        ((Fragment)context).getView().setTag(null);
        hideProgress();
    }

    private void onCommissionDialogResult(String actionId, Bundle callbackBundle, boolean confirmResult) {
        // Confirming sets the flag and runs doAction again, which now skips the commission step;
        // declining stops the action.
        if (confirmResult) {
            commissionShowed = true;
            doAction(actionId);
        }
    }

    private void onRequestFailedDialogResult(Bundle callbackBundle, Bundle dialogBundle, boolean result) {
       // OK goes on with the base action, using the action id stored in the request bundle; cancel
       // stops it.
       if (result) {
           String actionId = callbackBundle.getString("ActionID", "");
           super.doAction(actionId);
       }
    }

    private void onRequestDoneContinue(String actionId, Bundle args) {
        super.doAction(actionId);
    }

    public void onSaveContractorConfirmed(String actionId, ContractorsGroup newContractorsGroup,
                                           Bundle callbackBundle, boolean confirmResult) {
        // Confirming saves the contractor, and the save result continues the action; declining
        // goes straight to the base action without saving.
        if (confirmResult) {
            doSaveContractor(actionId, newContractorsGroup);
        } else {
            super.doAction(actionId);
        }

    }
}
