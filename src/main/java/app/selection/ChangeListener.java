/*
 * Notified with no arguments after a selection mode's highlight flag is set.
 */
package app.selection;

public interface ChangeListener {

	void onChanged();

}
