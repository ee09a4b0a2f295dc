/*
 * Data for one chip: key tags and removes it, label is shown, selected makes it closeable.
 */
package app.filter;

public final class FilterChipItem {
    public final String key;
    public final String label;
    public final boolean selected;

    public FilterChipItem(String key, String label, boolean selected) {
        this.key = key;
        this.label = label;
        this.selected = selected;
    }
}
