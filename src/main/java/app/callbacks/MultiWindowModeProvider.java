/*
 * Declares registration and removal of ValueListener callbacks for multi-window changes, and
 * leaves dispatch to the implementers.
 */
package app.callbacks;

import app.function.ValueListener;

/**
 * Registers listeners for multi-window mode changes.
 */
public interface MultiWindowModeProvider {
	void removeOnMultiWindowModeChangedListener(ValueListener onMultiWindowModeChangedListener);

	void addOnMultiWindowModeChangedListener(ValueListener onMultiWindowModeChangedListener);
}
