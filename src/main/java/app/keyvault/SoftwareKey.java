/*
 * Encrypts deciphered key material with the PIN and the user ID's bytes, then keeps the results in
 * `KeyCache` under IDs derived by `getIdOfType`.
 */
package app.keyvault;

import java.util.Arrays;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import app.convert.CustomFieldParser;

/**
 * A key whose unlocked parts are held in the in-memory key cache.
 */
public final class SoftwareKey extends BaseKey {

    static {
        new BouncyCastleProvider();
    }

    @Override
    public final void clearStoredKeys() {
        // Cache entries are removed before the IDs are zeroed, because `removeKey` looks entries
        // up by these IDs.
        KeyCache.removeKey(this);
        primaryId = 0;
        secondaryId = 0;
        tertiaryId = 0;
    }

    @Override
    public final int storeSplitKeys(String pin, byte[] keyDeciphered) {
        byte[] keyCiphered = CustomFieldParser.encryptWithPin(pin, userId.getBytes(), keyDeciphered);
        if (keyCiphered != null) {
            primaryId = getIdOfType((byte) 1);
            secondaryId = getIdOfType((byte) 2);
            // The ciphertext is split at length / 2: for 33 bytes, the first 16 go under the
            // primary ID and the last 17 under the secondary ID.
            KeyCache.put(primaryId, Arrays.copyOfRange(keyCiphered, 0, keyCiphered.length / 2));
            KeyCache.put(secondaryId, Arrays.copyOfRange(keyCiphered, keyCiphered.length / 2, keyCiphered.length));
        }
        // Returns 8 when encryption yields null; in that case no IDs are assigned and nothing is
        // cached.
        return keyCiphered == null ? 8 : 0;
    }

    @Override
    public final int storeEncryptedKey(String pin, byte[] keyDeciphered) {
        byte[] keyCiphered = CustomFieldParser.encryptWithPin(pin, userId.getBytes(), keyDeciphered);
        if (keyCiphered != null) {
            tertiaryId = getIdOfType((byte) 3);
            KeyCache.put(tertiaryId, keyCiphered);
        }
        return keyCiphered == null ? 8 : 0;
    }

}
