package tech.brisavik.sdk.core;

import javax.crypto.SecretKey;

import java.io.Serializable;
import java.util.Date;
import java.util.EnumMap;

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
    /** Secrets opened with the key password for this session (1 the user key, 6 the sign key); never stored. */
    private transient byte[][] slots;
    /**
     * Id under which the key password sits in {@link TimedByteCache}: {@link #keyCacheId()}, so
     * every copy of the key read from storage finds the password checked on another; 0 when none.
     */
    public long signKeyId;

    /** Fingerprint protection: bit 0 of the flags. */
    public final boolean isFlagged() {
        return (flags & 1) != 0;
    }

    public final boolean isActivated() {
        return state == ActivationState.ACTIVATED;
    }

    /** Code sampling interval of the given kind in milliseconds, as the server set it in system_settings. */
    public final long getTimeoutFor(CodeType type) {
        Integer value = timeouts != null ? timeouts.get(type) : null;
        // Keys without system_settings use a 30 s step, as time-based codes commonly do.
        return value != null && value > 0 ? value : 30000;
    }

    /**
     * The user key: before activation the first half of the encrypted key (the second half is
     * {@link #authKeyBlob}); after it, sealed with the device cipher, and from registration on also
     * under the key password. Kept where the stored record keeps it: the key_hmac column, as hex
     * below version 6 and as {@link #authKeyHolder} from 6 on.
     */
    public final byte[] getAuthKeyBytes() {
        return protocolVersion < 6 ? legacySecret : authKeyHolder.data;
    }

    public final void setAuthKeyBytes(byte[] bytes) {
        if (protocolVersion < 6) {
            legacySecret = bytes;
        } else {
            authKeyHolder.data = bytes;
        }
    }

    public final void updateKeyBlob(byte[] bytes) {
        authKeyBlob = bytes;
    }

    public final byte[] getSignKeyBytes() {
        return legacySignKey;
    }

    /** Drops the key's cached password and gives it its cache id again, to cache a new one under. */
    public final long computeAuthKeyId() {
        forgetKeyIds();
        signKeyId = keyCacheId();
        return signKeyId;
    }

    /** The key's cache id: its system id and user id. */
    public final long keyCacheId() {
        return ((long) String.valueOf(serial).hashCode() << 32) | (String.valueOf(userId).hashCode() & 0xffffffffL);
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
        certChanged = false;
        return null;
    }

    /**
     * Opens a secret of this key sealed with the password-derived key (as {@link #sealWithKey} left
     * it, the device seal already taken off) into one of the key's slots, 1 the user key or 6 the
     * sign key, for the codes computed with unwrapKey. The source is the opened secret; a wrong
     * password is PcError 5, as the crypto helpers report a failed HMAC.
     */
    public final ApiRequest wrapKey(SecretKey key, byte[] sealed, int slot) {
        EncryptedPayload holder = slot == 6 ? signKeyHolder : authKeyHolder;
        ApiRequest result = getCryptoHelper().decryptAndVerifyKey(key, sealed, holder.iv, holder.hmac);
        if (result.target == null) {
            if (slots == null) {
                slots = new byte[8][];
            }
            slots[slot] = (byte[]) result.source;
        }
        return result;
    }

    /**
     * The code of the data: HMAC-SHA256 under the secret of one of the key's slots. Slot 2, the
     * auth code of a request, is the user key itself, opened with the password cached at its last
     * check (PcError 13 when none is cached).
     */
    public final ApiRequest unwrapKey(int slot, CryptoUtils data) {
        ApiRequest result = new ApiRequest(5);
        byte[] secret = slots == null ? null : slots[slot];
        if (slot == 2) {
            secret = getCipherHelper().decrypt(getAuthKeyBytes());
            if (secret != null && certChanged) {
                ApiRequest key = getCryptoHelper().deriveAesKey(TimedByteCache.loadDecrypted(signKeyId), userId.getBytes());
                ApiRequest opened = key.target != null ? key : wrapKey((SecretKey) key.source, secret, 1);
                if (opened.target != null) {
                    result.target = new PcError(13);
                    return result;
                }
                secret = (byte[]) opened.source;
            }
        }
        if (secret == null) {
            result.target = new PcError(slot == 2 ? 16 : 13);
            return result;
        }
        try {
            javax.crypto.Mac mac = getCryptoHelper().createHmac(secret);
            while (data.hasMoreChunks()) {
                byte[] chunk = data.nextChunk();
                if (chunk != null) {
                    mac.update(chunk);
                }
            }
            result.source = mac.doFinal();
        } catch (Exception e) {
            result.target = new PcError(48, e);
        }
        return result;
    }

    /**
     * Checks the password against the key's secrets: it must open the user key (given without its
     * device seal) into slot 1. A wrong password is PcError 5.
     */
    public final PcError storeSignKey(byte[] authKey, byte[] password) {
        ApiRequest key = getCryptoHelper().deriveAesKey(password, userId.getBytes());
        if (key.target != null) {
            return (PcError) key.target;
        }
        return (PcError) wrapKey((SecretKey) key.source, authKey, 1).target;
    }

    /**
     * Seals the key's secrets (the user key and a sign key kept in the record) under a new
     * password. Secrets already under a password are first opened with the one cached at its last
     * check; {@link #certChanged} (was_auth_encrypted) tells which they are.
     */
    public final PcError signDataWithKeys(byte[] password) {
        byte[] userKey = getCipherHelper().decrypt(getAuthKeyBytes());
        byte[] signKey = legacySignKey == null ? null : getCipherHelper().decrypt(legacySignKey);
        if (userKey == null || (legacySignKey != null && signKey == null)) {
            return new PcError(16);
        }
        if (certChanged) {
            ApiRequest old = getCryptoHelper().deriveAesKey(TimedByteCache.loadDecrypted(signKeyId), userId.getBytes());
            if (old.target != null) {
                return new PcError(13);
            }
            ApiRequest opened = wrapKey((SecretKey) old.source, userKey, 1);
            ApiRequest openedSign = signKey == null ? opened : wrapKey((SecretKey) old.source, signKey, 6);
            if (opened.target != null || openedSign.target != null) {
                return (PcError) (opened.target != null ? opened.target : openedSign.target);
            }
            userKey = (byte[]) opened.source;
            signKey = signKey == null ? null : (byte[]) openedSign.source;
        }
        ApiRequest key = getCryptoHelper().deriveAesKey(password, userId.getBytes());
        if (key.target != null) {
            return (PcError) key.target;
        }
        byte[] oldIv = authKeyHolder.iv;
        byte[] oldHmac = authKeyHolder.hmac;
        byte[] oldSignIv = signKeyHolder.iv;
        byte[] oldSignHmac = signKeyHolder.hmac;
        ApiRequest sealed = sealWithKey((SecretKey) key.source, userKey, authKeyHolder);
        ApiRequest sealedSign = signKey == null ? sealed : sealWithKey((SecretKey) key.source, signKey, signKeyHolder);
        if (sealed.target != null || sealedSign.target != null) {
            authKeyHolder.iv = oldIv;
            authKeyHolder.hmac = oldHmac;
            signKeyHolder.iv = oldSignIv;
            signKeyHolder.hmac = oldSignHmac;
            return (PcError) (sealed.target != null ? sealed.target : sealedSign.target);
        }
        setAuthKeyBytes((byte[]) sealed.source);
        if (signKey != null) {
            legacySignKey = (byte[]) sealedSign.source;
            signKeyHolder.data = legacySignKey;
        }
        certChanged = true;
        ApiRequest checksum = getCryptoHelper().sha256(getCipherHelper().decrypt(getAuthKeyBytes()));
        authKeyChecksum = checksum.target == null ? ByteUtils.toHex((byte[]) checksum.source) : null;
        return null;
    }

    /**
     * A secret encrypted with the password-derived key (its IV and HMAC go to the holder; below
     * version 6 the HMAC rides in the data), then sealed with the device cipher.
     */
    private ApiRequest sealWithKey(SecretKey key, byte[] secret, EncryptedPayload holder) {
        byte[] iv = new byte[16];
        new java.security.SecureRandom().nextBytes(iv);
        byte[] hmac = new byte[32];
        ApiRequest result = getCryptoHelper().encryptKey(key, secret, iv, hmac);
        if (result.target == null) {
            holder.iv = iv;
            holder.hmac = hmac;
            result.source = getCipherHelper().encrypt((byte[]) result.source);
            if (result.source == null) {
                result.target = new PcError(39);
            }
        }
        return result;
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
