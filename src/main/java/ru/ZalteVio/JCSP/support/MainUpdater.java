/*
 * Keeps an update marker string in a private SharedPreferences file under the key updateMark. The
 * constructor loads the stored value, setUpdateValue changes it only in memory, and markUpdated
 * writes it back; subclasses decide through needUpdate.
 */
package ru.ZalteVio.JCSP.support;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class MainUpdater {
    private final SharedPreferences sharedPreferences;
    private final String updateMark;
    private String updateValue;

    public MainUpdater(Context context, String sharedPreferencesName, String updateMark) {
        this.updateMark = updateMark;
        this.sharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        this.updateValue = this.sharedPreferences.getString(this.updateMark, null);
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }

    /**
     * Writes synchronously via commit and returns its success; a null value is not stored and
     * gives false.
     */
    public boolean markUpdated() {
        if (updateValue != null) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(updateMark, updateValue);
            return editor.commit();
        }
        return false;
    }

    public abstract boolean needUpdate();
}
