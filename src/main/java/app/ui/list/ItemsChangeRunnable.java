/*
 * Runnable that shows or hides the items of an ItemCollection row in a ServiceListAdapter, acting
 * only while that adapter is attached.
 */
package app.ui.list;

import app.model.ItemCollection;

public final class ItemsChangeRunnable implements Runnable {
    public final ServiceListAdapter adapter;
    public final boolean insert;
    public final int position;

    public ItemsChangeRunnable(ServiceListAdapter adapter, boolean insert, int position) {
        this.adapter = adapter;
        this.insert = insert;
        this.position = position;
    }

    @Override
    public void run() {
        if (adapter.recyclerView != null) {
            // True removes the collection's sorted items and notifies that many rows from
            // position+1, which assumes they sat right after the row.
            if (insert) {
                final ItemCollection c = (ItemCollection) adapter.items.get(position);
                if (adapter.items.removeAll(c.getSortedItems())) {
                    adapter.notifyItemRangeRemoved(position + 1, c.getSortedItems().size());
                }
            } else {
                final ItemCollection c = (ItemCollection) adapter.items.get(position);
                // Example: a collection at 2 with three items puts them at 3 to 5 and notifies
                // range (3, 3).
                if (adapter.items.addAll(position + 1, c.getSortedItems())) {
                    adapter.notifyItemRangeInserted(position + 1, c.getSortedItems().size());
                }
            }
        }
    }
}
