/*
 * Inflates invoice_goods_layout into a FieldsListViewHolder for every view type, leaving item data
 * and binding to the inherited FieldsAdapter.
 */
package app.ui.list;

import android.view.ViewGroup;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

public final class InvoiceGoodsAdapter extends FieldsAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FieldsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.invoice_goods_layout, parent, false));
    }
}
