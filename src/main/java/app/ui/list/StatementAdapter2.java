/*
 * Shows a paged list of operations mixed with totals headers and an optional load-more footer.
 * getItemViewType picks the row kind and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills headers from AmountTotals and passes operations to OperationViewHolder.
 * Header amounts use the currency of the account that accountProvider names, looked up in the bank
 * data held by MBSClient.instance.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import app.filter.state.FilterState2;
import app.history.viewholder.OperationViewHolder;
import app.model.AmountTotals;
import app.model.BankData;
import app.resources.LayoutIds;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;

public final class StatementAdapter2 extends AccumulatingListAdapter {
    /**
     * Must be set before any totals header is bound; while it is null, binding a header throws
     * NullPointerException.
     */
    public FilterState2 accountProvider;

    public StatementAdapter2(int interval) {
        super(interval);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the load-more footer at the last position while showFooter is set, type 2 is
        // an AmountTotals header, and type 0 is an operation.
        return position == this.getItemCount() - 1 && this.showFooter ? 1 : (this.getItem(position) instanceof AmountTotals ? 2 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String currencyExact;
        int viewType = this.getItemViewType(position);
        if(viewType != 0) {
            if(viewType != 2) {
                return;
            }

            // The account's ISO code is looked up on every header bind, and "RUR" is used when
            // none is found.
            String currentMasterAccount = AccountUtils.getAccountIsoCode(this.accountProvider.getAccountId(), (BankData)MBSClient.instance.pushController.bankData);
            if(currentMasterAccount == null) {
                currencyExact = "RUR";
            }
            else {
                currencyExact = currentMasterAccount;
            }

            AmountTotals amountTotals = (AmountTotals)this.getItem(position);
            ToolbarViewHolder2 totalsHolder = (ToolbarViewHolder2)holder;
            app.worker.WorkerController binding = totalsHolder.binding;
            CurrencyUtils.setTextOrDash((StyledAppCompatTextView)binding.A, amountTotals.currency);
            // Amounts are passed as absolute values with an explicit sign, so income always reads
            // with "+"; e.g. an income of 250.0 is passed as 250.0 with "+".
            if(amountTotals.hasPositiveIncome()) {
                CurrencyUtils.setAmountText((TextViewMasked)binding.y, Math.abs(amountTotals.incomeAmount.doubleValue()), "+", currencyExact);
                ((TextViewMasked)binding.y).setVisibility(View.VISIBLE);
            }
            else {
                ((TextViewMasked)binding.y).setVisibility(View.GONE);
            }

            // The balance is shown with "-" only when hasPositiveBalance holds, and is GONE
            // otherwise. The two remaining amount views below are always hidden for this header.
            if(amountTotals.hasPositiveBalance()) {
                CurrencyUtils.setAmountText((TextViewMasked)binding.B, Math.abs(amountTotals.balanceAmount.doubleValue()), "-", currencyExact);
                ((TextViewMasked)binding.B).setVisibility(View.VISIBLE);
            }
            else {
                ((TextViewMasked)binding.B).setVisibility(View.GONE);
            }

            ((TextViewMasked)binding.z).setVisibility(View.GONE);
            ((TextViewMasked)binding.C).setVisibility(View.GONE);
            return;
        }

        ((OperationViewHolder)holder).bind(((SbpOperation)this.getItem(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
            case 1: {
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
            }
            case 2: {
                return new ToolbarViewHolder2(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_doc_header_list_item, parent, false));
            }
            default: {
                return new OperationViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_operation_list_item, parent, false));
            }
        }
    }
}
