/*
 * Keyed choice whose key is fixed and whose selection flag is mutable.
 */
package app.model;

public final class Option {
    public final String key;
    public boolean selected;

    public Option(String key) {
        this.key = key;
    }
}
