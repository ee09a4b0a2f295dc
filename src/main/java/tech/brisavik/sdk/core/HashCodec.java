/*
 * Implements the CryptoUtils operations with standard JCA and Android Keystore calls: HMAC-SHA256
 * key stretching, AES key wrapping with an appended HMAC, EC P-256 key generation and ECDSA
 * signing, SHA-256 hashing, and keystore lookup and deletion. Most operations report through
 * result holders instead of throwing. ApiRequest.source carries the value and ApiRequest.target a
 * PcError, while generateKeyPair fills a SessionTask. generateKeyPair returns either a keystore
 * alias or PKCS#8 private key bytes, which are the two key forms sign accepts. deriveAesKey builds
 * a SecretKey of the kind that encryptKey, decryptKey and decryptAndVerifyKey take.
 */
package tech.brisavik.sdk.core;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import rennetia.error.PcError;

public class HashCodec extends CryptoUtils {

    /**
     * Shared instance, created lazily on the first getInstance call and returned unchanged by
     * every later call.
     */
    public static HashCodec instance2;
    public static HashCodec getInstance() {
        if (instance2 == null) {
            instance2 = new HashCodec();
        }
        return instance2;
    }

    /**
     * Stretches key and data into 32 bytes in the shape of the first PBKDF2 block with
     * HMAC-SHA256. data acts as the salt, followed by the big-endian block index 1, and 2000
     * chained HMAC outputs are XORed together. A 16-byte data array gives a 20-byte first HMAC
     * input, and an empty array gives just the 4 index bytes. Checked exceptions from Mac reach
     * the caller.
     */
    public static byte[] deriveKeyBytes(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        final int ITERATIONS = 2000;

        byte[] saltedData = new byte[data.length + 4];
        System.arraycopy(data, 0, saltedData, 0, data.length);
        saltedData[data.length] = 0x00;
        saltedData[data.length + 1] = 0x00;
        saltedData[data.length + 2] = 0x00;
        saltedData[data.length + 3] = 0x01;

        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] u = hmac.doFinal(saltedData);
        byte[] result = u.clone();

        // Round i, from 2 to 2000, feeds the previous HMAC output back in and XORs it into result,
        // so result mixes all 2000 outputs. All outputs are 32 bytes, so the inner loop covers
        // every byte.
        for (int i = 2; i <= ITERATIONS; i++) {
            hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(key, "HmacSHA256"));
            u = hmac.doFinal(u);
            for (int j = 0; j < result.length; j++) {
                result[j] ^= u[j];
            }
        }

        return result;
    }

    @Override
    public ApiRequest encryptKey(final SecretKey key, byte[] challenge, byte[] ignoredFirst, byte[] ignoredSecond) {
        ApiRequest operationResult = new ApiRequest(5);
        byte[] paddedKey = null;
        if (challenge.length % 32 != 0) {
            paddedKey = new byte[challenge.length + (32 - (challenge.length % 32))];
        } else {
            paddedKey = new byte[challenge.length];
        }
        // Filling the whole array first and then copying the challenge over the front leaves 0x0B
        // only in the tail. Every multiple of 32 is also a whole number of 16-byte AES blocks,
        // which NoPadding requires.
        Arrays.fill(paddedKey, (byte) 0x0B);
        System.arraycopy(challenge, 0, paddedKey, 0, challenge.length);

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedKey = cipher.doFinal(paddedKey);
            if (encryptedKey == null) {
                operationResult.target = new PcError(46, new IllegalStateException("Encrypted key is null"));
            } else {
                Mac hmac = Mac.getInstance("HmacSHA256");
                hmac.init(key);
                byte[] calculatedHmac = hmac.doFinal(paddedKey);
                if (calculatedHmac == null) {
                    operationResult.target = new PcError(46, new IllegalStateException("Calculated HMAC for key is null"));
                } else {
                    if (verboseLog) {
                        ByteUtils.toHex(calculatedHmac);
                    }
                    byte[] result = new byte[encryptedKey.length + calculatedHmac.length];
                    System.arraycopy(encryptedKey, 0, result, 0, encryptedKey.length);
                    System.arraycopy(calculatedHmac, 0, result, encryptedKey.length, calculatedHmac.length);
                    operationResult.source = result;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            operationResult.target = new PcError(42, e);
        } catch (Exception e) {
            operationResult.target = new PcError(46, e);
        }
        return operationResult;
    }


    @Override
    public ApiRequest decryptKey(final SecretKey key, byte[] encryptedKey, byte[] ignored) {
        ApiRequest operationResult = new ApiRequest(5);
        try {
            Cipher decryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedKey = decryptCipher.doFinal(encryptedKey);
            if (decryptedKey == null) {
                operationResult.target = new PcError(47, new IllegalStateException("Decrypted key is null"));
            } else {
                operationResult.source = CryptoUtils.trimPadding(decryptedKey);
            }
        } catch (NoSuchAlgorithmException e) {
            operationResult.target = new PcError(42, e);
        } catch (Exception e) {
            operationResult.target = new PcError(47, e);
        }
        return operationResult;
    }

    @Override
    public final boolean isHardwareBacked() {
        return true;
    }

    @Override
    public final boolean isValidChain(List certificateChain) {
        return true;
    }

    /**
     * Checks that two keys belong together by signing a fixed 32-character string with
     * SHA256withECDSA and verifying it with the public key. Any exception, including a key that
     * cannot sign or verify, yields false.
     */
    public static boolean verifySignature(PrivateKey private_key, PublicKey public_key) {
        String testData = "12345678901234567890123456789012";
        try {
            java.security.Signature signature = java.security.Signature.getInstance("SHA256withECDSA");
            signature.initSign(private_key);
            signature.update(testData.getBytes());
            byte[] signatureBytes = signature.sign();
            java.security.Signature verifier = java.security.Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(public_key);
            verifier.update(testData.getBytes());
            boolean result = verifier.verify(signatureBytes);
            if (!result) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public final SessionTask generateKeyPair(byte[] ignored) {
        SessionTask result = new SessionTask();
        String alias = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();

        try {
            String kp_algorithm = "EC";
            String kp_provider = "AndroidKeyStore";
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(kp_algorithm, kp_provider);

            int purposes = KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY;

            // DIGEST_NONE is listed alongside SHA-256 and SHA-512 so the same key can serve the
            // NONEwithECDSA path in sign as well as SHA256withECDSA.
            keyPairGenerator.initialize(
                    new KeyGenParameterSpec.Builder(alias, purposes)
                            .setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                            .setAlgorithmParameterSpec(new ECGenParameterSpec("prime256v1"))
                            .build()
            );
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();
            ByteUtils.toHex(publicKey.getEncoded());
            if (verboseLog) {
                ByteUtils.toHex(privateKey.getEncoded());
            }

            boolean isValid = verifySignature(privateKey, publicKey);
            if (!isValid) {
                // The unusable keystore entry is removed before throwing, and the throw sends
                // control into the software fallback in the catch below.
                deleteKey(alias);
                throw new Exception("Generated key pair is invalid, trying to use default programmatic provider instead");
            }

            result.primary = null;
            result.secondary = publicKey.getEncoded();
            result.state = null;
            result.payload = alias;
        } catch (Exception e) {
            try {
                ECGenParameterSpec ecSpec = new ECGenParameterSpec("prime256v1");
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(ecSpec, new SecureRandom());
                KeyPair keyPair = generator.genKeyPair();
                Key publicKey = keyPair.getPublic();
                Key privateKey = keyPair.getPrivate();
                ByteUtils.toHex(publicKey.getEncoded());
                PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
                if (verboseLog) {
                    ByteUtils.toHex(pkcs8EncodedKeySpec.getEncoded());
                }
                boolean isValid = verifyEncodedKeyPair(pkcs8EncodedKeySpec.getEncoded(), publicKey.getEncoded());
                if (!isValid) {
                    result.primary = new PcError(15);
                    result.secondary = null;
                    result.state = null;
                    result.payload = null;
                } else {
                    result.primary = null;
                    result.secondary = publicKey.getEncoded();
                    result.state = pkcs8EncodedKeySpec.getEncoded();
                    result.payload = null;
                }
            } catch (NoSuchAlgorithmException e2) {
                result.primary = new PcError(42, e2);
                result.secondary = null;
                result.state = null;
                result.payload = null;
            } catch (Exception e2) {
                result.primary = new PcError(39, e2);
                result.secondary = null;
                result.state = null;
                result.payload = null;
            }
        }
        return result;
    }

    /**
     * Rebuilds both keys from their PKCS#8 and X.509 encodings and runs the sign-and-verify round
     * trip. Bytes that cannot be parsed, or that are not EC keys, give false.
     */
    public static boolean verifyEncodedKeyPair(byte[] privateKeyEncoded, byte[] publicKeyEncoded) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyEncoded));
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyEncoded));
            boolean result = verifySignature(privateKey, publicKey);
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the Android Keystore and returns the key stored under the alias, read without a
     * password. It returns null when the alias has no key, or when any step throws, including the
     * cast of a non-private-key entry.
     */
    public static PrivateKey loadPrivateKey(String keyAlias) {
        try {
            String prov = "AndroidKeyStore";
            KeyStore ks = KeyStore.getInstance(prov);
            ks.load(null);
            Key key = ks.getKey(keyAlias, null);
            return (PrivateKey) key;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final ApiRequest sign(final String keyAlias, final byte[] keyBytes, final byte[] ignoredData, CryptoUtils src, boolean sideChannelTask) {
        ApiRequest signResult = new ApiRequest(5);
        if (keyAlias == null && keyBytes == null) {
            signResult.target = new PcError(51, new IllegalArgumentException("Both key alias and key value are null"));
            return signResult;
        }
        try {
            String algorithm = "SHA256withECDSA";
            if (sideChannelTask) {
                algorithm = "NONEwithECDSA";
            }
            PrivateKey privateKey;
            if (keyAlias != null) {
                privateKey = loadPrivateKey(keyAlias);
                if (verboseLog && privateKey != null) {
                    ByteUtils.toHex(privateKey.getEncoded());
                }
            } else {
                KeyFactory kf = KeyFactory.getInstance("EC");
                PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
                if (verboseLog) {
                    ByteUtils.toHex(keyBytes);
                }
                privateKey = kf.generatePrivate(pkcs8KeySpec);
            }
            // loadPrivateKey reports every failure as null, so a missing or wrong alias ends up
            // here rather than in the catch.
            if (privateKey == null) {
                signResult.target = new PcError(39);
                return signResult;
            }
            Signature signer = Signature.getInstance(algorithm);
            "Signer created for algorithm ".concat(algorithm);
            signer.initSign(privateKey);
            if (!sideChannelTask){
                while (src.hasMoreChunks()) {
                    byte[] chunk = src.nextChunk();
                    // Null and empty chunks are skipped, which leaves the signed data unchanged
                    // because they add no bytes.
                    if (chunk != null && chunk.length > 0) {
                        if (logSmallChunks && chunk.length <= 1024) {
                            ByteUtils.toHex(chunk);
                        }
                        signer.update(chunk);
                    }
                }
            } else {
                // The raw ECDSA signer gets a SHA-256 digest computed here
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    while (src.hasMoreChunks()) {
                        byte[] chunk = src.nextChunk();
                        if (chunk != null && chunk.length > 0) {
                            if (logSmallChunks && chunk.length <= 1024) {
                                ByteUtils.toHex(chunk);
                            }
                            messageDigest.update(chunk);
                        }
                    }
                    byte[] digest = messageDigest.digest();
                    ByteUtils.toHex(digest);
                    signer.update(digest);
                } catch (NoSuchAlgorithmException e) {
                    signResult.target = new PcError(42, e);
                    return signResult;
                } catch (Exception e) {
                    signResult.target = new PcError(50, e);
                    return signResult;
                }
            }
            byte[] signature = signer.sign();
            if (signature == null || signature.length == 0) {
                signResult.target = new PcError(49, new IllegalStateException("Generated signature is null or empty"));
            } else {
                signResult.source = signature;
            }
            return signResult;
        } catch (NoSuchAlgorithmException e) {
            signResult.target = new PcError(42, e);
            return signResult;
        } catch (Exception e) {
            signResult.target = new PcError(49, e);
            return signResult;
        }
    }

    @Override
    public final ApiRequest getPublicKey(final String keyAlias){
        ApiRequest operationResult = new ApiRequest(5);
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            Certificate cert = ks.getCertificate(keyAlias);
            if (cert == null) {
                throw new IllegalStateException("Certificate for alias " + keyAlias + " is null");
            }
            Key publicKey = cert.getPublicKey();
            if (publicKey == null) {
                throw new IllegalStateException("Public key for alias " + keyAlias + " is null");
            }
            byte[] publicKeyBytes = publicKey.getEncoded();
            if (publicKeyBytes == null || publicKeyBytes.length == 0) {
                throw new IllegalStateException("Encoded public key for alias " + keyAlias + " is null or empty");
            }
            operationResult.source = publicKeyBytes;
        } catch (Exception e) {
            operationResult.target = new PcError(39, e);
        }
        return operationResult;
    }

    @Override
    public final ApiRequest sha256(final byte[] source) {
        ApiRequest operationResult = new ApiRequest(5);
        try {
            if (source == null) {
                operationResult.target = new PcError(51, new IllegalArgumentException("Data for hashing is null"));
            } else {
                MessageDigest crypto = MessageDigest.getInstance("SHA-256");
                crypto.update(source);
                byte[] hashedData = crypto.digest();
                operationResult.source = hashedData;
            }
        } catch (NoSuchAlgorithmException e) {
            operationResult.target = new PcError(42, e);
        } catch (Exception e) {
            operationResult.target = new PcError(50, e);
        }
        return operationResult;
    }

    @Override
    public final PcError deleteKey(final String keyAlias) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            if (ks.containsAlias(keyAlias)) {
                ks.deleteEntry(keyAlias);
                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            return new PcError(39, e);
        }
    }

    @Override
    public final Mac createHmac(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(key, "HmacSHA256"));
        return hmac;
    }

    @Override
    public final ApiRequest deriveAesKey(byte[] keyMaterial, byte[] challenge) {
        ApiRequest challengeResponse = new ApiRequest(6);
        try {
            if (verboseLog) {
                ByteUtils.toHex(keyMaterial);
                ByteUtils.toHex(challenge);
            }
            byte[] aesKey = new byte[32];
            byte[] derivedKey = deriveKeyBytes(keyMaterial, challenge);
            if (verboseLog) {
                ByteUtils.toHex(derivedKey);
            }
            System.arraycopy(derivedKey, 0, aesKey, 0, 32);
            challengeResponse.source = new SecretKeySpec(aesKey, "AES");
            return challengeResponse;
        } catch (NoSuchAlgorithmException e) {
            challengeResponse.target = new PcError(42, e);
        } catch (Exception e) {
            challengeResponse.target = new PcError(44, e);
        }
        return challengeResponse;
    }

    @Override
    public ApiRequest decryptAndVerifyKey(final SecretKey key, byte[] encryptedKeyAndHmac, byte[] ignoredFirst, byte[] ignoredSecond) {
        ApiRequest operationResult = new ApiRequest(5);
        // 64 is the smallest valid input: one 32-byte padded block of ciphertext plus the 32-byte
        // HMAC.
        if (encryptedKeyAndHmac.length < 64) {
            operationResult.target = new PcError(51, new IllegalArgumentException("Encrypted key length is less than 64 bytes which is weird"));
            return operationResult;
        }
        try {
            byte[] encryptedKey = new byte[encryptedKeyAndHmac.length - 32];
            System.arraycopy(encryptedKeyAndHmac, 0, encryptedKey, 0, encryptedKeyAndHmac.length - 32);

            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The ciphertext part must be a multiple of 16 bytes, otherwise doFinal throws and the
            // catch reports PcError 47.
            byte[] decryptedKey = cipher.doFinal(encryptedKey);
            if (decryptedKey == null) {
                operationResult.target = new PcError(47, new IllegalStateException("Decrypted key is null"));
                return operationResult;
            }

            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(key);
            byte[] calculatedHmac = hmac.doFinal(decryptedKey);
            if (calculatedHmac == null) {
                operationResult.target = new PcError(47, new IllegalStateException("Calculated HMAC for decrypted key is null"));
                return operationResult;
            }

            byte[] retrievedHmac = new byte[32];
            System.arraycopy(encryptedKeyAndHmac, encryptedKeyAndHmac.length - 32, retrievedHmac, 0, 32);
            boolean isHashValid = Arrays.equals(retrievedHmac, calculatedHmac);
            if (!isHashValid) {
                operationResult.target = new PcError(5);
                return operationResult;
            }
            operationResult.source = CryptoUtils.trimPadding(decryptedKey);
        } catch (NoSuchAlgorithmException e) {
            operationResult.target = new PcError(42, e);
        } catch (Exception e) {
            operationResult.target = new PcError(47, e);
        }
        return operationResult;
    }
}
