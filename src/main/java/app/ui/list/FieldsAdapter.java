/*
 * Shows a whole form as one list row and keeps a name-indexed map of its fields. setItems2 stores
 * the top-level fields and flattens nested containers into fieldsMap, which getFields exposes,
 * while onBindViewHolder hands the same list to a FieldListAdapter inside the single row.
 * refreshField reaches that row through the attached RecyclerView, so it relies on
 * onAttachedToRecyclerView having run first.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import listeners.FieldsListener2;
import listeners.FormAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FieldsAdapter extends RecyclerView.Adapter implements FormAdapter {

    public List items2;

    /**
     * Maps a field name to its BaseField; a later field with the same name replaces an earlier
     * one.
     */
    public final HashMap fieldsMap = new HashMap();

    public FieldsListener2 fieldsSource;

    public RecyclerView recyclerView;

    @Override
    public final Map getFields() {
        return fieldsMap;
    }

    // All fields are shown in a single row
    @Override
    public final int getItemCount() {
        // A null list gives no row at all, while an empty list still gives one row.
        return items2 != null ? 1 : 0;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView view) {
        this.recyclerView = view;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FieldsListViewHolder fieldsHolder = (FieldsListViewHolder) holder;
        // A new FieldListAdapter is built on every bind; its items are set after setAdapter and
        // then announced with notifyDataSetChanged.
        FieldListAdapter adapter = new FieldListAdapter(fieldsHolder.fieldsList.getContext(), fieldsSource);
        fieldsHolder.fieldsList.setAdapter(adapter);
        adapter.items = items2;
        adapter.notifyDataSetChanged();
    }

    public final void collectFields(FieldContainer container) {
        // Recurses into nested containers: every child that is not a BaseField is cast to
        // FieldContainer, so each child must be one or the other.
        for (Field2 field : (ArrayList<Field2>) container.children) {
            if (field instanceof BaseField) {
                fieldsMap.put(field.getName(), (BaseField) field);
            } else {
                collectFields((FieldContainer) field);
            }
        }
    }

    public final void refreshField(BaseField field) {
        // The form row is always at position 0; if it is not laid out, findViewByPosition returns
        // null and the call does nothing.
        View v = recyclerView.getLayoutManager().findViewByPosition(0);
        if (v == null) return;
        ((FieldListAdapter) ((NonScrollableListView) v.findViewById(ViewIds.fieldsList)).getAdapter()).highlightField(field);
    }

    public final void setItems2(List items) {
        this.items2 = items;
        // The map is cleared first so fields from a previous list do not linger; top-level items
        // that are neither containers nor BaseFields are skipped.
        fieldsMap.clear();
        if (items != null) {
            for (Field2 field : (List<Field2>) items) {
                if (field instanceof FieldContainer) {
                    collectFields((FieldContainer) field);
                } else if (field instanceof BaseField) {
                    fieldsMap.put(field.getName(), (BaseField) field);
                }
            }
        }

    }
}
