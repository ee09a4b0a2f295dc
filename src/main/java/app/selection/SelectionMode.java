package app.selection;

/**
 * Multiple selection mode of a document list
 */
public interface SelectionMode {

	/**
	 * Enters selection and asks for a redraw.
	 */
	void activate();

	/**
	 * True when the mass action is currently offered in the menu.
	 */
	boolean isActive();

	/**
	 * Leaves selection, clears every selected id and notifies listeners.
	 */
	void reset();

	void setHighlighted(boolean highlighted);

}
