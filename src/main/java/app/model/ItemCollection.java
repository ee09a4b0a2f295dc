/*
 * Groups items under one heading entry and sorts them when they are requested.
 */
package app.model;

import ordering.FieldOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemCollection {
    public static final FieldOrderComparator ITEM_ORDER = new FieldOrderComparator(10);
    public final ListItem info;
    public final ArrayList items = new ArrayList<>();

    public boolean sorted;

    public ItemCollection(ListItem info) {
        this.info = info;
    }

    /**
     * Sorts the shared items list in place with ServiceItem.DEFAULT and returns a read-only view
     * of that same list, so later additions to items show through it.
     */
    public final List getSortedItems() {
        ArrayList items = this.items;
        Collections.sort(items, ServiceItem.DEFAULT);
        return Collections.unmodifiableList(items);
    }
}
