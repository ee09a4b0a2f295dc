/*
 * Encrypts and decrypts byte arrays with a 256-bit AES key held in the Android keystore. It uses
 * CBC with no cipher padding, its own 32-byte padding, and one IV kept Base64-encoded in private
 * shared preferences. encrypt and decrypt hold the shared CryptoProvider lock and call isEnabled,
 * which opens the keystore and creates the key if missing. They then call initCipher to load the
 * key and IV into the cipher. isAvailable drops key and IV together, so the next use creates both
 * anew. Failures in these steps are caught and become null or false.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class KeystoreCipher extends CryptoProvider {

    /**
     * Alias used for android keystore
     */
    private static final String KEYSTORE_NAME = "PCSDKv56-KEY";
    /**
     * Preferences key under which the IV is stored
     */
    private static final String IV_KEY = "pcsdk_iv";
    /**
     * Block size the plain data is padded to before encryption
     */
    private static final int BLOCK_SIZE = 32;
    /**
     * Shared preferences name to store IV
     */
    private static final String PREF_NAME = "tech.brisavik.sdk.v5";

    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    public Cipher cipher;

    /**
     * Cached IV. Null makes getIv read preferences or create a new one, and isAvailable sets it
     * back to null.
     */
    public byte[] iv;
    public static KeystoreCipher instance;

    @Override
    public final boolean isAvailable() {
        try {
            if (openKeyStore()) {
                keyStore.deleteEntry(KEYSTORE_NAME);
                PCSDK.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove(IV_KEY).apply();
                iv = null;
                return true;
            }
        } catch(Exception ignored) { }
        return false;
    }

    @Override
    public final boolean isEnabled() {
        try {
            if (openKeyStore()) {
                cipher = Cipher.getInstance("AES/CBC/NoPadding");
                // Returns true at once when the alias exists; otherwise it reports whether key
                // generation succeeded. The cipher object is recreated on every call.
                return keyStore.containsAlias(KEYSTORE_NAME) ? true : generateKeystoreKey();
            }
        } catch (Exception ignored) { }
        return false;
    }

    @Override
    public final byte[] decrypt(byte[] raw) {
        if (raw == null) return null;

        // The lock is taken before the try, so the finally only releases a permit that was
        // actually acquired.
        CryptoProvider.lock.acquireUninterruptibly();
        try {
            if(!isEnabled() || !initCipher(Cipher.DECRYPT_MODE))
                return null;

            byte[] rawData = cipher.doFinal(raw);

            // The last plain byte is the pad count written by encrypt; 64 bytes ending in 24 yield
            // the first 40. An empty result or a count that does not fit the data makes the
            // indexing or copy throw, and the catch returns null.
            int padding = rawData[rawData.length - 1];
            byte[] finalData = new byte[rawData.length - padding];
            System.arraycopy(rawData, 0, finalData, 0, finalData.length);
            return finalData;
        } catch(Exception error) {
            return null;
        } finally {
            CryptoProvider.lock.release();
        }
    }

    @Override
    public final byte[] encrypt(byte[] raw) {
        if (raw == null) return null;

        CryptoProvider.lock.acquireUninterruptibly();
        try {
            if(!isEnabled() || !initCipher(Cipher.ENCRYPT_MODE))
                return null;

            // Pads to a multiple of 32 with every pad byte equal to the pad length, always adding
            // at least one byte. 40 bytes get 24 bytes of value 24 (64 in total), 32 bytes get a
            // full 32 (64 in total), and 0 bytes get 32.
            int blocks = raw.length % BLOCK_SIZE;
            int padding = blocks != 0 ? BLOCK_SIZE - blocks : BLOCK_SIZE;

            byte[] rawData = new byte[raw.length + padding];
            Arrays.fill(rawData, (byte) padding);
            System.arraycopy(raw, 0, rawData, 0, raw.length);

            return cipher.doFinal(rawData);
        } catch(Exception error) {
            return null;
        } finally {
            CryptoProvider.lock.release();
        }
    }

    /**
     * Reloads the keystore, then initializes the cipher for the mode with the stored key and IV.
     * Any mode other than encrypt or decrypt returns false.
     */
    public final boolean initCipher(int mode) {
        try {
            keyStore.load(null);

            switch (mode) {
                case Cipher.ENCRYPT_MODE:
                    applyKeyParams(mode);
                    break;
                case Cipher.DECRYPT_MODE:
                    applyKeyParamsAlt(mode);
                    break;
                default:
                    return false;
            }

            return true;
        } catch(Exception error) { }
        return false;
    }

    /**
     * A key that does not cast to SecretKey is passed to init as a plain Key instead.
     */
    public final void applyKeyParams(int opmode) throws InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        try {
            SecretKey secretKey = (SecretKey) keyStore.getKey(KEYSTORE_NAME, null);
            cipher.init(opmode, secretKey, new IvParameterSpec(getIv()));
        }
        catch (ClassCastException error) {
            cipher.init(opmode, keyStore.getKey(KEYSTORE_NAME, null), new IvParameterSpec(getIv()));
        }
    }

    /**
     * Same steps as applyKeyParams; initCipher uses it for decryption.
     */
    public final void applyKeyParamsAlt(int opmode) throws InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        try {
            SecretKey secretKey = (SecretKey) keyStore.getKey(KEYSTORE_NAME, null);
            cipher.init(opmode, secretKey, new IvParameterSpec(getIv()));
        }
        catch (ClassCastException error) {
            cipher.init(opmode, keyStore.getKey(KEYSTORE_NAME, null), new IvParameterSpec(getIv()));
        }
    }

    /**
     * Creates a 256-bit AES CBC key with no keystore padding and randomized encryption turned off.
     * Android requires that setting before encryption will accept the caller-supplied stored IV.
     */
    public final boolean generateKeystoreKey() {
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    KEYSTORE_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setRandomizedEncryptionRequired(false)
                    .setKeySize(256)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);

            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
            return true;
        } catch (Exception error) {
            return false;
        }
    }

    public final byte[] getIv() {
        if (iv == null) {
            try {
                SharedPreferences sharedPref = PCSDK.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                String ivBase = sharedPref.getString(IV_KEY, null);

                if(ivBase == null) { // create new IV
                    iv = new byte[16];
                    SecureRandom secureRandom = new SecureRandom();
                    secureRandom.nextBytes(iv);
                    // commit writes synchronously, so the IV is stored before any data encrypted
                    // with it is returned.
                    sharedPref.edit().putString(IV_KEY, ByteUtils.encodeBase64(iv)).commit();

                    if (CryptoUtils.verboseLog)
                        ByteUtils.toHex(iv);
                } else {
                    iv = Base64.decode(ivBase, Base64.NO_WRAP);
                }
            } catch (Exception ignored) { }
        }

        ByteUtils.toHex(iv);
        return iv;
    }

    public final boolean openKeyStore() {
        try {
            // Each call replaces keyStore with a freshly loaded AndroidKeyStore instance.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            return true;
        } catch (Exception ignored) { }
        return false;
    }
}
