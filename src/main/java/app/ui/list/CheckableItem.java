/*
 * Pairs a fixed title with a mutable checked flag that starts false.
 */
package app.ui.list;

public final class CheckableItem {
    public boolean checked;
    public final String title;

    public CheckableItem(String title) {
        this.title = title;
    }
}
