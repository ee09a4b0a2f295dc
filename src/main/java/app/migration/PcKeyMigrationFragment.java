/*
 * Shows the PC keys that can be migrated and lets the user delete one or open its migration form.
 * Loading takes one of two paths. With push ready, the base list request runs with PC_ACTION
 * keys_list, and onRequestDone turns the key ids in the server's map into an ElbeTor SDK lookup.
 * Without push, the keys are read from the SDK directly. Loaded lists reach onLoadDone through
 * onItems, which also sets the empty view. Deletions go through ConfirmDialogHandler with kind 1.
 */
package app.migration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import app.keys.KeyTask;
import app.bank.SessionService;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.altatro.elbetor.sdk.ElbeTor;

import androidx.activity.result.contract.ActivityResultContracts;
import app.callbacks.DealItemClickListener;
import app.screens.BaseFragment;
import app.keys.KeyScreenHost;
import app.model.BankData;
import app.auth.ui.MenuSection;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.callbacks.CallbackDispatcher;
import app.format.DateFormatter;
import app.ui.list.PckeyListAdapter;
import app.ui.screens.BaseListFragment;
import app.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PcKeyMigrationFragment extends BaseListFragment implements DealItemClickListener, ListCallback {
    /**
     * Registered in the constructor, as AndroidX allows only before the host starts; migration
     * form results go to CallbackDispatcher with code 19.
     */
    public final ActivityResultLauncher registrationLauncher;
    /** Whether push works, so the list loads through the server rather than from the SDK. */
    public boolean pushReady;

    public PcKeyMigrationFragment(BaseFragment baseFragment, BankData bankData) {
        super(baseFragment, bankData);
        this.requestId = 124;
        // Captured once here; loadPage asks isPushReady again on each call rather than reading
        // this field.
        this.pushReady = MBSClient.instance.isPushReady();
        this.requestParams = new Bundle();
        this.registrationLauncher = baseFragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new CallbackDispatcher(19, this));
    }

    @Override
    public final void loadPage() {
        if (MBSClient.instance.isPushReady()) {
            super.loadPage();
            return;
        }
        // without push the keys are read straight from the ElbeTor SDK
        KeyScreenHost payContolServiceHolder = MBSClient.instance.paymentHolder;
        // This fragment, as the ListCallback, is passed into the SDK task with code 23.
        ElbeTor.applyKey(new KeyTask(payContolServiceHolder, this, 23));
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        this.requestParams.putString("PC_ACTION", "keys_list");
    }

    @Override
    public final void deleteItem(int adapterPosition) {
        // On confirmation, ConfirmDialogHandler kind 1 deletes the key at this position through
        // the payment holder.
        DialogHelper.showMessageDialog((AppCompatActivity) ((Fragment) this.fragment).getActivity(), ResourceStrings.getString(((Fragment) this.fragment).getContext(), ResourceIds.areYouSureToDeleteElbetorKey), null, new ConfirmDialogHandler(adapterPosition, 1, this));
    }

    @Override
    public final void onMessage(String str) {
        // A message from the key callback becomes a load failure with no details.
        onLoadFailed(str, null);
    }

    @Override
    public final void onItemClick(int i) {
        PcKeyInfo pcKeyInfo = (PcKeyInfo) ((PckeyListAdapter) this.adapter).getItem(i);
        Intent intent = new Intent();
        intent.setClass(((Fragment) this.fragment).requireContext(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", MenuSection.PC_KEY_MIGRATION_FORM);
        intent.putExtra("PC_KEY_INFO", pcKeyInfo);
        this.registrationLauncher.launch(intent);
    }

    @Override
    public final void onRequestDone(Bundle bundle, Object obj) {
        ArrayList arrayList;
        if (obj != null) {
            // Only the map's keys are used, as key ids for the SDK lookup; its values are ignored.
            arrayList = new ArrayList(((Map) obj).keySet());
        } else {
            arrayList = null;
        }
        KeyScreenHost payContolServiceHolder2 = MBSClient.instance.paymentHolder;
        // With no server result or no ids, onItems(null) ends the load, and the empty view shows
        // unless the adapter already holds items.
        if (arrayList == null || arrayList.isEmpty()) {
            onItems(null);
            return;
        }
        // SessionService with code 18 wraps the id list with this fragment as callback, and
        // KeyTask with code 23 runs it through the SDK.
        ElbeTor.applyKey(new KeyTask(payContolServiceHolder2, new SessionService(payContolServiceHolder2, this, arrayList, 18), 23));
    }

    @Override
    public final void onItems(List list) {
        onLoadDone(this.requestParams, list);
    }

    @Override
    public final void startLoading() {
        // The tag is assigned before super.startLoading, so the base start already sees it.
        this.listTag = DateFormatter.build(new StringBuilder("com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker..keys_list."));
        super.startLoading();
    }

    @Override
    public final void onLoadDone(Bundle bundle, Object obj) {
        boolean hasItems;
        super.onLoadDone(bundle, obj);
        // Example: a null new list while the adapter already holds three keys still counts as
        // having items, so the empty view stays hidden.
        if ((obj != null && ((List) obj).size() > 0) || this.recyclerView.getAdapter().getItemCount() > 0) {
            hasItems = true;
        } else {
            hasItems = false;
        }
        TextView textView = this.emptyView;
        if (textView != null) {
            // View.VISIBLE when nothing is loaded and View.GONE otherwise.
            textView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
            this.emptyView.setText(ResourceStrings.getString(((Fragment) this.fragment).getContext(), ResourceIds.pckeysNotFound));
        }
    }

    @Override
    public final void setupAdapter() {
        // The adapter reports both selections and item clicks back to this fragment.
        this.adapter = new PckeyListAdapter();
        ((PckeyListAdapter) this.adapter).selectionListener = this;
        ((PckeyListAdapter) this.adapter).listener = this;
    }
}
