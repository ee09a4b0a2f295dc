/*
 * Runs contractor actions for a hosting fragment: linking a contractor by INN, and for a
 * contractor group creating a payment, opening settlement statements, editing common fields and
 * deleting. Forms started through resultLauncher deliver their results to a MultiActionHandler
 * built around the contractor list (TemplateList). Linking and deleting run background workers
 * through MBSClient's push controller, under a tag put on the fragment's view together with the
 * object that should get the answer. onLinkContractorRequestDone takes a link address, closes the
 * progress dialog and opens the address in a viewer.
 */
package app.ui.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MenuSection;
import app.document.actions.AccountUtils;
import app.resources.ResourceIds;
import app.model.BankData;
import callbacks.TemplateList;
import app.parse.FragmentStringUtils;
import app.screens.BaseFragment;
import app.ui.actions.MultiActionHandler;
import app.util.DialogHelper;
import app.resources.ViewIds;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.ContractorRequisitesActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;

public final class ContractorLinkManager implements ITrafficLightManager {
    public final TemplateList contractorAction;
    public final ActivityResultLauncher resultLauncher;
    /**
     * The BankData passed to every worker; requestStatements also reads the customer's account ids
     * from it.
     */
    public final BankData resultCallback;
    public final BaseFragment host;


    public ContractorLinkManager(BaseFragment baseFragment, BankData bankData, TemplateList templateList) {
        this.host = baseFragment;
        this.resultCallback = bankData;
        this.contractorAction = templateList;
        // The launcher is registered once, here, and reused by every form start; AndroidX refuses
        // registration once the fragment is created, so this object must be built before that.
        this.resultLauncher = baseFragment.registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new MultiActionHandler(7, templateList));
    }

    /**
     * The check half of the interface does nothing here; only linking does any work.
     */
    @Override
    public final void onCheckContractorRequestDone(Bundle bundle) {
    }

    @Override
    public final void onLinkContractorRequestDone(String uriString) {
        Fragment fragment = host;
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
        // TextUtils.isEmpty treats null like "", so without an address only the dialog is closed.
        if (!TextUtils.isEmpty(uriString)) {
            // ACTION_VIEW with the parsed URI lets the system pick the app, for example a browser
            // for an https link.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(uriString));
            fragment.startActivity(intent);
        }
    }

    @Override
    public final void requestCheckContractor(String str) {
    }

    @Override
    public final void requestLinkContractor(String str) {
        Fragment fragment = host;
        // Without a view there is nowhere to put the worker tags, so the request stops before any
        // dialog appears.
        if (fragment.getView() == null) {
            return;
        }
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
        // The tag ends with the INN, for example "...ContractorLinkDataWorker.1234" for INN 1234,
        // so links for different INNs run as separate workers.
        String workerTag = "com.valritix.mbcphone.threads.worker.ContractorLinkDataWorker." + str;
        Bundle bundle = FragmentStringUtils.bundleOf("INN", str);
        // Both tags are set before the worker starts: the plain tag names the worker, and the
        // PresenterObjectTag entry points at this manager.
        fragment.getView().setTag(workerTag);
        fragment.getView().setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.startWorker(this.host, workerTag, this.resultCallback, 106, bundle);
    }

    /** Opens the group's payment requisites; the list is refreshed through the launcher's result. */
    public final void requestCreatePayment(ContractorsGroup group) {
        // A detached fragment has no context to build the intent with, so the call does nothing;
        // the two methods below check the same way.
        if (host.getContext() == null) {
            return;
        }
        Intent intent = new Intent(host.getContext(), ContractorRequisitesActivity.class);
        intent.putExtra("CONTRACTORS_GROUP", group);
        resultLauncher.launch(intent);
    }

    /**
     * Opens the statement in settlements mode: the operations of the current customer's rouble
     * accounts with the group's accounts.
     */
    public final void requestStatements(ContractorsGroup group) {
        if (host.getContext() == null) {
            return;
        }
        // The arrays are parallel: index i holds the i-th contractor's account and its BIC, so
        // they must be read in pairs.
        int size = group.contractors.size();
        String[] accounts = new String[size];
        String[] bics = new String[size];
        for (int i = 0; i < size; i++) {
            Contractor contractor = group.contractors.get(i);
            accounts[i] = contractor.account;
            bics[i] = contractor.bic;
        }
        // Only the current customer's rouble ("RUR") account ids go to the statement.
        int[] accountIds = resultCallback.getAccountGroup(AccountUtils.getCurrentCustomerId()).getAccountIdsByCurrency("RUR", false);
        Intent intent = new Intent(host.getContext(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", MenuSection.STATEMENT);
        intent.putExtra("AccountsIds", accountIds);
        intent.putExtra("CONTRACTORS_ACCOUNTS", accounts);
        intent.putExtra("CONTRACTORS_BICS", bics);
        host.startActivity(intent);
    }

    /** Opens the form of the group's common fields (name, INN, KPP, address). */
    public final void requestEditContractor(ContractorsGroup group) {
        if (host.getContext() == null) {
            return;
        }
        Intent intent = new Intent(host.getContext(), ContractorFormActivity.class);
        intent.putExtra("ActionID", "EDIT");
        intent.putExtra("TYPE", "TYPE_COMMON_FIELDS");
        intent.putExtra("CONTRACTORS_GROUP", group);
        resultLauncher.launch(intent);
    }

    /**
     * Asks for confirmation, then deletes every contractor of the group; the result goes to the
     * list (contractorAction), which reports it.
     */
    public final void requestDeleteContractor(ContractorsGroup group) {
        // getActivity is null once the fragment is detached; then no dialog can be shown and
        // nothing happens.
        AppCompatActivity activity = (AppCompatActivity) host.getActivity();
        if (activity == null) {
            return;
        }
        String text = ResourceStrings.getString(activity, ResourceIds.areYouSureToDeleteContractor);
        DialogHelper.showMessageDialog(activity, text, null, (args, confirmed) -> {
            // Runs when the dialog closes; a refusal, or a view that went away while it was open,
            // stops the deletion.
            if (!confirmed || host.getView() == null) {
                return;
            }
            DialogHelper.showDefaultTextDialog((AppCompatActivity) host.getActivity());
            // One id per contractor in group order; an empty group sends an empty array.
            String[] ids = new String[group.contractors.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = group.contractors.get(i).bankRecordId;
            }
            Bundle request = new Bundle();
            request.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
            request.putString("CONTRACTORS_EDIT_ACTION_TYPE", "DELETE");
            request.putStringArray("BankRecordIDs", ids);
            request.putParcelable("CONTRACTORS_GROUP", group);
            // The tag names the group's INN, so deletions of different groups run as separate
            // workers; 133 is the contractors edit request.
            String workerTag = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker." + group.getInn();
            host.getView().setTag(workerTag);
            // Unlike linking, the answer goes to the list (contractorAction), not to this manager.
            host.getView().setTag(ViewIds.PresenterObjectTag, contractorAction);
            MBSClient.instance.pushController.startWorker(host, workerTag, resultCallback, 133, request);
        });
    }
}
