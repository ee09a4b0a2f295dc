/*
 * Builds a lightweight key summary from a stored key's JSON record, keeping its name, record ID,
 * type, user, date and attribute flags. It returns null rather than a partial object whenever a
 * read throws.
 */
package app.keyvault;

import java.io.Serializable;

import org.json.JSONObject;

import app.util.FormUtils;

/**
 * Information about a key.
 */
public final class KeyInfo implements Serializable {
    public String keyName;
    public String recordId;
    public KeyType keyType;
    public String userId;
    public String date;
    /**
     * See {@link BaseKey#keysFlag}
     */
    public int keysFlag;

    /**
     * Returns null if any read throws, so a partly filled entry is never returned.
     */
    public static KeyInfo fromJson(JSONObject json) {
        KeyInfo keyEntry = null;
        try {
            keyEntry = new KeyInfo();
            // `key_type_system` is used as an ordinal index into `KeyType`, so 0 gives Regular and
            // 1 gives Dss; any other value throws and yields null.
            keyEntry.keyType = KeyType.values()[FormUtils.getJsonInt(json, "key_type_system")];
            keyEntry.recordId = FormUtils.getJsonStringOrNull(json, "_id");
            keyEntry.date = FormUtils.getJsonStringOrNull(json, "date");
            keyEntry.userId = FormUtils.getJsonStringOrNull(json, "user_id");
            keyEntry.keyName = FormUtils.getJsonStringOrNull(json, "key_name");
            FormUtils.getJsonStringOrNull(json, "key_id_system");
            // The -1 preset marks the flag as unknown; a missing, null or non-integer
            // `key_keys_flag` leaves it at -1.
            keyEntry.keysFlag = -1;
            try {
                if (!json.has("key_keys_flag") || json.isNull("key_keys_flag")) {
                    keyEntry.keysFlag = -1;
                } else {
                    keyEntry.keysFlag = json.getInt("key_keys_flag");
                }
            } catch (Exception e) {
                keyEntry.keysFlag = -1;
            }
            FormUtils.getJsonStringOrNull(json, "key_url_is");
            FormUtils.getJsonStringOrNull(json, "key_url_online");
            FormUtils.getJsonStringOrNull(json, "key_devicetoken");
            FormUtils.getJsonStringOrNull(json, "public_key");
            // When the flag is unknown it is rebuilt from `key_fingerprint`. For example, a
            // fingerprint of 1 gives 0 | 1 = 1, and clearing the 128 and 256 bits leaves 1. Any
            // other value gives 0.
            if (keyEntry.keysFlag == -1) {
                int fingerprint = FormUtils.getJsonInt(json, "key_fingerprint");
                keyEntry.keysFlag = 0;
                if (fingerprint == 1) {
                    keyEntry.keysFlag |= BaseKey.FINGERPRINT_FLAG;
                } else keyEntry.keysFlag &= ~BaseKey.FINGERPRINT_FLAG;
                keyEntry.keysFlag &= ~BaseKey.FLAG_128;
                keyEntry.keysFlag &= ~BaseKey.FLAG_256;
            }
        } catch (Exception e) {
            return null;
        }
        return keyEntry;
    }
}
