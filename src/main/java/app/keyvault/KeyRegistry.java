package app.keyvault;

import com.altatro.elbetor.sdk.ElbeTor;

import common.SyncCallback;

/**
 * Looks up stored keys and the cipher that protects them.
 */
public abstract class KeyRegistry {
    /**
     * Cipher backed by a key held in the Android keystore.
     */
    public static HardwareKeyCipher hardwareCipher;
    public static TimeCorrectionPrefs timeCorrection;
    public static boolean initialized;

    public final static SyncCallback lock = new SyncCallback(23, (Object) null);

    public static BaseKey findKeyById(String recordId, boolean b) {
        for (Object allKey : ElbeTor.instance.keyStore.getElbeTorKeys(b)) {
            BaseKey key = (BaseKey) allKey;
            // Throws if a stored key has a null recordId; the match ignores case.
            if (key.recordId.equalsIgnoreCase(recordId)) return key;
        }

        return null;
    }

    public static SecureCipher getCipher() {
        // Lazily created without synchronization, so concurrent first calls may each build one.
        if (hardwareCipher == null) {
            hardwareCipher = new HardwareKeyCipher();
        }
        return hardwareCipher;
    }
}
