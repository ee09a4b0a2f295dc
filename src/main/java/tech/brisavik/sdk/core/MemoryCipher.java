package tech.brisavik.sdk.core;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Keeps the secrets that {@link TimedByteCache} holds in memory encrypted, under a random AES key
 * that lives only in this process; PCSDK.init makes the key.
 */
public final class MemoryCipher {
    private static MemoryCipher instance;
    private SecretKey key;

    public static synchronized MemoryCipher getInstance() {
        if (instance == null) {
            instance = new MemoryCipher();
        }
        return instance;
    }

    /** Makes the key once; a repeated init keeps it, so cached entries stay readable. */
    public final synchronized void initialize() {
        if (key != null) {
            return;
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            key = generator.generateKey();
        } catch (Exception e) {
            key = null;
        }
    }

    /** The 12-byte IV followed by the AES-GCM ciphertext; null without a key or on failure. */
    public final synchronized byte[] encrypt(byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] result = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(sealed, 0, result, iv.length, sealed.length);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /** Null without a key, or when the bytes were not sealed under it. */
    public final synchronized byte[] decrypt(byte[] data) {
        if (key == null || data == null || data.length < 12) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (Exception e) {
            return null;
        }
    }
}
