package app.attachment.upload;

import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;

import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse.SignatureConfirmation;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.payconfirm.PredicateFilter;

/**
 * Signing with a confirmation code ("SMS crypto"), for banks that want the code proven rather
 * than sent: a Schnorr key pair is derived from the code in the group of {@link #prime} (the
 * 2048-bit MODP group of RFC 3526, generator 2); the public key goes out in a
 * {@link CertificateRecord}, and the signature covers the data with the signer, the phone and code
 * id, and the time. The bank, which knows the code, can derive the same public key and check it.
 */
public final class SignatureUtils {

    /** The group's safe prime p = 2q + 1. */
    public static final BigInteger prime = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
            + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
            + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
            + "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
            + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
            + "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);

    private static final BigInteger GENERATOR = BigInteger.valueOf(2);
    private static final BigInteger ORDER = prime.subtract(BigInteger.ONE).shiftRight(1);
    private static final SecureRandom RANDOM = new SecureRandom();

    private SignatureUtils() {
    }

    /** The confirmation methods the user can use: PC methods only for keys on this device. */
    public static List<SignatureConfirmation> filterVisible(List<SignatureConfirmation> methods) {
        if (methods == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Predicate<Object> usable = new PredicateFilter(6);
        return methods.stream().filter(usable).collect(Collectors.toList());
    }

    /** The key pair of a code: (private x, public 2^x mod p), x from the code's SHA-256. */
    public static Pair<BigInteger, BigInteger> computeKeyPair(String code) {
        BigInteger x = new BigInteger(1, sha256(code.getBytes(StandardCharsets.UTF_8))).mod(ORDER);
        return new Pair<>(x, GENERATOR.modPow(x, prime));
    }

    /** What is signed: the data, then the signer and the phone|code id, then the time. */
    public static byte[] buildSignedData(byte[] data, String signer, String codeInfo, double time) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (data != null) {
            out.write(data, 0, data.length);
        }
        writeString(out, signer);
        writeString(out, codeInfo);
        writeDouble(out, time);
        return out.toByteArray();
    }

    /**
     * A Schnorr signature (e, s) of the data with the private key: e = H(r ‖ data) mod q for
     * r = 2^k mod p with a random k, and s = k + x·e mod q.
     */
    public static Pair<BigInteger, BigInteger> computeSignature(BigInteger privateKey, byte[] data) {
        BigInteger k;
        do {
            k = new BigInteger(ORDER.bitLength(), RANDOM);
        } while (k.signum() == 0 || k.compareTo(ORDER) >= 0);
        byte[] r = bigIntegerToBytes(GENERATOR.modPow(k, prime));
        byte[] hashed = new byte[r.length + data.length];
        System.arraycopy(r, 0, hashed, 0, r.length);
        System.arraycopy(data, 0, hashed, r.length, data.length);
        BigInteger e = new BigInteger(1, sha256(hashed)).mod(ORDER);
        return new Pair<>(e, k.add(privateKey.multiply(e)).mod(ORDER));
    }

    /**
     * The signature as sent: LE version, the method, signer, code info and hash algorithm as
     * NUL-ended UTF-16LE strings, the time, e and s each after its LE length, then the
     * certificate.
     */
    public static byte[] encodeSignature(int version, String method, String signer, String codeInfo, double time,
            String hashAlgorithm, BigInteger e, BigInteger s, CertificateRecord certificate) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, version);
        writeString(out, method);
        writeString(out, signer);
        writeString(out, codeInfo);
        writeString(out, hashAlgorithm);
        writeDouble(out, time);
        writeBytes(out, bigIntegerToBytes(e));
        writeBytes(out, bigIntegerToBytes(s));
        writeBytes(out, certificate.toBytes());
        return out.toByteArray();
    }

    /**
     * The code signed for the login check, in base64: the signature of the session id with the
     * code's key, under the signing parameters the code request returned.
     */
    public static String signCode(Bundle signParams, String code, String sessionId) {
        String codeInfo = signParams.getString("TELEPHONE", "").concat("|").concat(signParams.getString("CODE_ID", ""));
        String signer = signParams.getString("UID", "");
        int version = signParams.getInt("SIGN_VERSION");
        Pair<BigInteger, BigInteger> keys = computeKeyPair(code);
        CertificateRecord certificate = new CertificateRecord(version, signer, keys.second,
                signParams.getString("PUBKEY_ALGORITHM", ""), signParams.getLong("TIME_START"), signParams.getLong("TIME_END"));
        // The time as an OLE automation date (days since 30 December 1899), as documents use it.
        double time = System.currentTimeMillis() / 8.64E7d + 25569.0d;
        byte[] data = sessionId == null ? new byte[0] : sessionId.getBytes(StandardCharsets.UTF_8);
        Pair<BigInteger, BigInteger> signature = computeSignature(keys.first, buildSignedData(data, signer, codeInfo, time));
        return Base64.encodeToString(encodeSignature(version, "SMS", signer, codeInfo, time,
                signParams.getString("HASH_ALGORITHM", ""), signature.first, signature.second, certificate), Base64.NO_WRAP);
    }

    /** The magnitude of a non-negative number, big-endian, without a sign byte. */
    public static byte[] bigIntegerToBytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] magnitude = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, magnitude, 0, magnitude.length);
            return magnitude;
        }
        return bytes;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_16LE);
        out.write(bytes, 0, bytes.length);
        out.write(0);
        out.write(0);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array(), 0, 4);
    }

    private static void writeDouble(ByteArrayOutputStream out, double value) {
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array(), 0, 8);
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        writeInt(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
