/*
 * Lists templates, with a load-more row as view type 1. TemplateViewHolder binds each template
 * row, and the row gets click handling only when a DealItemClickListener is set. The superclass
 * bind then runs for the row.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CreditContractBinding;
import com.valritix.mbcphone.structures.Template;
import app.history.viewholder.TemplateViewHolder;
import app.callbacks.DealItemClickListener;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TemplateAdapter extends SelectableItemAdapter {
    public app.ui.list.ItemClickHandler templateClickListener;
    public DealItemClickListener templateListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows skip all binding, including the superclass step.
        if(this.getItemViewType(position) != 1) {
            Object item = this.getItem(position);
            TemplateViewHolder templateViewHolder = (TemplateViewHolder)holder;
            templateViewHolder.bind(((Template)item));
            // The root carries its position under the ITEM_INDEX tag key, so the shared
            // templateClickListener can tell which row was tapped. Without a templateListener, no
            // click listener is attached here.
            if(this.templateListener != null) {
                CreditContractBinding binding = templateViewHolder.binding;
                ((LinearLayout)binding.root).setTag(ViewIds.ITEM_INDEX, position);
                ((LinearLayout)binding.root).setOnClickListener(this.templateClickListener);
            }

            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType != 1 ? new TemplateViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.template_list_item, parent, false)) : new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
    }
}
