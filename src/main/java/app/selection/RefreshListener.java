/*
 * Called without arguments whenever a selection mode is activated or reset.
 */
package app.selection;

public interface RefreshListener {

	void refresh();

}
