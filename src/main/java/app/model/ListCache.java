/*
 * Holds one CopyOnWriteArrayList that is created lazily. `getCache` is synchronized, so threads
 * racing on the first call all receive the same list instead of each creating its own.
 */
package app.model;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListCache {

    public CopyOnWriteArrayList cache;

    // Creates the list on first access.
    public final synchronized CopyOnWriteArrayList getCache() {
        if (this.cache == null) {
            this.cache = new CopyOnWriteArrayList();
        }
        return this.cache;
    }

}
