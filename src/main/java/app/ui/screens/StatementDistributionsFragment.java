/*
 * Shows the statement distributions of one account and lets the user open or delete them.
 * accountId must be set before loading: it goes into the request parameters and into the worker
 * tag, so each account gets its own list. A click opens the edit form; deleting first asks for
 * confirmation through a dialog handler, and onDocumentDeleted later removes the item and shows
 * the empty view once the list runs out. setupAdapter registers this fragment as the adapter's
 * selection listener and controller.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.callbacks.DealItemClickListener;
import app.forms.FormContext;
import app.model.BankData;
import app.migration.ConfirmDialogHandler;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.ui.list.StatementDistributionsAdapter;
import app.util.DialogHelper;

import com.valritix.mbcphone.activities.StatementDistributionFormActivity;
import com.valritix.mbcphone.structures.StatementDistribution;

import java.util.List;

public final class StatementDistributionsFragment extends BaseListFragment implements DealItemClickListener {

    public int accountId;
    public TextView distributionsEmptyView;

    public StatementDistributionsFragment(FormContext fragment, BankData requestInfo) {
        super(fragment, requestInfo);
    }

    @Override
    public final void buildRequestParams() {
        super.buildRequestParams();
        requestParams.putInt("AccountID", accountId);
    }

    @Override
    public final void deleteItem(int adapterPosition) {
        Bundle tmp = new Bundle();
        BaseFragment fr = (BaseFragment) fragment;
        tmp.putString("Text", ResourceStrings.getString(fr.getActivity(), ResourceIds.areYouSureToDeleteStatementDistribution));
        // The confirmation is handed to ConfirmDialogHandler with the item position, code 4 and
        // this fragment; the deletion itself is not started here.
        DialogHelper.showMessageDialog((androidx.appcompat.app.AppCompatActivity) fr.getActivity(), null, tmp, new ConfirmDialogHandler(adapterPosition, 4, this));
    }

    @Override
    public final void onItemClick(int position) {
        // The position indexes straight into the adapter's items, so it must be within the current
        // list.
        StatementDistribution deal = (StatementDistribution) ((StatementDistributionsAdapter) adapter).items.get(position);
        BaseFragment fr = (BaseFragment) this.fragment;
        Intent intent = new Intent(fr.getContext(), StatementDistributionFormActivity.class);
        intent.putExtra("Document", deal);
        intent.putExtra("ActionID", "EDIT");
        intent.putExtra("AccountID", accountId);
        // Request code 15 lets the host fragment recognise the result of the edit form.
        fr.startActivityForResult(intent, 15);
    }

    @Override
    public final void startLoading() {
        listTag = "com.valritix.mbcphone.threads.worker.StatementDistributionListDataWorker." + accountId;
        super.startLoading();
    }

    @Override
    public final synchronized void onLoadDone(Bundle requestParams, Object result) {
        super.onLoadDone(requestParams, result);

        // A null or empty result shows the distributions empty view.
        boolean notEmpty = result != null && ((List) result).size() > 0;
        if (distributionsEmptyView != null) {
            distributionsEmptyView.setVisibility(notEmpty ? View.GONE : View.VISIBLE);
        }
    }

    public final void setProgressVisible(boolean visible) {
        // Without an attached activity no dialog can be shown or dismissed, so the call does
        // nothing.
        if (((BaseFragment)fragment).getActivity() == null) {
            return;
        }

        if (visible) {
            DialogHelper.showDefaultTextDialog((androidx.appcompat.app.AppCompatActivity) ((BaseFragment)fragment).getActivity());
        } else {
            DialogHelper.dismissDefaultDialog((androidx.appcompat.app.AppCompatActivity) ((BaseFragment)fragment).getActivity());
        }
    }

    public final void onDocumentDeleted(Bundle params) {
        // The progress dialog is closed first, even if the deleted item is not found below.
        setProgressVisible(false);

        StatementDistribution deal = (StatementDistribution) params.getParcelable("Document");
        StatementDistributionsAdapter dealsAdapter = (StatementDistributionsAdapter) adapter;

        // The item is looked up by equality; if it is not in the list (index -1) the list is left
        // as is, but the empty check still runs.
        dealsAdapter.selectedItems.remove(deal);
        int pos = dealsAdapter.items.indexOf(deal);
        if (pos >= 0) {
            dealsAdapter.items.remove(pos);
            dealsAdapter.notifyItemRemoved(pos);
            // Rebinds the rows after the removed one so their positions update; removing position
            // 2 and leaving 4 items notifies 2 rows starting at 2.
            dealsAdapter.notifyItemRangeChanged(pos, dealsAdapter.items.size() - pos);
        }
        if (distributionsEmptyView != null && adapter.getItemCount() == 0) {
            distributionsEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void setupAdapter() {
        StatementDistributionsAdapter dealsAdapter = new StatementDistributionsAdapter();
        dealsAdapter.clickListener3 = new app.ui.list.ItemClickHandler(11, dealsAdapter);
        adapter = dealsAdapter;
        dealsAdapter.selectionListener = this;
        dealsAdapter.selectionController = this;
    }

    @Override
    public final View createView() {
        View result = super.createView();
        BaseFragment fragment = (BaseFragment) this.fragment;
        // Zero top and side padding, plus bottom padding so the last card clears the bottom edge.
        recyclerView.setPadding(0, 0, 0, fragment.getResources().getDimensionPixelSize(DimenRes.last_card_bottom_padding));
        return result;
    }

}
