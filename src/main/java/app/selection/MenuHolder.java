package app.selection;

/**
 * The list screen whose options menu carries the action a document selection enables; the
 * selection states show or hide that menu item as the selection changes.
 */
public interface MenuHolder {
}
