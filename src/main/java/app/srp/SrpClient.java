package app.srp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.spongycastle.crypto.CryptoException;
import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.agreement.srp.SRP6StandardGroups;
import org.spongycastle.crypto.agreement.srp.SRP6Util;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.params.SRP6GroupParameters;
import org.spongycastle.util.encoders.Hex;

/**
 * Client side of the SRP-6a password proof sent at sign-in, over the 2048-bit group of RFC 5054.
 * The salt and the server's public value B come as hex from the pre-login answer; the client's
 * public value A (padded to the length of N) and the proof M1 (unpadded) go back as hex. The plain client hashes with SHA-1, the "alt"
 * client, whose values the sign-in request carries, with SHA-256. One client keeps one secret a,
 * so its A stays the same for every proof it computes.
 */
public final class SrpClient {

    /** SRP version 6a. */
    public static final int version = 6;

    private static final SRP6GroupParameters GROUP = SRP6StandardGroups.rfc5054_2048;

    private final Digest digest;
    private final byte[] salt;
    private final BigInteger serverValue;
    private final BigInteger secret;
    /** The client's public value A = g^a mod N. */
    public final BigInteger _vA;

    public SrpClient(String salt, String serverValue, boolean alt) {
        this.digest = alt ? new SHA256Digest() : new SHA1Digest();
        this.salt = Hex.decode(salt);
        this.serverValue = new BigInteger(serverValue, 16);
        this.secret = SRP6Util.generatePrivateValue(digest, GROUP.getN(), GROUP.getG(), new SecureRandom());
        this._vA = GROUP.getG().modPow(secret, GROUP.getN());
    }

    /**
     * The client's evidence M1 for the login and password, as hex. A server value B that is 0 mod
     * N is refused with CryptoException.
     */
    public String computeProof(String login, String password) throws CryptoException {
        BigInteger n = GROUP.getN();
        BigInteger g = GROUP.getG();
        BigInteger b = SRP6Util.validatePublicValue(n, serverValue);
        BigInteger x = SRP6Util.calculateX(digest, n, salt, login.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
        BigInteger u = SRP6Util.calculateU(digest, n, _vA, b);
        BigInteger k = SRP6Util.calculateK(digest, n, g);
        // S = (B - k * g^x) ^ (a + u * x) mod N
        BigInteger base = b.subtract(g.modPow(x, n).multiply(k).mod(n)).mod(n);
        BigInteger sharedSecret = base.modPow(u.multiply(x).add(secret), n);
        return SRP6Util.calculateM1(digest, n, _vA, b, sharedSecret).toString(16);
    }

    /** A public value as hex, padded to the length of N as SRP pads its values. */
    public static String encodePublicValue(SrpClient client, BigInteger value) {
        int length = (GROUP.getN().bitLength() + 7) / 8;
        byte[] bytes = value.toByteArray();
        byte[] padded = new byte[length];
        int copied = Math.min(bytes.length, length);
        System.arraycopy(bytes, bytes.length - copied, padded, length - copied, copied);
        return Hex.toHexString(padded);
    }
}
