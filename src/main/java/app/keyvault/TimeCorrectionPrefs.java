package app.keyvault;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class is a more efficient front end for accessing system time corrections. This class
 * tracks modifications to the time correction preferences, thus avoid parsing the preferences
 * each time a correction is requested.
 */
public final class TimeCorrectionPrefs implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object lock = new Object();
    public final SharedPreferences prefs;
    /**
     * Cached value; null means it must be reread from the preferences.
     */
    public Integer correctionSeconds;

    public TimeCorrectionPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Gets the system time corrected with the correction period reported by the preferences.
     *
     * @return The corrected system time.
     */
    public final long getCorrectedTimeMillis() {
        long now = System.currentTimeMillis();

        // The widening to long comes before multiplying, so a large correction does not overflow
        // int.
        return now + 1000 * (long) getCorrectionSeconds();
    }

    public final int getCorrectionSeconds() {
        synchronized (lock) {
            if (correctionSeconds == null) {
                try {
                    // The setting may be stored as a string, so a type mismatch falls back to
                    // parsing it; a non-numeric string throws.
                    correctionSeconds = prefs.getInt("timeCorrectionSeconds", 0);
                } catch (ClassCastException e) {
                    String secondsValue = prefs.getString("timeCorrectionSeconds", "0");
                    correctionSeconds = Integer.valueOf(secondsValue);
                }
            }

            return correctionSeconds;
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null) {
            return;
        }

        switch (key) {
            case "timeCorrectionMinutes":
                break;

            // Only changes to the seconds interval need to be processed, the minutes one can be
            // ignored.
            case "timeCorrectionSeconds":
                // Cleared under the lock; the next read reloads the value.
                synchronized (lock) {
                    correctionSeconds = null;
                }
                break;
        }
    }
}
