package app.keyvault;

import java.util.HashMap;

/**
 * In-memory cache of unlocked key parts.
 */
public abstract class KeyCache {
    /**
     * A static, unsynchronized raw map keyed by boxed long IDs.
     */
    public static HashMap entries = new HashMap();

    public static HashMap getEntries() {
        if (entries == null) {
            entries = new HashMap();
        }
        return entries;
    }

    /**
     * Adds a key to the cache, stamped with the current time.
     *
     * @param id   The key ID.
     * @param data The key data.
     */
    public static void put(long id, byte[] data) {
        HashMap map = getEntries();
        CacheEntry entry = new CacheEntry();
        entry.data = data;
        entry.timestamp = System.currentTimeMillis();
        // A repeated ID replaces the earlier entry.
        map.put(id, entry);
    }

    /**
     * Removes the specified key's entries from the cache.
     *
     * @param key The key whose entry shall be cleaned up.
     */
    public static void removeKey(BaseKey key) {
        // Each of the three IDs is removed independently; an ID of 0 removes whatever is stored
        // under 0.
        if (getEntries().containsKey(key.primaryId)) {
            getEntries().remove(key.primaryId);
        }
        if (getEntries().containsKey(key.secondaryId)) {
            getEntries().remove(key.secondaryId);
        }
        if (getEntries().containsKey(key.tertiaryId)) {
            getEntries().remove(key.tertiaryId);
        }
    }

    /**
     * Tests if the cache has an entry for the given id.
     *
     * @param id   The key ID.
     * @param type The key type; regular keys are checked by their data, others by their secondary value.
     * @return True if key is in the cache.
     */
    public static boolean hasKey(long id, KeyType type) {
        // Only Regular keys are checked by data; other types need a nonzero secondary value, which
        // put never sets.
        if (type == KeyType.Regular) {
            byte[] data = getData(id);
            return data != null;
        } else {
            long secondary = getSecondary(id);
            return secondary != 0;
        }
    }

    /**
     * Gets the secondary value stored for the given ID.
     *
     * @param id The entry ID.
     * @return The value if present; else 0.
     */
    public static long getSecondary(long id) {
        if (getEntries().containsKey(id)) {
            CacheEntry entry = (CacheEntry) getEntries().get(id);
            // The secondary value stays 0 unless set elsewhere.
            return entry.secondary;
        }
        return 0;
    }

    /**
     * Retrieves data from the cache.
     *
     * @param id The entry ID.
     * @return The data if present; else null.
     */
    public static byte[] getData(long id) {
        if (getEntries().containsKey(id)) {
            CacheEntry entry = (CacheEntry) getEntries().get(id);
            return entry.data;
        }
        return null;
    }

}
