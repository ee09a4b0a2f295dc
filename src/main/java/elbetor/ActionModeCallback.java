package elbetor;

import android.view.MenuItem;

import app.menu.FieldType;

/**
 * Callback for an action mode.
 *
 * @see ActionMode2
 */
public interface ActionModeCallback {
    /**
     * Called with the action mode and its menu when the menu is invalidated.
     *
     * @param mode The current ActionMode
     * @param menu Menu of the action mode
     */
    boolean onCreateActionMode(ActionMode2 mode, FieldType menu);

    /**
     * Called to report a click on a menu item of the action mode.
     *
     * @param mode The current ActionMode
     * @param item The item that was clicked
     * @return the result reported for the menu item selection.
     */
    boolean onActionItemClicked(ActionMode2 mode, MenuItem item);

    /**
     * Called with the action mode and its menu.
     *
     * @param mode The current ActionMode
     * @param menu Menu of the action mode
     */
    boolean onPrepareActionMode(ActionMode2 mode, FieldType menu);

    /**
     * Called once when the action mode is finished.
     *
     * @param mode The current ActionMode being finished
     */
    void onDestroyActionMode(ActionMode2 mode);
}
