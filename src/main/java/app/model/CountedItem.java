/*
 * BaseItem holding per-key integer counts, with a helper that totals them.
 */
package app.model;

import android.util.SparseIntArray;

public final class CountedItem extends BaseItem {
    public final SparseIntArray counts = new SparseIntArray();

    public CountedItem() {}

    public final int sumCounts() {
        int total = 0;

        // Adds values only and ignores keys: {3:2, 7:5} gives 7, and no entries give 0.
        for (int i = 0; i < counts.size(); ++i) {
            total += counts.valueAt(i);
        }

        return total;
    }
}
