/*
 * Stores the PIN hash and fingerprint flags in the holder's SharedPreferences. Some writers commit
 * synchronously and others apply, so a value written with apply is visible in memory at once but
 * may not yet be on disk when the method returns.
 */
package mbc.docs.sync;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsHolder;

public final class PinPrefs extends PrefsHolder {

    public PinPrefs(Context context, String tag, String name) {
        super(context, tag, name);
    }

    public void clearPin() {
        // Putting null for a key removes it, so getPin returns null afterwards; commit blocks
        // until the write is done.
        SharedPreferences.Editor editor = ((SharedPreferences)super.prefs).edit();
        editor.putString("HASH_PIN", (String)null);
        editor.commit();
    }

    public boolean isTouchUsed() {
        // Defaults to false when the flag was never stored.
        boolean result = ((SharedPreferences)super.prefs).getBoolean("IS_USER_USED_TOUCH", false);
        return result;
    }

    /**
     * Null when no PIN has been set, or after clearPin.
     */
    public String getPin() {
        String result = ((SharedPreferences)super.prefs).getString("HASH_PIN", (String)null);
        return result;
    }

    /**
     * Written with commit, so the value is on disk when this returns; a null pin clears the key.
     */
    public void setPin(String pin) {
        SharedPreferences.Editor editor = ((SharedPreferences)super.prefs).edit();
        editor.putString("HASH_PIN", pin);
        editor.commit();
    }

    public void setPinAfterLogin(boolean enabled) {
        SharedPreferences.Editor editor = ((SharedPreferences)super.prefs).edit();
        editor.putBoolean("SET_PIN_AFTER_LOGIN", enabled);
        editor.commit();
    }

    public void setPinAlreadySet(boolean set) {
        SharedPreferences.Editor editor = ((SharedPreferences)super.prefs).edit();
        editor.putBoolean("IS_PIN_ALREADY_SET", set).apply();
    }

    /** Whether the server lets this user sign in by fingerprint ("IS_ALLOW_SERVER_TOUCH"). */
    public void setTouchAllowed(boolean allowed) {
        SharedPreferences.Editor editor = ((SharedPreferences)super.prefs).edit();
        editor.putBoolean("IS_ALLOW_SERVER_TOUCH", allowed).apply();
    }

    public void setTouchUsed(boolean used) {
        SharedPreferences.Editor editor = ((SharedPreferences)super.prefs).edit();
        editor.putBoolean("IS_USER_USED_TOUCH", used).apply();
    }
}
