package app.lifecycle;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Shared lock taken around resource and preference look-ups, and the runtime permission check
 * the screens run before file and camera access.
 */
public final class Constants2 {
    public static final Object LOCK = new Object();

    /** PERMISSION_GRANTED or PERMISSION_DENIED for the given permission. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
