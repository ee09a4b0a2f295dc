/*
 * AES-CBC encryption and decryption of key material, with a separate integrity tag. encryptKey
 * produces the ciphertext and fills a caller buffer with the tag. decryptAndVerifyKey reverses
 * that and compares the stored tag against one recomputed from the plaintext. decryptKey only
 * decrypts. Each call builds its own Cipher and Mac, so no cipher state is shared between calls.
 * Exactly one of result.source and result.target is set on return.
 */
package tech.brisavik.sdk.core;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import rennetia.error.PcError;

/**
 * Keys are stored as AES/CBC/PKCS5 ciphertext, with an HMAC-SHA256 of the plaintext made under the
 * same SecretKey. Errors are returned in ApiRequest.target rather than thrown.
 */
public final class AesCrypto extends HashCodec {
    public static AesCrypto sharedInstance;

    @Override
    public final ApiRequest encryptKey(SecretKey secretKey, byte[] keyBytes, byte[] iv, byte[] reusableOutputArray) {
        // Code 5 is fixed for every call here. On success source holds the ciphertext; on any
        // error only target is set and source stays null.
        ApiRequest result = new ApiRequest(5);
        try {
            // HMAC-SHA256 always yields 32 bytes, so the buffer must be exactly that size.
            // Checking it first stops a bad buffer before any crypto work is done.
            if (reusableOutputArray == null || reusableOutputArray.length != 32) {
                result.target = new PcError(51, new IllegalArgumentException("HMAC buffer's length for key encryption is not 32 bytes"));
                return result;
            } else if (iv == null || iv.length == 0) {
                result.target = new PcError(51, new IllegalArgumentException("IV for key encryption is null"));
                return result;
            } else {
                if (CryptoUtils.verboseLog) {
                    ByteUtils.toHex(secretKey.getEncoded());
                    ByteUtils.toHex(keyBytes);
                }
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE. The AES key size is whatever the SecretKey
                // carries.
                instance.init(1, secretKey, new IvParameterSpec(iv));
                // PKCS5 always adds padding. A 20-byte key becomes 32 bytes of ciphertext, and a
                // 32-byte key becomes 48.
                byte[] encrypted = instance.doFinal(keyBytes);
                if (encrypted == null) {
                    result.target = new PcError(46, new IllegalStateException("Encrypted key is null"));
                    return result;
                }
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(secretKey);
                // The tag covers the plaintext, not the ciphertext, so checking it later requires
                // decrypting first.
                byte[] bytes = mac.doFinal(keyBytes);
                if (bytes == null) {
                    result.target = new PcError(46, new IllegalStateException("Calculated HMAC to be saved is null"));
                    return result;
                } else if (CryptoUtils.verboseLog) {
                    ByteUtils.toHex(bytes);
                    // The caller's buffer is written only on this success path; on any earlier
                    // error its old contents are left as they were.
                    System.arraycopy(bytes, 0, reusableOutputArray, 0, 32);
                    result.source = encrypted;
                    return result;
                } else {
                    System.arraycopy(bytes, 0, reusableOutputArray, 0, 32);
                    result.source = encrypted;
                    return result;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            result.target = new PcError(42, e);
            return result;
        } catch (Exception e2) {
            result.target = new PcError(46, e2);
            return result;
        }
    }

    @Override
    public final ApiRequest decryptKey(SecretKey secretKey, byte[] encrypted, byte[] iv) {
        ApiRequest apiCall = new ApiRequest(5);
        try {
            if (iv == null || iv.length == 0) {
                apiCall.target = new PcError(51, new IllegalArgumentException("IV for data decryption is null"));
            } else {
                if (CryptoUtils.verboseLog) {
                    ByteUtils.toHex(secretKey.getEncoded());
                }
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE.
                instance.init(2, secretKey, new IvParameterSpec(iv));
                byte[] decrypted = instance.doFinal(encrypted);
                if (decrypted == null) {
                    apiCall.target = new PcError(47, new IllegalStateException("Decrypted data is null"));
                } else {
                    apiCall.source = decrypted;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            apiCall.target = new PcError(42, e);
        } catch (BadPaddingException unused) {
            apiCall.target = new PcError(5);
        } catch (Exception e2) {
            apiCall.target = new PcError(47, e2);
        }
        return apiCall;
    }

    @Override
    public final ApiRequest decryptAndVerifyKey(SecretKey secretKey, byte[] encrypted, byte[] iv, byte[] hmac) {
        ApiRequest apiCall = new ApiRequest(5);
        try {
            // Only a null or empty tag is rejected. A tag of the wrong length gets through here
            // and then fails the comparison below.
            if (hmac == null || hmac.length == 0) {
                apiCall.target = new PcError(51, new IllegalArgumentException("HMAC for key decryption is null"));
            } else if (iv == null || iv.length == 0) {
                apiCall.target = new PcError(51, new IllegalArgumentException("IV for key decryption is null"));
            } else {
                if (CryptoUtils.verboseLog) {
                    ByteUtils.toHex(secretKey.getEncoded());
                }
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                instance.init(2, secretKey, new IvParameterSpec(iv));
                // Decryption must come first because the stored tag was computed over the
                // plaintext.
                byte[] decrypted = instance.doFinal(encrypted);
                if (decrypted == null) {
                    apiCall.target = new PcError(47, new IllegalStateException("Decrypted key is null"));
                    return apiCall;
                }
                if (CryptoUtils.verboseLog) {
                    ByteUtils.toHex(decrypted);
                }
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(secretKey);
                byte[] bytes = mac.doFinal(decrypted);
                if (bytes == null) {
                    apiCall.target = new PcError(47, new IllegalStateException("Calculated HMAC of decrypted key is null"));
                } else {
                    if (CryptoUtils.verboseLog) {
                        ByteUtils.toHex(hmac);
                        ByteUtils.toHex(bytes);
                    }
                    // Arrays.equals requires equal length and every byte equal. On any difference
                    // the decrypted bytes are not returned.
                    if (!Arrays.equals(hmac, bytes)) {
                        apiCall.target = new PcError(5);
                    } else {
                        apiCall.source = decrypted;
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            apiCall.target = new PcError(42, e);
        } catch (BadPaddingException unused) {
            apiCall.target = new PcError(5);
        } catch (Exception e2) {
            apiCall.target = new PcError(47, e2);
        }
        return apiCall;
    }
}
