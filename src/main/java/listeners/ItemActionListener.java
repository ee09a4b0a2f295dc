package listeners;

/** Told when the delete button of one row of a list field or list screen is tapped. */
public interface ItemActionListener {
    void deleteItem(int position);
}
