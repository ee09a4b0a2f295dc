package app.keyvault;

/**
 * An entry in the key cache.
 */
public final class CacheEntry {
    /**
     * Data is null for entries that hold only a secondary value.
     */
    public byte[] data;
    public long secondary;
    public long timestamp;
}
