package ru.ZalteVio.JCP.pref;

import java.util.prefs.Preferences;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Provider settings of one class, kept in the user preferences node of its package.
 */
public class JCPPref {

    private final Preferences node;

    public JCPPref(Class<?> owner) {
        node = Preferences.userNodeForPackage(owner);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return node.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return node.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        node.putLong(key, value);
    }

    /** The stored bytes, or {@code defaultValue} when absent or unreadable. */
    public byte[] getByteArraySilent(String key, byte[] defaultValue) {
        try {
            return node.getByteArray(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
