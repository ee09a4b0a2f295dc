/*
 * Marker interface with no methods; ClickableViewHolder casts its callback to MainPageAdapter.
 */
package app.ui.list;

public interface ItemClickCallback {
}
