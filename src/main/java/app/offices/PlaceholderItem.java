/*
 * Row marker for an empty section, carrying a key string.
 */
package app.offices;

public final class PlaceholderItem {
    public final String key;

    public PlaceholderItem(String key) {
        this.key = key;
    }
}
