/*
 * Keeps all of FieldsAdapter's behaviour and only swaps the row layout: each row, whatever its
 * view type, is inflated from check_counterpart_fields_list_layout into a FieldsListViewHolder.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

public final class CheckCounterpartFieldsAdapter extends FieldsAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FieldsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.check_counterpart_fields_list_layout, parent, false));
    }
}
