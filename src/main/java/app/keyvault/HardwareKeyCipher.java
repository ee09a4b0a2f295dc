/*
 * Decrypts data with an AES key kept in the Android keystore under one fixed alias, creating that
 * key on first use. `decrypt` holds the shared `SecureCipher` semaphore, then calls `isAvailable`,
 * which opens the keystore, builds a fresh AES/ECB/NoPadding cipher in the `cipher` field and
 * makes sure the key exists. Only after that does it call `initCipher`, which puts that same field
 * into decrypt mode. Failures are reported as false or null rather than thrown, and the keystore
 * is reopened on each call.
 */
package app.keyvault;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.convert.CustomFieldParser;

/**
 * Decrypts data with a key held in the Android keystore.
 */
public final class HardwareKeyCipher extends SecureCipher {
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    public Cipher cipher;

    @Override
    public final boolean deleteKey() {
        // Returns false when the keystore cannot be opened or the entry cannot be deleted.
        if (openKeyStore()) {
            try {
                keyStore.deleteEntry("ElbeTorHWKey");
                return true;
            } catch (KeyStoreException ignored) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final byte[] decrypt(byte[] bytes) {
        // Null input is returned as it is, before the lock is taken.
        if (bytes == null) {
            return bytes;
        }
        // Waits even if the thread is interrupted; the finally block releases the permit on every
        // path, including the return inside the try.
        lock.acquireUninterruptibly();
        try {
            // The order matters: `isAvailable` assigns the cipher that `initCipher` then
            // initialises, and the `&&` skips init when the key or cipher is missing.
            if (isAvailable() && initCipher()) {
                byte[] ciphered = cipher.doFinal(bytes);
                // With NoPadding, `doFinal` needs the input length to be a multiple of the 16-byte
                // AES block or it throws; any padding is then stripped by `removePadding`.
                return CustomFieldParser.removePadding(ciphered);
            }
        } catch (IllegalBlockSizeException | BadPaddingException ignored) {
        } finally {
            lock.release();
        }
        // Reached when the cipher is unavailable, init fails, or `doFinal` throws.
        return null;
    }

    @Override
    public final boolean isAvailable() {
        if (openKeyStore()) {
            try {
                cipher = Cipher.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES + "/"
                                + KeyProperties.BLOCK_MODE_ECB + "/"
                                + KeyProperties.ENCRYPTION_PADDING_NONE
                );
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                return false;
            }
        } else {
            return false;
        }
        try {
            // `createKey` runs only when the alias is not already present.
            return (keyStore.containsAlias("ElbeTorHWKey") || createKey());
        } catch (KeyStoreException e) {
            return false;
        }
    }

    /**
     * Initializes the cipher.
     *
     * @return true On success.
     */
    public final boolean initCipher() {
        try {
            // The keystore is reloaded before the key is fetched; a null `cipher` or a missing key
            // makes `init` throw, which the outer catch turns into false.
            keyStore.load(null);
            try {
                cipher.init(Cipher.DECRYPT_MODE, (SecretKey) keyStore.getKey("ElbeTorHWKey", null));
            } catch (ClassCastException ignored) {
                cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey("ElbeTorHWKey", null));
            }
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    /**
     * The key is generated inside AndroidKeyStore with ECB and no padding so that it matches the
     * transformation built in `isAvailable`. Randomized encryption is switched off because ECB
     * takes no IV.
     */
    public final boolean createKey() {
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            return false;
        }

        try {
            KeyGenParameterSpec.Builder keySpec = new KeyGenParameterSpec.Builder(
                    "ElbeTorHWKey",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT
            )
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setRandomizedEncryptionRequired(false)
                    .setKeySize(256)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);

            keyGenerator.init(keySpec.build());
            keyGenerator.generateKey();
            return true;
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Opens the key store.
     *
     * @return Whether it successfully opened. Returns true on success.
     */
    public final boolean openKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            return false;
        }
        return true;
    }

}
