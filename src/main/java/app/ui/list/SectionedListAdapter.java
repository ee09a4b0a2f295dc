/*
 * Base adapter for lists that may end in a footer row, with two item layouts chosen by mode. In
 * mode 0, items holds SectionItem pairs: every section but the last is one row carrying its second
 * value, and the last section's list is spread out as one row per element. Other modes treat items
 * as a flat list. Subclasses create and bind the rows, using getItem to map positions to data.
 */
package app.ui.list;

import app.common.SectionItem;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public boolean showFooter;
    public List items;
    public final int mode;

    public SectionedListAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        if (mode == 0) {
            if (items == null || items.isEmpty()) {
                return 0;
            }
            // the last section's own items are listed after the section rows
            List list = items;
            List itemsList = (List) ((SectionItem) list.get(list.size() - 1)).second;
            // Three sections whose last one holds five items give 2 + 5 = 7 rows, or 8 with the
            // footer; a null or empty last list gives 2.
            int size = (itemsList != null && !itemsList.isEmpty()) ? (items.size() - 1) + itemsList.size() : items.size() - 1;
            return showFooter ? size + 1 : size;
        }
        if (items == null) {
            return 0;
        }
        if (showFooter) {
            // Outside mode 0, an empty list shows no footer even when showFooter is set.
            return items.size() > 0 ? items.size() + 1 : items.size();
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only mode 1 reports the footer type 1, at the last position; mode 0 counts a footer row
        // but types it 0.
        return (mode != 1 || position != getItemCount() - 1 || !showFooter) ? 0 : 1;
    }

    public void reset() {
        items = null;
        showFooter = false;
        notifyDataSetChanged();
    }

    public final List getItems() {
        return items;
    }

    public Object getItem(int position) {
        Object item = null;
        if (mode == 0) {
            // With three sections and five items in the last, position 1 returns items[1].second,
            // position 4 returns element 2 of the last list, and position 7, the footer, returns
            // null.
            if (position < items.size() - 1) {
                return ((SectionItem) items.get(position)).second;
            }
            List list = items;
            List itemsList = (List) ((SectionItem) list.get(list.size() - 1)).second;
            int index = position - (items.size() - 1);
            if (itemsList != null && index < itemsList.size()) {
                item = itemsList.get(index);
            }
            return item;
        }
        return items.get(position);
    }

    public final boolean isValidPosition(int position) {
        // Checks against the raw items size, which in mode 0 is the section count, not the row
        // count.
        return position >= 0 && position < items.size();
    }

    /**
     * Does not notify, so the caller has to refresh the list.
     */
    public void setItems(List list) {
        this.items = list;
    }

    public final void setShowFooter(boolean b) {
        if (mode == 0) {
            if (showFooter != b) {
                // In mode 0 the flag changes without a notify, so the caller must trigger the
                // refresh.
                showFooter = b;
                return;
            }
            return;
        }
        if (showFooter != b) {
            showFooter = b;
            notifyDataSetChanged();
        }
    }

    public void setItem(int position, Object obj) {
        if (position < items.size() - 1) {
            List list = items;
            // Keeps the section's title and replaces its value; here the row position equals the
            // section index, so only that row is refreshed.
            list.set(position, new SectionItem((String) ((SectionItem) list.get(position)).first, obj));
            notifyItemChanged(position);
            return;
        }
        int lastIndex = items.size() - 1;
        List lastItems = (List) ((SectionItem) items.get(lastIndex)).second;
        List newItems = (List) obj;
        // A missing last list is created and stored in the section first, so the added elements
        // end up inside it.
        if (lastItems == null) {
            lastItems = new ArrayList();
            List list = items;
            list.set(lastIndex, new SectionItem((String) ((SectionItem) list.get(lastIndex)).first, lastItems));
        }
        if (newItems != null) {
            lastItems.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void appendItems(Object obj) {
        if (items == null) {
            items = new ArrayList();
        }
        if (obj != null) {
            items.addAll((List) obj);
        }
        notifyDataSetChanged();
    }
}
