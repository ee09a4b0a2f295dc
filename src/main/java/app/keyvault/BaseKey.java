package app.keyvault;

import com.altatro.elbetor.sdk.NativeKeyHandle;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

import app.convert.CustomFieldParser;
import tasks.ResultCallback;
import app.sdkresult.KeyError;
import elbetor.KeyStore2;
import app.util.FormUtils;

/**
 * Holds one key's stored fields; subclasses decide where the unlocked key parts are kept.
 */
public abstract class BaseKey implements Serializable {
    public boolean fingerprintSet;
    public long primaryId, secondaryId, tertiaryId;
    public KeyType keyType;
    public String recordId, date, userId, keyName, systemKeyId;
    /**
     * A bitmask of key attributes, such as {@link #FINGERPRINT_FLAG}.
     */
    public int keysFlag;
    public String url, onlineUrl;
    public String encryptingAlgorithm, deviceToken, securityToken, uuid;
    public byte[] publicKey, privateKey;
    public String publicChecksum, privateChecksum;
    public byte[] keyValue;
    /**
     * A numeric setting per code type.
     */
    public final HashMap codeTypeLengths = new HashMap();
    /**
     * Bit values within keysFlag; they must stay distinct powers of two so the bitwise set and
     * clear steps below do not overlap.
     */
    public static final Integer FINGERPRINT_FLAG = 1;
    public static final Integer FLAG_128 = 128;
    public static final Integer FLAG_256 = 256;

    {
        // Both code types start at 180; the map is raw, so its keys and values carry no type
        // checks.
        codeTypeLengths.put(PcCodeType.PC_CODE_TYPE_AUTH, 180);
        codeTypeLengths.put(PcCodeType.PC_CODE_TYPE_HMAC, 180);
    }

    /**
     * Read the key fields out of the JSON bundle. This doesn't
     * do the difficult encrypt/decrypt of the key itself.
     *
     * @param keyBundle The JSON bundle.
     * @param isReal    Whether to also read the key value and private key.
     * @return The populated BaseKey.
     */
    public static BaseKey fromJson(JSONObject keyBundle, boolean isReal) {
        BaseKey keyEntry = null;
        try {
            // Dss selects the native handle and every other type gets a software key, so a new
            // KeyType value falls into the software branch.
            KeyType keyType = KeyType.values()[FormUtils.getJsonInt(keyBundle, "key_type_system")];
            if (keyType == KeyType.Dss) {
                keyEntry = new NativeKeyHandle();
            } else {
                keyEntry = new SoftwareKey();
            }
            keyEntry.keyType = keyType;
            keyEntry.recordId = FormUtils.getJsonStringOrNull(keyBundle, "_id");
            keyEntry.date = FormUtils.getJsonStringOrNull(keyBundle, "date");
            keyEntry.userId = FormUtils.getJsonStringOrNull(keyBundle, "user_id");
            keyEntry.keyName = FormUtils.getJsonStringOrNull(keyBundle, "key_name");
            keyEntry.systemKeyId = FormUtils.getJsonStringOrNull(keyBundle, "key_id_system");
            keyEntry.fingerprintSet = FormUtils.getJsonInt(keyBundle, "key_fingerprint_set") == 1;
            // Start at -1 so a missing, null or unreadable key_keys_flag all leave the marker for
            // the fallback below.
            keyEntry.keysFlag = -1;
            try {
                if (!keyBundle.has("key_keys_flag") || keyBundle.isNull("key_keys_flag")) {
                    keyEntry.keysFlag = -1;
                } else {
                    keyEntry.keysFlag = keyBundle.getInt("key_keys_flag");
                }
            } catch (Exception e) {
                keyEntry.keysFlag = -1;
            }
            keyEntry.url = FormUtils.getJsonStringOrNull(keyBundle, "key_url_is");
            keyEntry.onlineUrl = FormUtils.getJsonStringOrNull(keyBundle, "key_url_online");
            keyEntry.encryptingAlgorithm = FormUtils.getJsonStringOrNull(keyBundle, "encrypting_algorithm");
            keyEntry.deviceToken = FormUtils.getJsonStringOrNull(keyBundle, "key_devicetoken");
            keyEntry.securityToken = FormUtils.getJsonStringOrNull(keyBundle, "key_security_token");
            keyEntry.uuid = FormUtils.getJsonStringOrNull(keyBundle, "key_uuid");
            // Converting result to byte array:
            keyEntry.publicKey = HexUtil.fromHex(FormUtils.getJsonStringOrNull(keyBundle, "public_key"));
            keyEntry.publicChecksum = FormUtils.getJsonStringOrNull(keyBundle, "key_checksum_key_value");
            keyEntry.privateChecksum = FormUtils.getJsonStringOrNull(keyBundle, "key_checksum_private_key");
            // The key value and private key are read only when isReal is true; otherwise they stay
            // null.
            if (isReal) {
                keyEntry.keyValue = HexUtil.fromHex(FormUtils.getJsonStringOrNull(keyBundle, "key_value"));
                keyEntry.privateKey = HexUtil.fromHex(FormUtils.getJsonStringOrNull(keyBundle, "private_key"));
            }
            // Legacy path: derives the bitmask from key_fingerprint, e.g. 1 gives flag 1 and
            // anything else gives 0.
            if (keyEntry.keysFlag == -1) {
                int fingerprint = FormUtils.getJsonInt(keyBundle, "key_fingerprint");
                keyEntry.keysFlag = 0;
                if (fingerprint == 1) {
                    keyEntry.keysFlag |= BaseKey.FINGERPRINT_FLAG;
                } else keyEntry.keysFlag &= ~BaseKey.FINGERPRINT_FLAG;
                keyEntry.keysFlag &= ~BaseKey.FLAG_128;
                keyEntry.keysFlag &= ~BaseKey.FLAG_256;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Malformed key bundle", e);
        }
        return keyEntry;
    }

    /**
     * Get the ID of the given type (1 primary, 2 secondary, 3 tertiary). If the stored ID is 0,
     * one is derived from a SHA-256 hash of the user ID, date, key type, ID type and UUID.
     *
     * @return The ID.
     */
    public final long getIdOfType(byte idType) {
        long id = 0;

        // An idType outside 1 to 3 keeps id at 0 and so always takes the derived path.
        switch (idType) {
            case 1:
                id = primaryId;
                break;

            case 2:
                id = secondaryId;
                break;

            case 3:
                id = tertiaryId;
                break;
        }

        // The derived ID is the String hashCode of the hex digest, so it fits in an int range and
        // can collide across inputs.
        if (id == 0) {
            // Concatenate the user ID, date, key type, ID type and UUID.
            String inputValue = userId + KeyStore2.formatDisplayDate(date) + keyType.ordinal() + idType + uuid;

            // Hash the concatenated string using SHA-256
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
            }
            // If SHA-256 were unavailable, digest stays null and this line throws.
            digest.reset();
            id = HexUtil.toHex(digest.digest(inputValue.getBytes())).hashCode();
        }

        return id;
    }

    /**
     * Validates a PIN by attempting to decipher our stored key with it. We compare clear text hashes against the ones from the key object first.
     *
     * @param pin      The pin.
     * @param callback What's called to return the result.
     */
    public final void validate(String pin, ResultCallback callback) {
        // Error 7 is returned for a null or empty PIN before any decryption is done.
        if (pin == null || pin.length() == 0) {
            callback.onError(new KeyError(7));
            return;
        }
        byte[] keyValueDeciphered = KeyRegistry.getCipher().decrypt(keyValue);

        // An empty or absent stored checksum skips the comparison; a mismatch reports error 26.
        if (publicChecksum != null && !publicChecksum.isEmpty()) {
            String oldHash = publicChecksum;
            String newHash = CustomFieldParser.checksum(keyValueDeciphered);
            if (!oldHash.equalsIgnoreCase(newHash)) {
                callback.onError(new KeyError(26));
                return;
            }
        }
        byte[] privateKeyDeciphered = KeyRegistry.getCipher().decrypt(privateKey);

        if (privateChecksum != null && !privateChecksum.isEmpty()) {
            String oldHash = privateChecksum;
            String newHash = CustomFieldParser.checksum(privateKeyDeciphered);

            if (!oldHash.equalsIgnoreCase(newHash)) {
                callback.onError(new KeyError(26));
                return;
            }
        }
        // The split parts are stored before the private key, so a failure in storeEncryptedKey
        // leaves the split parts already cached.
        int result = storeSplitKeys(pin, keyValueDeciphered);

        if (result != 0) {
            callback.onError(new KeyError(result));
            return;
        }
        if (privateKey != null && privateKey.length > 0) {
            result = storeEncryptedKey(pin, privateKeyDeciphered);

            if (result != 0) {
                callback.onError(new KeyError(result));
                return;
            }
        }

        // On first validation the checksums are taken from the deciphered values, matching the
        // comparisons above.
        if (publicChecksum == null || publicChecksum.isEmpty()) {
            publicChecksum = CustomFieldParser.checksum(keyValueDeciphered);
            privateChecksum = CustomFieldParser.checksum(privateKeyDeciphered);
        }
        callback.onSuccess();
    }

    /**
     * Clear the keys from the cache and blank out their IDs in this object.
     */
    public abstract void clearStoredKeys();

    /**
     * Store the primary and secondary parts of the key.
     *
     * @param pin           The PIN.
     * @param keyDeciphered The secret key, deciphered.
     * @return 0 if success; else error code.
     */
    public abstract int storeSplitKeys(String pin, byte[] keyDeciphered);

    /**
     * Store the tertiary part of the key, from the private key.
     *
     * @param pin           The PIN.
     * @param keyDeciphered The secret key, deciphered.
     * @return 0 if success; else error code.
     */
    public abstract int storeEncryptedKey(String pin, byte[] keyDeciphered);

}
