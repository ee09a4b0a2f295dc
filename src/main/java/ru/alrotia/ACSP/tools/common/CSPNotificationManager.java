package ru.alrotia.ACSP.tools.common;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The notification under which the provider asks for a dialog while the application is not in
 * front; a dialog activity that opens removes it.
 */
public final class CSPNotificationManager {
    public static final int CSP_NOTIFICATION_ID = 0x0C5B;

    private CSPNotificationManager() {
    }

    public static void deleteCSPNotification(Context context, NotificationManager manager) {
        if (manager != null) {
            manager.cancel(CSP_NOTIFICATION_ID);
        }
    }
}
