/*
 * Handles the actions menu of an investment deal document, on top of the shared
 * `DocumentActionsHandler`. `buildActionsList` trims the inherited list by petition status and
 * archive flag. `doAction` sends some ids to local screens (requisites, statement export, revoke)
 * or to a confirmation dialog, and the rest to scenarios or the base handler. For signing,
 * sending, forwarding and archiving, the scenario gets a petition built from the deal's Petition*
 * fields instead of the deal itself. The inherited `document`, `bankData`, `actions` and `context`
 * are shared by all methods.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ExportActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import app.model.BankData;
import app.model.ConfigKey;
import app.model.DocAction;
import app.parse.FragmentStringUtils;
import app.util.DialogHelper;
import app.document.actions.DateUtils;
import app.document.actions.DocumentActionHelper;
import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.auth.ui.MenuSection;
import app.signing.flow.ScreenMode;
import app.forms.FormContext;

public class InvestmentDealActionsHandler extends DocumentActionsHandler {

    public InvestmentDealActionsHandler(FormContext context, BankData bankData) {
        super(context, bankData);
    }


    // построение списка возможных действий
    @Override
    public void buildActionsList() {
        // The base list is built first, and removals happen only when it produced a non-null
        // `actions`.
        super.buildActionsList();
        if (actions != null) {
            // Status 39 drops `SIGN_AND_SEND`, status 42 drops `SEND`, and any other status keeps
            // both.
            switch (document.getIntValue("PetitionStatus")) {
                case 39:
                    actions.removeAction("SIGN_AND_SEND");
                    break;
                case 42:
                    actions.removeAction("SEND");
                    break;
            }

            // A deal already flagged `InArchive` = 1 does not offer `MOVE_TO_ARCHIVE`.
            if (document.getIntValue("InArchive") == 1) {
                actions.removeAction("MOVE_TO_ARCHIVE");
            }
        }
    }

    @Override
    public boolean isEditForm() {
        // Returns false for every deal.
        return false;
    }

    @Override
    public void doAction(String actionId) {
        // `REFUSE` reaches its scenario only after confirmation, while `RENAME` and
        // `MOVE_TO_ARCHIVE` start theirs directly. Unknown ids fall through to the base handler.
        switch (actionId) {
            case "REQUISITES":
                showRequisites();
                break;
            case "STATEMENT":
                showExportStatement();
                break;
            case "REFUSE":
                showConfirmRefuseDialog(actionId);
                break;
            case "REVOKE":
                showRevokeInvestment();
                break;
            case "RENAME":
            case "MOVE_TO_ARCHIVE":
                launchActionScenario(actionId);
                break;
            default:
                super.doAction(actionId);
        }
    }

    @Override
    public void launchActionScenario(String actionId) {
        // Scenarios always start in LIST mode, and the subject may be a petition rebuilt from the
        // deal.
        ScreenMode formMode = ScreenMode.LIST;
        BaseDocument actionSubject = getDocumentForScenario(actionId);
        ActionScenario scenario = DocumentActionHelper.createActionScenario(actionSubject, formMode, actionId);
        scenarioLauncher.launch(scenario);
    }

    @Override
    public void showActionsChooseDialog() {
        // The form context is used as a `Fragment`. Without an attached activity no dialog is
        // shown.
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        // The dialog lists whatever `buildActionsList` left in `actions`.
        ActionsDialog menuDialog = new ActionsDialog(activity, actions.actions, 1);
        // The dialog's deal mode hands the chosen action to the callback's target.
        menuDialog.listener = new MultiTargetCallback(10, this);
        menuDialog.show();
    }

    /**
     * Forwards the chosen action's name to `doAction`.
     */
    private void onActionChosen(DocAction action) {
        doAction(action.actionName);
    }

    private void showConfirmRefuseDialog(String actionId) {
        Bundle params = new Bundle();
        // The confirmation text is the `dialogConfirmDeleteProduct` resource.
        params.putString("Text", ResourceStrings.getString(((Fragment) context).getContext(), ResourceIds.dialogConfirmDeleteProduct));
        DialogHelper.showMessageDialog(
                (AppCompatActivity) ((Fragment) context).getActivity(),
                null,
                params,
                (extras, isCallback) -> onRefuseConfirmed(actionId, extras, isCallback)
        );
    }

    private void showExportStatement() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        // The account is looked up by the deal's `Account` number within the deal's customer. If
        // none is found, an alert with type-specific text is shown and the method stops.
        String customerId = document.customerBankRecordId;
        String accountNo = document.getStringValue("Account");
        BaseStructure account = bankData.findAccountInCustomer(accountNo, customerId);
        if (account == null) {
            DialogHelper.showAlertDialog(activity, getAccountNoAvailableText(activity), null, null);
            return;
        }

        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        // `isExport` is true unless the `DOWNLOAD` setting for "Statement" equals "1". A "1" sends
        // `DOWNLOAD`, and anything else sends `EXPORT`.
        boolean isExport = !FragmentStringUtils.settingEquals(ConfigKey.DOWNLOAD, settings, "Statement", "1");

        Long fromDate = document.getLongValue("PlacementPeriodStartDate");
        Long toDate = null;
        // Example: with no start date the period is today to today. With a start date but no end
        // date it runs from the start to today. With both, the document's dates are used.
        if (fromDate == null) {
            // дата начала не указана, по умолчанию берётся текущий день
            fromDate = DateUtils.getTodayMillis();
        } else {
            toDate = document.getLongValue("PlacementPeriodEndDate");
        }
        if (toDate == null) {
            toDate = DateUtils.getTodayMillis();
        }
        Intent intent = new Intent(activity, ExportActivity.class);
        intent.putExtra("ExportType", "Statement");
        // Both bounds are passed as decimal millisecond strings.
        intent.putExtra("StartDatePeriod", String.valueOf(fromDate));
        intent.putExtra("EndDatePeriod", String.valueOf(toDate));
        intent.putExtra("AccountID", account.documentId);
        intent.putExtra("ActionID" , isExport ? "EXPORT" : "DOWNLOAD");
        activity.startActivity(intent);
    }

    private void showRequisites() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }

        String customerId = document.customerBankRecordId;
        String accountNo = document.getStringValue("Account");
        // Same account lookup as the statement export, but it opens the requisites section of
        // `ContainerActivity`.
        BaseStructure account = bankData.findAccountInCustomer(accountNo, customerId);
        if (account == null) {
            DialogHelper.showAlertDialog(activity, getAccountNoAvailableText(activity), null, null);
        } else {
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.putExtra("AccountID", account.documentId);
            intent.putExtra("TARGET_FRAGMENT", MenuSection.REQUISITES);
            activity.startActivity(intent);
        }
    }

    // Отзыв вклада
    private void showRevokeInvestment() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        // Revocation opens a new cancellation form whose `CancelDocument` is the petition rebuilt
        // from the deal, launched through `documentFormLauncher`.
        BaseDocument petition = createPetitionFromDeal();
        Intent intent = new Intent(activity, CancellationRequestFormActivity.class);
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("CancelDocument", petition);
        documentFormLauncher.launch(intent);
    }

    private String getAccountNoAvailableText(Context context) {
        // "MinBalance" selects the NSO text; other deal types get the deposit text.
        int key = "MinBalance".equals(document.getDocumentType())
                ? ResourceIds.nsoAccountNotAvailable
                : ResourceIds.depositAccountNotAvailable;

        return ResourceStrings.getString(context, key);
    }

    // Создание Petition из Deal
    private BaseDocument createPetitionFromDeal() {
        // `ProductType` picks the class: `NewDepositPetition` gives `IssueDepositPetition`, and
        // any other value, null included, gives `IssueNsoPetition`. Only the identity fields (id,
        // date, number, status, customer and branch) are copied.
        String docType = document.getStringValue("ProductType");
        String id = document.getStringValue("PetitionBankRecordId");
        Long date = document.getLongValue("PetitionDate");
        String num = document.getStringValue("PetitionNumber");
        int status = document.getIntValue("PetitionStatus");

        IssueInvestmentPetition doc;
        if ("NewDepositPetition".equals(docType)) {
            doc = new IssueDepositPetition();
        } else {
            doc = new IssueNsoPetition();
        }
        doc.setBankRecordId(id);
        doc.setDocumentDate(date);
        doc.setDocumentNumber(num);
        doc.setStatus(status);
        doc.setCustomerBankRecordId(document.customerBankRecordId);
        doc.setBranchBankRecordId(document.branchBankRecordId);

        return doc;
    }

    // Для некоторых действий нужна заявка, созданная по сделке, а не сама сделка
    private BaseDocument getDocumentForScenario(String actionId) {
        BaseDocument result;
        // These five ids act on the rebuilt petition, and every other id acts on the deal
        // document.
        switch (actionId) {
            case "REMOVE_SIGN":
            case "SIGN_AND_SEND":
            case "DOCUMENT_FORWARD":
            case "SEND":
            case "MOVE_TO_ARCHIVE":
                result = createPetitionFromDeal();
                break;

            default:
                result = document;
                break;
        }
        return result;
    }

    //Подтверждение отказа
    private void onRefuseConfirmed(String actionId, Bundle extras, boolean isCallback) {
        // The refuse scenario starts only when the dialog reports `isCallback` as true. Otherwise
        // nothing happens.
        if (isCallback) {
            launchActionScenario(actionId);
        }
    }




}
