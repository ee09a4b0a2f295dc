/*
 * Declares registration and removal of ValueListener callbacks for picture-in-picture changes, and
 * leaves dispatch to the implementers.
 */
package app.callbacks;

import app.function.ValueListener;

/**
 * Registers listeners for picture-in-picture mode changes.
 */
public interface PictureInPictureModeProvider {
	void removeOnPictureInPictureModeChangedListener(ValueListener onPictureInPictureModeChangedListener);

	void addOnPictureInPictureModeChangedListener(ValueListener onPictureInPictureModeChangedListener);
}
