package ru.alrotia.ACSP.tools.config;

import android.content.Context;

/**
 * What the provider has noted about the device's readers; it is read again after a
 * configuration change.
 */
public class DeviceCache {
    private static final String PREFS = "csp_device_cache";
    private final Context context;

    public DeviceCache(Context context) {
        this.context = context;
    }

    public void clearCache() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
