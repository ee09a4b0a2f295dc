package ru.ZalteVio.JCSP.Key;

import java.security.spec.InvalidKeySpecException;

/**
 * Stand-in for the JCSP provider's key exchange private key.
 */
public class GostExchPrivateKey extends GostPrivateKey {
    public GostExchPrivateKey(AbstractKeySpec spec) throws InvalidKeySpecException {
        super(spec);
    }
}
