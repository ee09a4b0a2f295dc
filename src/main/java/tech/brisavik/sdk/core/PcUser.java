package tech.brisavik.sdk.core;

import javax.crypto.SecretKey;

import java.io.Serializable;
import java.util.Date;
import java.util.EnumMap;
import java.util.UUID;

import rennetia.error.PcError;

/**
 * A PC key as the SDK stores it: the server-side identity of the key, its activation state,
 * and the key material (encrypted auth key, ECDSA sign and auto-sign keys) with their checksums.
 */
public final class PcUser implements Serializable {
    public String userId;
    public String serial;
    public String pin;
    public String contact;
    public String alias;
    public String description;
    public String name;
    public String uuid;
    public String userSeed;
    public String externalAlias;
    public String signatureAlias;
    public String autoSignatureAlias;
    public String authKeyChecksum;
    public String keyChecksum;
    public String autoChecksum;
    public String pinHash;
    public String displayName;
    public int protocolVersion;
    public int retryCount;
    public int counter;
    /** Bit 0: fingerprint protection; new keys start with bits 1 and 2 set. */
    public int flags = 0b110;
    public int type;
    public Date created;
    public VerificationMethod[] sessions;
    public EnumMap<CodeType, Integer> timeouts = new EnumMap<>(CodeType.class);
    public boolean locked;
    public boolean enabled;
    public boolean certChanged;
    public boolean signed;
    public ActivationState state;
    public ActivationState2 certStatus;
    public PushProvider keyInfo;
    public byte[] publicKey;
    public byte[] autoPublicKeyBlob;
    public byte[] legacySecret;
    public byte[] legacySignKey;
    public byte[] legacyAutoKey;
    public byte[] authKeyBlob;
    public byte[] challenge;
    public byte[] nonce;
    public EncryptedPayload authKeyHolder = new EncryptedPayload();
    public EncryptedPayload signKeyHolder = new EncryptedPayload();
    public EncryptedPayload autoSignKeyHolder = new EncryptedPayload();
    /** First half of the user key; the second half is {@link #authKeyBlob}. */
    public byte[] authKey;
    /** Id under which the password-derived key sits in {@link TimedByteCache}; 0 when none. */
    public long signKeyId;

    /** Fingerprint protection: bit 0 of the flags. */
    public final boolean isFlagged() {
        return (flags & 1) != 0;
    }

    public final boolean isActivated() {
        return state == ActivationState.ACTIVATED;
    }

    /** Code sampling interval of the given kind, as the server set it in system_settings. */
    public final long getTimeoutFor(CodeType type) {
        Integer value = timeouts != null ? timeouts.get(type) : null;
        // Keys without system_settings use a 30-unit step, as time-based codes commonly do.
        return value != null && value > 0 ? value : 30;
    }

    public final byte[] getAuthKeyBytes() {
        return authKey;
    }

    public final void setAuthKeyBytes(byte[] bytes) {
        authKey = bytes;
    }

    public final void updateKeyBlob(byte[] bytes) {
        authKeyBlob = bytes;
    }

    public final byte[] getSignKeyBytes() {
        return legacySignKey;
    }

    /** Gives the key a fresh cache id for its password-derived bytes and returns it. */
    public final long computeAuthKeyId() {
        forgetKeyIds();
        signKeyId = UUID.randomUUID().getMostSignificantBits();
        return signKeyId;
    }

    /** Drops the cached password-derived bytes, so the next use asks for the password again. */
    public final void forgetKeyIds() {
        if (signKeyId != 0) {
            TimedByteCache.getCache().remove(signKeyId);
            signKeyId = 0;
        }
    }

    /** Keys from version 6 on keep their secrets as AES/CBC with IV and HMAC; older ones as AES/ECB. */
    public final CryptoUtils getCryptoHelper() {
        if (protocolVersion < 6) {
            return HashCodec.getInstance();
        }
        if (AesCrypto.sharedInstance == null) {
            AesCrypto.sharedInstance = new AesCrypto();
        }
        return AesCrypto.sharedInstance;
    }

    /** The device key-store cipher that seals this key's secrets at rest, chosen like {@link #getCryptoHelper()}. */
    public final CryptoProvider getCipherHelper() {
        if (protocolVersion < 6) {
            if (KeystoreCipher2.instance == null) {
                KeystoreCipher2.instance = new KeystoreCipher2();
            }
            return KeystoreCipher2.instance;
        }
        if (KeystoreCipher.instance == null) {
            KeystoreCipher.instance = new KeystoreCipher();
        }
        return KeystoreCipher.instance;
    }

    /** True when the SHA-256 of the data matches the hex checksum; an absent checksum is not checked. */
    public final boolean verifyChecksum(String checksum, byte[] data) {
        if (checksum == null || checksum.isEmpty()) {
            return true;
        }
        ApiRequest hash = getCryptoHelper().sha256(data);
        return hash.target == null && checksum.equalsIgnoreCase(ByteUtils.toHex((byte[]) hash.source));
    }

    /** An activated key that holds a signing key, in the key store or sealed in the record. */
    public final boolean isReadyToSign() {
        return isActivated() && publicKey != null && (signatureAlias != null || legacySignKey != null);
    }

    /** Makes sure the key pair of the given kind exists, creating it when it does not. */
    public final PcError validateKey(SignatureMode mode) {
        byte[] existing = mode == SignatureMode.SIGNATURE ? publicKey : autoPublicKeyBlob;
        return existing != null ? null : generateKeyPair(mode);
    }

    /** A new ECDSA key pair of the given kind: in the Android key store, or sealed in the record where the store can't. */
    public final PcError generateKeyPair(SignatureMode mode) {
        resetKeyPair(mode);
        SessionTask result = getCryptoHelper().generateKeyPair(null);
        if (result.primary != null) {
            return (PcError) result.primary;
        }
        byte[] sealed = null;
        if (result.state != null) {
            sealed = getCipherHelper().encrypt((byte[]) result.state);
            if (sealed == null) {
                return new PcError(39);
            }
        }
        if (mode == SignatureMode.SIGNATURE) {
            publicKey = (byte[]) result.secondary;
            signatureAlias = (String) result.payload;
            legacySignKey = sealed;
        } else {
            autoPublicKeyBlob = (byte[]) result.secondary;
            autoSignatureAlias = (String) result.payload;
            legacyAutoKey = sealed;
        }
        return null;
    }

    /** Forgets the key pair of the given kind and deletes its key-store entry. */
    public final void resetKeyPair(SignatureMode mode) {
        String alias = mode == SignatureMode.SIGNATURE ? signatureAlias : autoSignatureAlias;
        if (alias != null) {
            getCryptoHelper().deleteKey(alias);
        }
        if (mode == SignatureMode.SIGNATURE) {
            publicKey = null;
            signatureAlias = null;
            legacySignKey = null;
        } else {
            autoPublicKeyBlob = null;
            autoSignatureAlias = null;
            legacyAutoKey = null;
        }
    }

    /** Seals raw private sign-key bytes with the device cipher, for keys the key store could not take. */
    public final PcError storeEncryptedKey(byte[] privateKey) {
        byte[] sealed = getCipherHelper().encrypt(privateKey);
        if (sealed == null) {
            return new PcError(39);
        }
        legacySignKey = sealed;
        return null;
    }

    /**
     * Takes the plain user key (from key_content, or decrypted with the password at activation):
     * it is sealed with the device cipher and kept whole as the auth key, with no second half.
     */
    public final PcError importRawKeys(byte[] rawKey) {
        byte[] sealed = getCipherHelper().encrypt(rawKey);
        if (sealed == null) {
            return new PcError(39);
        }
        setAuthKeyBytes(sealed);
        authKeyBlob = null;
        return null;
    }

    /**
     * Opens a secret of this key that is sealed with the password-derived key into one of the
     * key's slots (1 the auth key, 6 the sign key), for the codes computed with unwrapKey. The
     * layout of these slots cannot be worked out from the code, so the operation reports itself
     * unavailable (PcError 42) as the crypto helpers' unsupported operations do; every caller
     * handles that as a failed key operation.
     */
    public final ApiRequest wrapKey(SecretKey key, byte[] sealed, int slot) {
        ApiRequest result = new ApiRequest(5);
        result.target = new PcError(42);
        return result;
    }

    /**
     * The code of the data with the secret of one of the key's slots (2 the auth code of a
     * request). Unavailable for the reason given at {@link #wrapKey}: PcError 42.
     */
    public final ApiRequest unwrapKey(int slot, CryptoUtils data) {
        ApiRequest result = new ApiRequest(5);
        result.target = new PcError(42);
        return result;
    }

    /**
     * Opens the key's sign key with the password, checking the password against the key's
     * secrets. The layout of these secrets cannot be worked out from the code, so this reports the
     * operation unavailable (PcError 42), as wrapKey does; the password then counts as not
     * accepted.
     */
    public final PcError storeSignKey(byte[] authKey, byte[] password) {
        return new PcError(42);
    }

    /**
     * Seals the key's secrets again under a new password. Unavailable for the reason given at
     * {@link #storeSignKey}: PcError 42.
     */
    public final PcError signDataWithKeys(byte[] password) {
        return new PcError(42);
    }

    /**
     * Signs the transaction's packet stream at this time: with the given private key bytes, or
     * with the key-store sign key when there are none.
     */
    public final ApiRequest signDocument(Transaction transaction, long timestamp, byte[] keyBytes) {
        PacketStream stream = transaction.buildRequest();
        stream.transaction = this;
        stream.amount = timestamp;
        return getCryptoHelper().sign(keyBytes == null ? signatureAlias : null, keyBytes, null, stream, false);
    }

    public static byte[] concat2(byte[] first, byte[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
