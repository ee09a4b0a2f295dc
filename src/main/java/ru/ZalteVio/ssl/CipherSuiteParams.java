/*
 * Describes one bulk cipher by its JCE transformation string and its key, IV and nonce sizes, and
 * decides whether the installed crypto policy lets it run. Both constructors split the
 * transformation into algorithm and mode, and build a display name such as AES/256 from the key
 * length in bytes. They differ only in whether the key material size is given separately.
 * isAllowed sends limited AEAD suites and the probe suite to checkUnlimited. That method first
 * compares the key size with Cipher.getMaxAllowedKeyLength, otherwise builds a throwaway CipherBox
 * through createCipher, and caches each verdict in a shared map that clearCache empties.
 */
package ru.ZalteVio.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class CipherSuiteParams {

    /**
     * Verdicts from checkUnlimited, keyed by suite. CipherSuiteParams does not override equals or
     * hashCode, so entries match by identity. Access is guarded by the class lock that
     * checkUnlimited and clearCache both take.
     */
    private final static Map<CipherSuiteParams, Boolean> m_limitedCheck = new HashMap(8);
    private static final SecureRandom m_random;
    static{
        try {
            // Random source shared by probe ciphers. A KeyManagementException here is rethrown
            // unchecked, so class initialization fails.
            m_random = RandomFactory.getSecureRandom();
        } catch (KeyManagementException ex) {
            throw new RuntimeException(ex);
        }
    }

    final int keyBytes;
    final int keyLength;
    final int ivLength;
    final int nonceLength;
    final boolean limited;
    final boolean fixedKeySize;

    final String transformation;
    final String algorithm;
    final CipherType cipherType;
    final String mode;
    final boolean cbcMode;
    final String displayName;
    
    /**
     * Fixed at 16 for every suite, whatever the algorithm.
     */
    final int blockSize = 16;

    /**
     * Fixed-size constructor. keyBytes, the size of the raw key material, is passed separately
     * from keyLength, which only feeds the display name and the policy check. For example,
     * transformation AES/GCM/NoPadding with keyLength 16 gives algorithm AES, mode GCM, cbcMode
     * false and displayName AES/128.
     */
    public CipherSuiteParams(String transformation, CipherType cipherType,
                             int keyLength, int keyBytes, int ivLength,
                             int nonceLength, boolean limited) {
        this.transformation = transformation;
        final String as[] = transformation.split("/");
        this.algorithm = as[0];
        this.cipherType = cipherType;
        // A transformation with no slash leaves mode null and cbcMode false.
        this.mode = as.length > 1 ? as[1] : null;
        this.cbcMode = as.length > 1 ? "CBC".equalsIgnoreCase(as[1]) : false;
        StringBuilder stringBuilder = new StringBuilder(algorithm).append("/");
        // keyLength is in bytes, and shifting left by 3 multiplies by 8 to show bits, so 32
        // becomes 256.
        stringBuilder.append(keyLength << 3);
        this.displayName = stringBuilder.toString();
        this.keyLength = keyLength;
        this.ivLength = ivLength;
        this.nonceLength = nonceLength;
        this.limited = limited;
        this.keyBytes = keyBytes;
        this.fixedKeySize = true;
    }

    /**
     * Variable-size constructor: the key material size equals keyLength, and fixedKeySize is
     * false.
     */
    public CipherSuiteParams(String transformation, CipherType cipherType,
                             int keyLength, int ivLength, int nonceLength,
                             boolean limited) {
        this.transformation = transformation;
        final String as[] = transformation.split("/");
        this.algorithm = as[0];
        this.cipherType = cipherType;
        this.mode = as.length > 1 ? as[1] : null;
        this.cbcMode = as.length > 1 ? "CBC".equalsIgnoreCase(as[1]) : false;
        StringBuilder stringBuilder = new StringBuilder(algorithm).append("/");
        stringBuilder.append(keyLength << 3);
        this.displayName = stringBuilder.toString();
        this.keyLength = keyLength;
        this.ivLength = ivLength;
        this.nonceLength = nonceLength;
        this.limited = limited;
        this.keyBytes = keyLength;
        this.fixedKeySize = false;
    }
    
    /**
     * Delegates to CipherBox.create with this suite. checkUnlimited calls it with a null
     * authenticator and a zero key limit only to test availability.
     */
    public CipherBox createCipher(ProtocolVersion context, 
            SecretKey secret,
            IvParameterSpec ivSpec,
            SecureRandom random,
            CipherAuthenticator tlsVersion,
            int keyLimit,
            boolean encrypt)
            throws NoSuchAlgorithmException {
        return CipherBox.create(context, 
                this, 
                secret,
                ivSpec,
                random,
                tlsVersion,
                keyLimit,
                encrypt);
    }

    /**
     * Suites not flagged limited yield false here. Limited suites other than the probe and AEAD
     * ones are accepted without testing, and those two go through the cached policy probe.
     */
    public boolean isAllowed() {
        if (!limited) {
            return false;
        }
        if (this == BulkCiphers.PROBED_CIPHER || cipherType == CipherType.AEAD_CIPHER) {
            return checkUnlimited(this);
        }
        return true;
    }

    /**
     * Synchronized on the class so the get-then-put on the shared map is atomic. Every computed
     * result, false included, is stored, so each suite is probed once until clearCache runs.
     */
    private static synchronized boolean checkUnlimited(CipherSuiteParams suite) {
        Boolean result = m_limitedCheck.get(suite);
        if (result == null) {
            // Keys of 128 bits or less skip the policy lookup. A 32-byte key gives 256 bits, which
            // is compared with the maximum the JCE policy permits for the transformation.
            int realKeyLength = suite.keyLength << 3;
            if (realKeyLength > 128) {
                try {
                    if (Cipher.getMaxAllowedKeyLength(suite.transformation)
                            < realKeyLength) {
                        result = Boolean.FALSE;
                    }
                } catch (Exception ex) {
                    // Any failure of the policy lookup counts as not allowed.
                    result = Boolean.FALSE;
                }
            }
            // Otherwise probe by actually creating a test cipher
            if (result == null) {
                // Starting at false means a NoSuchAlgorithmException, swallowed below, leaves the
                // suite disallowed.
                result = Boolean.FALSE;
                CipherBox cipher = null;
                try {
                    // The key buffer is sized by keyBytes. The IV buffer uses nonceLength for AEAD
                    // and ivLength otherwise, because the probe only tests whether a cipher with
                    // these sizes can be created.
                    SecretKey key = new SecretKeySpec(new byte[suite.keyBytes],
                                                      suite.algorithm);
                    IvParameterSpec ivSpec;
                    if (suite.cipherType == CipherType.AEAD_CIPHER) {
                        ivSpec = new IvParameterSpec(new byte[suite.nonceLength]);
                    } else {
                        ivSpec = new IvParameterSpec(new byte[suite.ivLength]);
                    }
                    cipher = suite.createCipher(ProtocolVersion.DEFAULT, 
                                                key,
                                                ivSpec, 
                                                m_random,
                                                null, 
                                                0,
                                                true);
                    // The availability reported by the probe cipher becomes the cached verdict.
                    result = cipher.isAvailable();
                } catch (NoSuchAlgorithmException nsae) {
                } finally {
                    // Disposes the probe cipher on both the success path and the exception path.
                    if (cipher != null) {
                        cipher.dispose();
                    }
                }
            }
            m_limitedCheck.put(suite, result);
        }
        return result;
    }

    /**
     * Drops all cached verdicts, so the next isAllowed call probes again.
     */
    public static synchronized void clearCache() {
        m_limitedCheck.clear();
    }

    @Override
    public String toString() {
        return displayName;
    }

}
