/*
 * Handles several kinds of callback for the contractor-group list, chosen by type: 0 reloads on an
 * activity result, 1 fetches a tapped group, 2 reloads after a dialog, and any other value (3 is
 * used) restores paging after the progress dialog. Only onDialogResult reads type; which of the
 * other methods runs depends on where the instance was registered. A tap switches the fragment's
 * requestId and listTag to the single-group worker and starts it. The fragment's onRequestDone and
 * onRequestFailed then switch back.
 */
package app.ui.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.document.actions.AccountUtils;
import app.ui.list.ContractorsListAdapter;
import dialog.DialogResultListener;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.ContractorsGroupRequisites;
import app.attachment.upload.ItemClickListener;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import app.resources.ResourceIds;
import app.util.DialogHelper;

public final class ContractorsGroupListener implements ActivityResultCallback, ItemClickListener, DialogResultListener {
    public final int type;
    public final ContractorsGroupListFragment fragment;

    public ContractorsGroupListener(ContractorsGroupListFragment contractorsGroupListFragment, int i) {
        this.type = i;
        this.fragment = contractorsGroupListFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        // -1 is Activity.RESULT_OK; cancelled results leave the list as it is.
        if (activityResult.getResultCode() == -1) {
            ContractorsGroupListFragment contractorsGroupListFragment = this.fragment;
            contractorsGroupListFragment.filter = contractorsGroupListFragment.filter;
            contractorsGroupListFragment.postRefresh();
        }
    }

    @Override // app.attachment.upload.ItemClickListener
    public final void onItemClick(View view, int i) {
        final ContractorsGroupListFragment contractorsGroupListFragment = this.fragment;
        // Taps are ignored once the fragment is detached.
        if (((Fragment) contractorsGroupListFragment.fragment).getActivity() == null) {
            return;
        }
        if (contractorsGroupListFragment.adapter.isValidPosition(i)) {
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) contractorsGroupListFragment.fragment).getActivity();
            ContractorsGroupRequisites tapped = (ContractorsGroupRequisites) ((ContractorsListAdapter) contractorsGroupListFragment.adapter).getItem(i);
            // The progress dialog appears only when the item has a bank record id or an INN, the
            // same condition under which the request below is sent. Its type-3 listener restores
            // paging when the dialog returns a result.
            if (activity != null && !(TextUtils.isEmpty(tapped.bankRecordId) && TextUtils.isEmpty(tapped.inn))) {
                DialogHelper.showTextDialog(activity, ResourceStrings.getString(activity, ResourceIds.dataLoadingInProcess), true, false, new ContractorsGroupListener(contractorsGroupListFragment, 3));
            }
            ContractorsGroupRequisites contractorsGroupRequisites = (ContractorsGroupRequisites) ((ContractorsListAdapter) contractorsGroupListFragment.adapter).getItem(i);
            if ((AppCompatActivity) ((Fragment) contractorsGroupListFragment.fragment).getActivity() != null) {
                String bankRecordId = contractorsGroupRequisites.bankRecordId;
                String inn = contractorsGroupRequisites.inn;
                String kpp = contractorsGroupRequisites.kpp;
                // With neither a bank record id nor an INN there is nothing to query, so the user
                // gets an error toast.
                if (TextUtils.isEmpty(bankRecordId) && TextUtils.isEmpty(inn)) {
                    AppCompatActivity activity2 = (AppCompatActivity) ((Fragment) contractorsGroupListFragment.fragment).getActivity();
                    if (activity2 != null) {
                        DialogHelper.showToast(activity2, ResourceStrings.getString(activity2, ResourceIds.dataLoadingError));
                        return;
                    }
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
                bundle.putString("INN", inn);
                bundle.putString("KPP", kpp);
                bundle.putString("BankRecordID", bankRecordId);
                // Switches the shared request fields to the single-group fetch, which the fragment
                // recognises by 189.
                contractorsGroupListFragment.requestId = 189;
                String sb = contractorsGroupListFragment.listTag = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker."));
                // refreshLayout is tagged here without a null check, so it must already exist when
                // a tap arrives.
                contractorsGroupListFragment.refreshLayout.setTag(sb);
                MBSClient.instance.pushController.startWorker(contractorsGroupListFragment.fragment, contractorsGroupListFragment.listTag, contractorsGroupListFragment.requestInfo, contractorsGroupListFragment.requestId, bundle);
            }
        }
    }

    @Override // dialog.DialogResultListener
    public final void onDialogResult(Bundle bundle) {
        int i = this.type;
        ContractorsGroupListFragment contractorsGroupListFragment = this.fragment;
        switch (i) {
            case 2:
                // Type 2 follows the delete alert and reloads with the current filter.
                contractorsGroupListFragment.filter = contractorsGroupListFragment.filter;
                contractorsGroupListFragment.postRefresh();
                return;
            default:
                // Type 3 (from the progress dialog) and any other type restore paging.
                contractorsGroupListFragment.resetWorker();
                return;
        }
    }
}
