package ru.ZalteVio.JCSP.Key;

import java.security.spec.InvalidKeySpecException;

import ru.ZalteVio.JCP.Key.InternalGostPrivateKey;
import ru.ZalteVio.JCP.Key.PrivateKeyInterface;

/**
 * Stand-in for the JCSP provider's private key over a CSP key spec: its algorithm name and size.
 */
public class GostPrivateKey extends InternalGostPrivateKey {
    protected String keyAlgorithm = "GOST3410";
    protected int keySize;

    public GostPrivateKey(JCSPPrivateKeyInterface spec) throws InvalidKeySpecException {
        verifySpec(spec);
        resolveAlgorithm(spec);
        this.spec = spec;
    }

    public void resolveAlgorithm(PrivateKeyInterface spec) {
    }

    public void verifySpec(PrivateKeyInterface spec) throws InvalidKeySpecException {
        if (spec == null) {
            throw new InvalidKeySpecException(resource.getString("NullParam"));
        }
    }

    @Override
    public String getAlgorithm() {
        return keyAlgorithm;
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
