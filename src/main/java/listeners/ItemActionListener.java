package listeners;

/**
 * Told when the delete button of one row of a list field or list screen is tapped; a list whose
 * rows cannot be deleted ignores it.
 */
public interface ItemActionListener {
    default void deleteItem(int position) {
    }
}
