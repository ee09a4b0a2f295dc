package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * The preference file of the PC keys: which keys wait for activation (KEYS_WAITING_FOR_ACT), which
 * are protected by fingerprint (KEYS_WITH_FINGERPRINT), whether old SDK keys remain, and the
 * fingerprint cipher's IV.
 */
public final class KeyStorage extends PrefsHolder {

    public KeyStorage(Context context) {
        super(context, "KEY_PREFS", "KEY_PREFERENCE");
    }

    /** Adds the key id to the named set. */
    public void addValue(String set, String value) {
        Set<String> values = copyOf(set);
        values.add(value);
        ((SharedPreferences) prefs).edit().putStringSet(set, values).apply();
    }

    public void removeValue(String set, String value) {
        Set<String> values = copyOf(set);
        values.remove(value);
        ((SharedPreferences) prefs).edit().putStringSet(set, values).apply();
    }

    // The set SharedPreferences returns must not be changed in place.
    private Set<String> copyOf(String set) {
        Set<String> stored = ((SharedPreferences) prefs).getStringSet(set, null);
        return stored == null ? new HashSet<>() : new HashSet<>(stored);
    }
}
