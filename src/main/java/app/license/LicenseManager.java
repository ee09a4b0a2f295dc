package app.license;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.keys.ProjectionHost;
import tech.brisavik.sdk.core.License2;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PcUser;

/**
 * The PC SDK's own storage, in the "tech.brisavik.sdk.v5" preferences: the stored PC keys
 * ({@link #store}), the SDK settings (auto-sign key, fingerprint data) and the CSP licences kept
 * for the keys. Licences are only ever read here; whether one is still valid is decided by the
 * callers (a licence counts only while its validUntil is in the future).
 */
public final class LicenseManager {

    private static final String PREFS_NAME = "tech.brisavik.sdk.v5";
    private static final String LICENSES = "PCSDKLicensesList";

    /** The stored PC keys. */
    public final ProjectionHost store;

    public LicenseManager(Context context) {
        store = new ProjectionHost(context);
    }

    public static SharedPreferences getPrefs() {
        return PCSDK.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /** Whether a stored key already has this name (names are compared ignoring case). */
    public boolean hasLicense(String keyName) {
        for (Object key : store.loadKeys()) {
            if (keyName.equalsIgnoreCase(((PcUser) key).name)) {
                return true;
            }
        }
        return false;
    }

    /** The stored CSP licences; an unreadable entry is left out, an unreadable list gives none. */
    public static ArrayList<License2> loadLicenses() {
        ArrayList<License2> licenses = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getPrefs().getString(LICENSES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || !item.has("validUntil")) {
                    continue;
                }
                License2 license = new License2();
                license.name = item.optString("name", null);
                license.version = item.optString("version", null);
                license.content = item.optString("content", null);
                license.validUntil = item.optLong("validUntil");
                licenses.add(license);
            }
        } catch (JSONException e) {
            licenses.clear();
        }
        return licenses;
    }
}
