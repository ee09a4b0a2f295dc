/*
 * Lists invoices with a load-more footer. View type 1 gets a LoadMoreViewHolder and no binding,
 * while every other position must hold an Invoice and is bound through
 * InvoiceViewHolder.bindInvoice. Item storage and the type mapping come from SectionedListAdapter.
 */
package app.ui.list;

import android.view.ViewGroup;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.history.viewholder.InvoiceViewHolder;

import com.valritix.mbcphone.structures.Invoice;

public final class InvoiceListAdapter extends SectionedListAdapter {
    public InvoiceListAdapter(int headerLayoutId) {
        super(headerLayoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checking the type here keeps the footer position from being cast to Invoice.
        if (getItemViewType(position) != 1) {
            Invoice invoice = (Invoice) getItem(position);
            ((InvoiceViewHolder) holder).bindInvoice(invoice);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
        }
        return new InvoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.invoice_list_item, parent, false));
    }
}
