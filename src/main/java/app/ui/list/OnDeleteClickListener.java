package app.ui.list;

/**
 * Callback for a delete action on a list row, identified by its adapter position.
 */
public interface OnDeleteClickListener {
    /**
     * @param position позиция удаляемого элемента
     */
    void onDeleteClick(int position);
}
