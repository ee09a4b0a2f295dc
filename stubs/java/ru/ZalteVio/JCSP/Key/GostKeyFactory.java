package ru.ZalteVio.JCSP.Key;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Stand-in for the JCSP provider's key factory: public keys come only from their specs here,
 * and keys of other providers are not translated.
 */
public abstract class GostKeyFactory extends KeyFactorySpi {
    @Override
    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
        if (keySpec instanceof PublicKeySpec) {
            return new GostPublicKey((PublicKeySpec) keySpec);
        }
        throw new InvalidKeySpecException();
    }

    @Override
    protected Key engineTranslateKey(Key key) throws InvalidKeyException {
        throw new InvalidKeyException("CSP key translation not available");
    }
}
