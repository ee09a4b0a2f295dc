/*
 * Reads and writes two private SharedPreferences files through the stored context. The SDK file
 * holds a JSON array of keys under one entry, which two readers turn into a list or an array, and
 * the user file holds flags, per-menu item lists and a set of hidden account ids. Static helpers
 * rewrite a date that starts with year-month-day as day.month.year for display. Every preference
 * method needs context to be non-null, which the one-argument constructor sets.
 */
package elbetor;

import android.content.Context;
import android.content.SharedPreferences;



import app.format.DateFormatter;

import app.keyvault.BaseKey;
import app.keyvault.KeyInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ElbeTor SDK's stored keys and the app's user preferences, with the date form they are shown
 * in. The library code the build had merged into this class (an emoji font loader and an image
 * loader factory) is left to the libraries themselves.
 */
public final class KeyStore2 {
    public Context context;


    public KeyStore2(Context context) {
        this.context = context;
    }

    /**
     * A "0" prefix is chosen for any num below 10, so 7 gets it and 12 does not; negative numbers
     * get it too.
     */
    public static String padTwoDigits(int num) {
        return DateFormatter.concat(num < 10 ? "0" : "", num);
    }
    /**
     * Only the first ten characters are parsed (the whole string if shorter); a date part of day
     * 5, month 4 becomes 05.04 followed by a dot and the year. On a parse error the truncated text
     * is returned as is, and null gives an empty string.
     */
    public static String formatDisplayDate(String datetime) {
        if (datetime == null) {
            return "";
        }
        String strDate = datetime.substring(0, Math.min(datetime.length(), 10));
        try {
            Date d = (new SimpleDateFormat(("yyyy-MM-dd"))).parse(strDate);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(d.getTime());
            int day =   c.get(Calendar.DAY_OF_MONTH);
            // Calendar months count from 0, hence the + 1.
            int month = c.get(Calendar.MONTH) + 1;
            int year =  c.get(Calendar.YEAR);
            strDate= padTwoDigits(day) + "." + padTwoDigits(month) + "." + year;
        } catch (ParseException ignored) {}
        return strDate;
    }




    private static final String PREF_NAME = "com.altatro.elbetor.sdk";
    private static final String KEY_PAY_CONTROL_KEYS_LIST = "ElbeTorKeysList";
    public SharedPreferences getSdkPreferences() {
        return context.getSharedPreferences(PREF_NAME, 0);
    }
    /**
     * A missing entry reads as "[]" and gives an empty list; any exception ends the loop, so keys
     * parsed before the failing element are still returned.
     */
    public ArrayList getElbeTorKeys(boolean loadActivationCode) {
            ArrayList<BaseKey> result = new ArrayList<>();
            String keysJsonString = getSdkPreferences().getString(KEY_PAY_CONTROL_KEYS_LIST, "[]");
            try {
                JSONArray jsonArray = new JSONArray(keysJsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    result.add(BaseKey.fromJson(jsonObject, loadActivationCode));
                }
            } catch (Exception ignore) {}
            return result;
        }

    /**
     * The array is sized before the loop, so if element i fails, positions i onward stay null; if
     * the text is not a JSON array, the empty array is returned.
     */
    public KeyInfo[] getElbeTorKeyArray() {
        KeyInfo[] result = new KeyInfo[0];
        String keysJsonString = getSdkPreferences().getString(KEY_PAY_CONTROL_KEYS_LIST, "[]");
        try {
            JSONArray jsonArray = new JSONArray(keysJsonString);
            result = new KeyInfo[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                result[i] = KeyInfo.fromJson(jsonObject);
            }
        } catch (Exception ignore) {}
        return result;
    }

    private static final String PREF_NAME2 = "user_preferences";

    public SharedPreferences getUserPreferences() {
        return context.getSharedPreferences(PREF_NAME2, 0);
    }

    private static final String KEY_HAS_NEW_LICENSE = "KEY_HAS_ELBETOR_NEW_LICENSE";

    public boolean hasNewLicense() {
        return getUserPreferences().getBoolean(KEY_HAS_NEW_LICENSE, false);
    }

    private static final String KEY_WAS_AUTHORIZED = "KEY_WAS_AUTHORIZED";

    /** Set once a sign-in on this device has gone through to the end. */
    public void setAuthorized(boolean authorized) {
        getUserPreferences().edit().putBoolean(KEY_WAS_AUTHORIZED, authorized).apply();
    }

    /** Whether a user has signed in on this device before. */
    public boolean isAuthorized() {
        return getUserPreferences().getBoolean(KEY_WAS_AUTHORIZED, false);
    }

    private static final String KEY_BOTTOM_MENU = "KEY_BOTTOM_MENU_%s";

    /**
     * Split drops trailing empty strings, so a stored ";;" gives an empty list, while a stored
     * empty string gives one empty entry.
     */
    public ArrayList getBottomMenu(String menu) {
        String data = getUserPreferences().getString(String.format(KEY_BOTTOM_MENU, menu), null);
        ArrayList<String> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        String[] elements = data.split(";");
        if (elements.length == 0) {
            return result;
        }
        result.addAll(Arrays.asList(elements));
        return result;
    }

    /**
     * [a, b, c] is stored as "a;b;c", which getBottomMenu splits back; a key containing ";"
     * returns as several entries. A null or empty list stores null, which removes the entry.
     */
    public void setBottomMenu(String menu, List keys) {
        String data = String.format(KEY_BOTTOM_MENU, menu);
        String keysString = null;
        if (keys != null && !keys.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                sb.append((String) keys.get(i));
                if (i != keys.size() - 1) {
                    sb.append(";");
                }
            }
            keysString = sb.toString();
        }
        getUserPreferences().edit().putString(data, keysString).apply();

    }

    private static final String KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS = "KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS";

    /**
     * With stored ids {1, 2}, adding 3 gives {1, 2, 3}, and then removing 2 gives {1, 3}.
     */
    public void updateHiddenAccounts(boolean remove, int... keyIds) {
        Set<String> newKeyIds = null;
        if (keyIds != null && keyIds.length != 0) {
            newKeyIds = new HashSet(keyIds.length);
            for (int keyId : keyIds) {
                newKeyIds.add(String.valueOf(keyId));
            }
        }
        if (newKeyIds != null) {
            Set<String> storedIds = getUserPreferences().getStringSet(KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS, null);
            // The set returned by getStringSet must not be changed in place, so work on a copy.
            Set<String> hiddenAccountIds = storedIds != null ? new HashSet<>(storedIds) : null;
            if (hiddenAccountIds != null) {
                if (remove) {
                    hiddenAccountIds.removeAll(newKeyIds);
                } else {
                    hiddenAccountIds.addAll(newKeyIds);
                }
            } else if (!remove) {
                hiddenAccountIds = newKeyIds;
            }
            newKeyIds = hiddenAccountIds;
        }
        // With no ids passed, newKeyIds is null and this clears the whole stored set whatever
        // remove is.
        getUserPreferences().edit().putStringSet(KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS, newKeyIds).apply();
    }

    public KeyStore2() {}
}
