/*
 * Gives the current time shifted by a correction in seconds, read from the default shared
 * preferences under "timeCorrectionSeconds". The value is cached under a lock after its first
 * read. The registered change listener clears the cache when that preference changes, so the next
 * read loads the new value. The millisecond and second getters both go through the same cached
 * correction.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class TimeSync implements SharedPreferences.OnSharedPreferenceChangeListener {
   public final SharedPreferences prefs;
   /**
    * null means not loaded yet; it is only read or written while holding lock.
    */
   public Integer correctionSeconds = null;
   public final Object lock = new Object();

   public final long getCorrectedTimeSeconds() {
      return this.getCorrectedTimeMillis() / 1000L;
   }

   public TimeSync(Context context) {
      this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
      this.prefs.registerOnSharedPreferenceChangeListener(this);
   }

   public final long getCorrectedTimeMillis() {
      long time = System.currentTimeMillis();
      // For example, a correction of -30 moves the result 30,000 ms earlier.
      return time + (long) this.loadCorrectionSeconds() * (long) 1000;
   }

   public final int loadCorrectionSeconds() {
      int value;
      synchronized (this.lock) {
         if (this.correctionSeconds == null) {
            try {
               // getInt throws ClassCastException when the value is stored as another type; the
               // fallback then parses it from the string form.
               this.correctionSeconds = this.prefs.getInt("timeCorrectionSeconds", 0);
            } catch (ClassCastException e) {
               // the value may have been stored as a string
               this.correctionSeconds = Integer.valueOf(this.prefs.getString("timeCorrectionSeconds", "0"));
            }
         }

         value = this.correctionSeconds;
      }

      return value;
   }

   @Override
   public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      if (key == null) {
         return;
      }

      key.equals("timeCorrectionMinutes");
      // Only this key clears the cache; changes to other preferences leave it as it is.
      if (key.equals("timeCorrectionSeconds")) {
         synchronized (this.lock) {
            this.correctionSeconds = null;
         }
      }
   }
}
