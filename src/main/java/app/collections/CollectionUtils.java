package app.collections;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collection helpers for code that walks a collection while it may change.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * The size to give a list built from the items: the size of a real collection, otherwise 10,
     * since a lazy iterable cannot tell its size in advance.
     */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }

    /** A copy of the items without nulls, safe to iterate while the original changes. */
    public static ArrayList snapshot(Collection items) {
        ArrayList copy = new ArrayList(items.size());
        for (Object item : items) {
            if (item != null) {
                copy.add(item);
            }
        }
        return copy;
    }
}
