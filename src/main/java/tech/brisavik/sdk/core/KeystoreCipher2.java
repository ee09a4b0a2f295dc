/*
 * Encrypts and decrypts byte arrays with a 256-bit AES key held in the Android key store under one
 * fixed alias, and creates the key the first time it is needed. encrypt and decrypt hold the
 * inherited lock while they reopen the store, fetch a fresh AES/ECB/NoPadding cipher into the
 * shared field, make sure the key exists and init the cipher; any failure returns null. Encryption
 * fills the input to whole 32-byte units, and decryption strips the fill with
 * CryptoUtils.trimPadding.
 */
package tech.brisavik.sdk.core;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeystoreCipher2 extends CryptoProvider {
    private static final String ID = "PCSDKHWKey";
    public static KeystoreCipher2 instance;
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    public Cipher cipher;

    // Removes the stored key from the Android key store.
    public final boolean isAvailable() {
        // Returns true only when the store opens and the deletion does not throw; a failed open or
        // delete returns false.
        if (this.openKeyStore()) {
            try {
                this.keyStore.deleteEntry(ID);
                return true;
            }
            catch (final Exception exc) {
            }
        }
        return false;
    }

    public final byte[] decrypt(final byte[] data) {
        // Null input returns null before the lock is taken.
        if (data == null) {
            return null;
        }
        // acquireUninterruptibly keeps waiting even if the thread is interrupted, and the finally
        // block releases the lock on every exit path, including returns.
        lock.acquireUninterruptibly();
        try {
            // Mode 2 is Cipher.DECRYPT_MODE. Any failure, including key creation, yields null
            // rather than an exception.
            return this.isEnabled() && this.initCipher(2) ? CryptoUtils.trimPadding(this.cipher.doFinal(data)) : null;
        }
        catch (final Exception exc) {
            return null;
        }
        finally {
            lock.release();
        }
    }

    public final byte[] encrypt(final byte[] data) {
        if (data == null) {
            return null;
        }
        lock.acquireUninterruptibly();
        try {
            // Mode 1 is Cipher.ENCRYPT_MODE. With no cipher padding the input must be whole
            // blocks, hence the fill below.
            if (this.isEnabled() && this.initCipher(1)) {
                // Pad the input up to a multiple of 32 bytes with the value 11
                final byte[] padded = new byte[data.length % 32 != 0 ? data.length + (32 - data.length % 32) : data.length];
                // For example, 40 bytes become 64, with bytes 40..63 left at 11 after the data is
                // copied over the front. A 32-byte input stays 32 bytes, and an empty input stays
                // empty.
                Arrays.fill(padded, (byte) 11);
                System.arraycopy(data, 0, padded, 0, data.length);
                return this.cipher.doFinal(padded);
            }
            return null;
        }
        catch (final Exception exc) {
            return null;
        }
        finally {
            lock.release();
        }
    }

    public final boolean isEnabled() {
        if (this.openKeyStore()) {
            try {
                // A new cipher instance replaces the field on every call. containsAlias
                // short-circuits the OR, so generateKey runs only when the alias is absent.
                this.cipher = Cipher.getInstance("AES/ECB/NoPadding");
                return this.keyStore.containsAlias(ID) || this.generateKey();
            }
            catch (final Exception exc) {
            }
        }
        return false;
    }

    /**
     * Each call replaces keyStore with a new AndroidKeyStore instance and loads it with no
     * parameters; any exception gives false.
     */
    public final boolean openKeyStore() {
        try {
            (this.keyStore = KeyStore.getInstance("AndroidKeyStore")).load(null);
            return true;
        }
        catch (final Exception exc) {
            return false;
        }
    }

    public final boolean initCipher(final int opmode) {
        try {
            // The store is loaded again before the key is read. Modes other than 1 and 2 return
            // false without touching the cipher.
            this.keyStore.load(null);
            switch (opmode) {
                case 1: {
                    try {
                        final SecretKey key = (SecretKey) this.keyStore.getKey(ID, null);
                        this.cipher.init(opmode, key);
                    }
                    catch (final ClassCastException exc) {
                        // If the entry is not a SecretKey, the cast throws, and the cipher is
                        // initialised with the uncast Key instead.
                        this.cipher.init(opmode, this.keyStore.getKey(ID, null));
                    }
                    break;
                }
                case 2: {
                    try {
                        final SecretKey key = (SecretKey) this.keyStore.getKey(ID, null);
                        this.cipher.init(opmode, key);
                    }
                    catch (final ClassCastException exc2) {
                        this.cipher.init(opmode, this.keyStore.getKey(ID, null));
                    }
                    break;
                }
                default: {
                    return false;
                }
            }
        }
        catch (final Exception exc3) {
            return false;
        }
        return true;
    }

    public final boolean generateKey() {
        try {
            this.keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // The key is tied to the alias for encryption and decryption, ECB with no padding, and
            // randomised encryption must be off because the Android key store requires that for
            // ECB, which takes no IV. generateKey leaves the key in the store, where initCipher
            // later finds it by alias.
            this.keyGenerator.init(new KeyGenParameterSpec.Builder(ID, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_ECB).setRandomizedEncryptionRequired(false).setKeySize(256).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
            this.keyGenerator.generateKey();
            return true;
        }
        catch (final Exception exc) {
            return false;
        }
    }

    static {
        KeystoreCipher2.instance = null;
    }
}
