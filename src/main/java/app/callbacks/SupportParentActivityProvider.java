package app.callbacks;

import android.content.Intent;

/**
 * Supplies the intent used to navigate up to the parent activity.
 */
public interface SupportParentActivityProvider {
	/**
	 * Returns the intent that launches the parent activity.
	 */
	Intent getSupportParentActivityIntent();
}
