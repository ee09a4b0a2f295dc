/*
 * Shows a paged list of currency transfers mixed with per-currency total headers, plus an optional
 * load-more footer. getItemViewType picks the row kind and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills headers from AmountTotals and hands transfers to
 * CurTransferViewHolder. The header side margin is read when the adapter is attached to a
 * RecyclerView and applied to each header view created afterwards.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import app.history.viewholder.CurTransferViewHolder;
import app.model.AmountTotals;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;

public final class CurTransferAdapter extends AccumulatingListAdapter {
    /**
     * Side margin in pixels for header rows; it stays 0 until onAttachedToRecyclerView runs.
     */
    public int headerMargin;

    public CurTransferAdapter(int interval) {
        super(interval);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the load-more footer, only at the last position while showFooter is set; type
        // 3 is an AmountTotals header; any other item is type 0. Example: with 6 items and
        // showFooter true, position 5 is the footer.
        return position == this.getItemCount() - 1 && this.showFooter ? 1 : (this.getItem(position) instanceof AmountTotals ? 3 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        this.headerMargin = rv.getResources().getDimensionPixelSize(DimenRes.page_side_margin);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        // Footer rows need no binding and return here.
        if(viewType != 0) {
            if(viewType != 3) {
                return;
            }

            AmountTotals amountTotals = (AmountTotals)this.getItem(position);
            CurTransferHeaderViewHolder curTransferHeaderViewHolder = (CurTransferHeaderViewHolder)holder;
            String currentMasterIsoCode = AccountUtils.getCurrentMasterIsoCode();
            int balanceVisibility;
            if(amountTotals.balanceAmount != null) {
                // A zero balance gets no sign and any other balance gets "-", e.g. 0.0 gives null
                // and 120.5 gives "-". The amount is formatted in the current master ISO code,
                // while amountTotals.currency is only shown as text.
                String sign = amountTotals.balanceAmount.doubleValue() == 0.0 ? null : "-";
                CurrencyUtils.setAmountText((TextViewMasked)curTransferHeaderViewHolder.binding.fourth, amountTotals.balanceAmount, sign, currentMasterIsoCode);
                balanceVisibility = View.VISIBLE;
            }
            else {
                // Without a balance amount, the amount view is GONE.
                balanceVisibility = View.GONE;
            }

            ((StyledAppCompatTextView)curTransferHeaderViewHolder.binding.third).setText(amountTotals.currency);
            ((TextViewMasked)curTransferHeaderViewHolder.binding.fourth).setVisibility(balanceVisibility);
            ((TextViewMasked)curTransferHeaderViewHolder.binding.second).setVisibility(View.GONE);
            return;
        }

        CurTransferViewHolder curTransferViewHolder = (CurTransferViewHolder)holder;
        curTransferViewHolder.bindCurTransfer(((CurTransfer)this.getItem(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
            case 1: {
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.documents_header_list_item, parent, false);
                // Because the view was inflated with the parent, its params are
                // RecyclerView.LayoutParams and can take side margins.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
                params.rightMargin = this.headerMargin;
                params.leftMargin = this.headerMargin;
                return new CurTransferHeaderViewHolder(view);
            }
            default: {
                return new CurTransferViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_transfer_list_item, parent, false));
            }
        }
    }
}
