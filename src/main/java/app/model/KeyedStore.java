/*
 * Pairs a fixed string key with an int-indexed SparseArray of entries, which starts empty at
 * construction.
 */
package app.model;

import android.util.SparseArray;

public final class KeyedStore
{
    public final String key;
    public final SparseArray entries;
    
    public KeyedStore(final String key) {
        super();
        this.key = key;
        this.entries = new SparseArray();
    }
}
