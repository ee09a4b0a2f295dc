/*
 * Presents the contractor-group dictionary as a paged, filterable list and lets a tap open one
 * group's details in a dialog. Two request kinds share the requestId and listTag fields: paging
 * (id 116, set by resetWorker) and a single-group fetch (id 189, set by the item-tap listener).
 * The results are routed by the bundle's WORKER_DATA_TYPE, and each 189 result or failure calls
 * resetWorker so that later refreshes page again. ContractorsGroupListener instances with types 0,
 * 1 and 2 handle the activity result, item taps and the alert after a delete.
 */
package app.ui.screens;

import android.os.Parcelable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.AccountUtils;
import app.ui.list.ContractorsListAdapter;
import app.forms.FormContext;
import callbacks.TemplateList;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.view.DividerDecoration;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.filter.ContractorFilter;
import app.util.FormUtils;
import app.screens.BaseFragment;
import app.model.BankData;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.util.DialogHelper;

import java.util.List;

public final class ContractorsGroupListFragment extends BaseListPresenter implements TemplateList {
    /**
     * Passed to the group dialog when a single-group fetch succeeds.
     */
    public final ContractorLinkManager adapter3;
    /**
     * Relaunched screens report back to listener type 0, which reloads the list on RESULT_OK.
     */
    public final ActivityResultLauncher activityLauncher;
    /**
     * When null, empty strings are sent for the search, INN and KPP.
     */
    public ContractorFilter filter;
    /**
     * createView adds bottom padding only when this is non-null.
     */
    public TextView emptyView3;

    public ContractorsGroupListFragment(FormContext formContext, BankData bankData) {
        super(formContext, bankData);
        // Sets up paging before the first load. refreshLayout is tagged only if it already exists.
        resetWorker();
        this.adapter3 = new ContractorLinkManager((BaseFragment) formContext, bankData, this);
        // Registering during construction meets the AndroidX rule that result launchers are
        // registered before the fragment is created.
        activityLauncher = ((Fragment) formContext).registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ContractorsGroupListener(this, 0));
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        this.requestParams.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        BaseBundle baseBundle = this.requestParams;
        ContractorFilter contractorFilter = this.filter;
        baseBundle.putString("Search", contractorFilter != null ? contractorFilter.name : "");
        BaseBundle baseBundle2 = this.requestParams;
        ContractorFilter contractorFilter2 = this.filter;
        baseBundle2.putString("INN", contractorFilter2 != null ? contractorFilter2.inn : "");
        BaseBundle baseBundle3 = this.requestParams;
        ContractorFilter contractorFilter3 = this.filter;
        baseBundle3.putString("KPP", contractorFilter3 != null ? contractorFilter3.kpp : "");
        this.requestParams.putString("DictionaryName", "ContractorsGroupRequisites");
        // The dictionary cache is cleared on every build, so each reload fetches fresh data.
        this.requestParams.putBoolean("ClearDictionaryCache", true);
    }

    public final void dismissProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) this.fragment).getActivity();
        // The activity is null once the fragment is detached, and then there is no dialog to
        // dismiss.
        if (activity != null) {
            DialogHelper.dismissDefaultDialog(activity);
        }
    }

    @Override
    public final void refresh2() {
        this.filter = this.filter;
        // Reloads with the filter already held.
        postRefresh();
    }

    public final void resetWorker() {
        // 116 is the paging request id that onRequestDone treats as a normal list load, unlike
        // 189.
        this.requestId = 116;
        this.listTag = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker.";
        View view = this.refreshLayout;
        if (view != null) {
            view.setTag("com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker.");
        }
    }

    @Override
    public final void setupAdapter() {
        this.adapter = new ContractorsListAdapter(1);
    }

    @Override
    public final void onListRequestDone(Bundle bundle) {
        FragmentActivity activity = ((Fragment) this.fragment).getActivity();
        if (activity == null) {
            return;
        }
        // After a successful delete, an alert is shown. Its listener, type 2, reloads the list
        // when the dialog returns a result.
        dismissProgress();
        DialogHelper.showAlertDialog(activity, ResourceStrings.getString(activity, ResourceIds.contractorSuccessfullyDeleted), bundle, new ContractorsGroupListener(this, 2));
    }

    @Override
    public final synchronized void onLoadDone(Bundle bundle, Object obj) {
        super.onLoadDone(bundle, obj);
        if (this.emptyView != null) {
            boolean z = true;
            // The empty view is shown only when this page is empty and the adapter holds nothing.
            // For example, 0 new rows with 20 already shown keeps it hidden; 0 rows with 0 shown
            // makes it visible.
            if (obj == null || ((List) obj).size() <= 0) {
                z = this.recyclerView.getAdapter().getItemCount() > 0;
            }
            this.emptyView.setVisibility(z ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onRequestDone(Bundle bundle, Object obj) {
        if (bundle.getInt("WORKER_DATA_TYPE") == 189) {
            // Goes back to paging before handling the result, so the next refresh is a list load.
            resetWorker();
            dismissProgress();
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) this.fragment).getActivity();
            ContractorsGroup contractorsGroup = (ContractorsGroup) obj;
            // A null group or one with no contractors gives an error toast and no dialog.
            if (contractorsGroup == null || contractorsGroup.contractors.isEmpty()) {
                AppCompatActivity activity2 = (AppCompatActivity) ((Fragment) this.fragment).getActivity();
                if (activity2 != null) {
                    DialogHelper.showToast(activity2, ResourceStrings.getString(activity2, ResourceIds.dataLoadingError));
                    return;
                }
                return;
            }
            if (activity != null) {
                FormUtils.showContractorsGroupDialog(activity, contractorsGroup, this.adapter3);
                return;
            }
            return;
        }
        onLoadDone(bundle, obj);
    }

    @Override
    public final void onRequestFailed(Bundle bundle, String str, String str2) {
        // A failed single-group fetch also restores paging. Both kinds then go through
        // onLoadFailed.
        if (bundle.getInt("WORKER_DATA_TYPE") == 189) {
            resetWorker();
            dismissProgress();
        }
        onLoadFailed(str, str2);
    }

    @Override
    public final void onListRequestFailed(String str) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) this.fragment).getActivity();
        if (activity == null) {
            return;
        }
        dismissProgress();
        DialogHelper.showToast(activity, str);
    }

    @Override
    public final void startLoading() {
        View view = this.emptyView;
        if (view != null) {
            // Hides any earlier empty notice while the new load runs.
            view.setVisibility(View.GONE);
        }
        super.startLoading();
    }

    @Override
    public final View createView() {
        View createView = super.createView();
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
        builder.spacing = DimenRes.large_plus_horizontal_margin;
        // drawLast also draws the spacing after the final card.
        builder.drawLast = true;
        this.recyclerView.addItemDecoration(builder.build());
        RecyclerView recyclerView = this.recyclerView;
        // Taps go to listener type 1, which starts the single-group fetch.
        recyclerView.addOnItemTouchListener(new TouchInterceptor(recyclerView.getContext(), new ContractorsGroupListener(this, 1)));
        View view = this.recyclerView;
        if (view != null) {
            view.setPadding(0, 0, 0, this.emptyView3 == null ? 0 : view.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));
        }
        return createView;
    }

    /** Position of the item in the shown list, or -1 when it is not there. */
    @Override
    public final int indexOf(Parcelable item) {
        java.util.List items = adapter.getItems();
        return items == null ? -1 : items.indexOf(item);
    }
}
