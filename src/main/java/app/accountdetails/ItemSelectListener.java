/*
 * Callback for a chosen list item, plus an optional dismissal notice.
 */
package app.accountdetails;

public interface ItemSelectListener {
    public void onItemClick(Object item);

    default void onDismiss() {
    }
}
