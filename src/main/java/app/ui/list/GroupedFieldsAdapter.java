/*
 * Shows form fields as cards, one card per visible group, each holding a non-scrolling list of its
 * fields. setFields stores the grouped and full field maps, indexes containers by name and fields
 * by hint text, then regroup copies into visibleGroups only the groups marked expanded, in the
 * grouped map's comparator order. Card positions are indexes into visibleGroups' key order, so
 * binding, indexOfGroup and refreshField all depend on it staying unchanged between regroup calls.
 * refreshField highlights a field in place when its card is on screen, or requests a rebind of
 * that card otherwise.
 */
package app.ui.list;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.DictionaryListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class GroupedFieldsAdapter extends RecyclerView.Adapter implements FormAdapter {
    /**
     * Shared by every card's header arrow; each arrow is tagged with its card position.
     */
    public final app.ui.list.ItemClickHandler iconClickListener = new app.ui.list.ItemClickHandler(5, this);
    public SortedMap groupedFields;
    /**
     * Subset of groupedFields holding only expanded groups; null until setFields, which makes
     * getItemCount return 0.
     */
    public TreeMap visibleGroups;
    public Map allFields;
    public HashMap fieldsById;
    public DictionaryListener fieldsListener;
    /**
     * Held only while attached; refreshField does nothing once this is null.
     */
    public RecyclerView recyclerView;
    public Handler mainHandler;
    public FieldsListener2 changeListener;
    public Map dependentFields;

    @Override
    public int getItemCount() {
        return visibleGroups == null ? 0 : visibleGroups.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        this.mainHandler = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.document_fields_group_card, parent, false);
        return new ContextActionListener(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ContextActionListener holder = (ContextActionListener) viewHolder;
        // The key list is rebuilt on each bind to index the TreeMap; a position maps to the same
        // group only while visibleGroups is unchanged.
        final GroupField key = (GroupField) new ArrayList<>(visibleGroups.keySet()).get(position);
        final app.ui.binding.PanelBinding binding = holder.binding;
        ((StyledLinearLayout) binding.A).setVisibility(TextUtils.isEmpty(key.hint) ? View.GONE : View.VISIBLE);
        ((NonScrollableListView) binding.z).setVisibility(key.collapsed ? View.GONE : View.VISIBLE);
        // Header parts are set only when there is a hint; a card without a hint has its whole
        // header hidden above.
        if (!TextUtils.isEmpty(key.hint)) {
            ((StyledAppCompatTextView) binding.B).setText(key.hint.toUpperCase());
            // Non-collapsible groups get a null click listener below, so a recycled card cannot
            // keep the previous card's arrow handler.
            app.util.AppViewUtils.updateExpandArrow((ImageView) binding.y, key.collapsed);
            ((ImageView) binding.y).setTag(ViewIds.ITEM_INDEX, Integer.valueOf(position));
            ((ImageView) binding.y).setOnClickListener(key.collapsible ? iconClickListener : null);
        }
        final List items = (List) visibleGroups.get(key);
        // A new field adapter is made per bind, wired to the shared change and dictionary
        // listeners; items is the group's own list from groupedFields, not a copy.
        final FieldListAdapter adapter = new FieldListAdapter(((NonScrollableListView) binding.z).getContext(), changeListener);
        adapter.fieldListener = fieldsListener;
        ((NonScrollableListView) binding.z).setAdapter(adapter);
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    public final int indexOfGroup(GroupField group) {
        // Returns -1 for a group not in visibleGroups, including any group not marked expanded.
        return new ArrayList<>(visibleGroups.keySet()).indexOf(group);
    }

    public final void refreshField(Field2 field) {
        final int groupIndex = indexOfGroup(field.getGroup());
        if (groupIndex < 0 || recyclerView == null) {
            return;
        }
        // findViewByPosition returns null for a card that is not laid out, for example one
        // scrolled off screen.
        final View view = recyclerView.getLayoutManager().findViewByPosition(groupIndex);
        if (view == null) {
            // RecyclerView rejects change notifications while computing layout, so in that case
            // this update is dropped; otherwise the card is rebound later.
            if (!recyclerView.isComputingLayout()) {
                notifyItemChanged(groupIndex);
            }
            return;
        }
        final NonScrollableListView listView = view.findViewById(ViewIds.fieldsList);
        final FieldListAdapter adapter = (FieldListAdapter) listView.getAdapter();
        // For a card on screen the field is highlighted through the card's own list adapter,
        // without rebinding the card.
        adapter.highlightField(field);
    }

    @Override
    public final Map getFields() {
        return allFields;
    }

    public final void setFields(SortedMap groupedFields, Map fields) {
        this.groupedFields = groupedFields;
        this.allFields = fields;
        // Rebuilt on each call and keyed by container name; a container already stored as a value
        // is skipped.
        this.fieldsById = new HashMap();
        for (BaseField field : (Collection<BaseField>) allFields.values()) {
            if (field.container != null && !fieldsById.containsValue(field.container)) {
                fieldsById.put(field.container.name, field.container);
            }
            if (!TextUtils.isEmpty(field.hintText)) {
                // Created only once some field has hint text, so it stays null if none does; maps
                // each hint text to the fields sharing it, e.g. fields a and b with hint X give X
                // -> [a, b].
                if (dependentFields == null) {
                    dependentFields = new HashMap();
                }
                if (!dependentFields.containsKey(field.hintText)) {
                    dependentFields.put(field.hintText, new ArrayList<>());
                }
                ((List) dependentFields.get(field.hintText)).add(field);
            }
        }
        // groupedFields must be non-null here, since regroup reads its comparator.
        regroup();
    }

    public final void regroup() {
        // Using the same comparator keeps card order equal to groupedFields; a null comparator
        // means the keys' natural ordering.
        visibleGroups = new TreeMap<>(groupedFields.comparator());
        for (Map.Entry entry : (Set<Map.Entry>) groupedFields.entrySet()) {
            // Groups not marked expanded get no card at all, whereas collapsed groups still get a
            // card with their list hidden.
            if (((GroupField) entry.getKey()).expanded) {
                visibleGroups.put((GroupField) entry.getKey(), (List) entry.getValue());
            }
        }
    }

    /**
     * The form builders' refresh once their listener has set up the form or the bank's field errors
     * are in: regroups and rebinds the cards, so the fields show what changed.
     */
    public final void refresh() {
        regroup();
        notifyDataSetChanged();
    }
}
