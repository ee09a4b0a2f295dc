package app.collections;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collection helpers for code that walks a collection while it may change.
 */
public final class CollectionUtils {

    private CollectionUtils() {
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
