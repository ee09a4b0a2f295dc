package app.model2;

/**
 * A plain key and value pair.
 */
public final class KeyValue {
    public String key;
    public String value;
}
