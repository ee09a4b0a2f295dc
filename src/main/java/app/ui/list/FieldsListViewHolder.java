/*
 * Holder that keeps the row's NonScrollableListView. Unlike the checked lookups elsewhere,
 * findViewById returns null if the layout lacks fieldsList.
 */
package app.ui.list;

import android.view.View;

import com.valritix.mbcphone.view.NonScrollableListView;

import app.resources.ViewIds;

public final class FieldsListViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final NonScrollableListView fieldsList;

    public FieldsListViewHolder(View view) {
        super(view);
        fieldsList = view.findViewById(ViewIds.fieldsList);
    }
}
