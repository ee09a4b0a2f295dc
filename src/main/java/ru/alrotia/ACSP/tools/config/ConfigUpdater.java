package ru.alrotia.ACSP.tools.config;

import android.content.Context;

/**
 * Remembers which configuration the provider last took (a value such as the file's checksum), so
 * that it is updated only when needUpdate says so.
 */
public abstract class ConfigUpdater {
    private static final String PREFS = "csp_config";
    private static final String KEY_UPDATE = "update";
    private final Context context;
    private String updateValue;

    public ConfigUpdater(Context context) {
        this.context = context;
    }

    public abstract boolean needUpdate();

    protected void setUpdateValue(String value) {
        this.updateValue = value;
    }

    public void markUpdated() {
        if (needUpdate()) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_UPDATE, updateValue).apply();
        }
    }
}
