package app.model;

/**
 * A plain key and value pair.
 */
public final class KeyValue {
    public String key;
    public String value;
}
