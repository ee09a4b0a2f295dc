/*
 * Static pass-throughs that forward Activity permission calls and a shared-element ready
 * notification unchanged. They add no checks of their own.
 */
package app.callbacks;

import android.app.Activity;
import android.app.SharedElementCallback;

public abstract class ActivityCompatHelper {

	/**
	 * The outcome comes back through the activity's onRequestPermissionsResult with the same
	 * request code i.
	 */
	public static void requestPermissions(Activity activity, String[] strArr, int i) {
		activity.requestPermissions(strArr, i);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String str) {
		return activity.shouldShowRequestPermissionRationale(str);
	}

	/**
	 * Calls onSharedElementsReady() on the provided
	 * {@link SharedElementCallback.OnSharedElementsReadyListener}.
	 */
	public static void notifySharedElementsReady(Object onSharedElementsReadyListener) {
		((SharedElementCallback.OnSharedElementsReadyListener) onSharedElementsReadyListener)
				.onSharedElementsReady();
	}
}
