/*
 * Mutable pair of a string key and a string value.
 */
package app.model;

public final class KeyValuePair {

    public String key;
    public String value;

}
