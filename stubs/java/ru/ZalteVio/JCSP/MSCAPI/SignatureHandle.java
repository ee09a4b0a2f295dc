package ru.ZalteVio.JCSP.MSCAPI;

import java.math.BigInteger;
import java.util.Arrays;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.cryptopro.ECGOST3410NamedCurves;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.signers.ECGOST3410Signer;
import org.spongycastle.crypto.signers.ECGOST3410_2012Signer;
import org.spongycastle.crypto.DSA;

import ru.ZalteVio.JCP.params.ParamsInterface;

/**
 * Stand-in for a signature handle of the native CSP. The GOST R 34.10 check itself is handed on
 * to spongycastle: the signature value is s||r (big-endian halves, as GOST R 34.10 writes it),
 * the key handle's bytes are the public point X||Y in little-endian halves (the CryptoAPI blob
 * form), and the curve is the named parameter set of the parameters' OID.
 */
public class SignatureHandle {
    private final byte[] signature;
    private final ParamsInterface params;

    public SignatureHandle(byte[] signature, ParamsInterface params) {
        this.signature = signature;
        this.params = params;
    }

    /** Checks the signature of a hash value with the public key; false on a bad signature. */
    public boolean verify(byte[] hash, KeyHandle key, int flags) {
        ECDomainParameters curve = ECGOST3410NamedCurves.getByOID(new ASN1ObjectIdentifier(params.getOID().toString()));
        if (curve == null) {
            return false;
        }
        byte[] point = key.getBytes();
        int half = point.length / 2;
        BigInteger x = new BigInteger(1, reverse(Arrays.copyOfRange(point, 0, half)));
        BigInteger y = new BigInteger(1, reverse(Arrays.copyOfRange(point, half, point.length)));
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(curve.getCurve().createPoint(x, y), curve);
        DSA signer = half > 32 || hash.length > 32 ? new ECGOST3410_2012Signer() : new ECGOST3410Signer();
        signer.init(false, publicKey);
        int n = signature.length / 2;
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(signature, 0, n));
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(signature, n, signature.length));
        return signer.verifySignature(reverse(hash.clone()), r, s);
    }

    private static byte[] reverse(byte[] value) {
        for (int i = 0, j = value.length - 1; i < j; i++, j--) {
            byte b = value[i];
            value[i] = value[j];
            value[j] = b;
        }
        return value;
    }
}
