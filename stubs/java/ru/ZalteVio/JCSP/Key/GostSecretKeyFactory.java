package ru.ZalteVio.JCSP.Key;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;

/**
 * Stand-in for the JCSP provider's secret key factory: secret keys live in the native CSP,
 * which is not available.
 */
public abstract class GostSecretKeyFactory extends SecretKeyFactorySpi {
    public abstract int getKeyType();

    @Override
    protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        throw new InvalidKeySpecException("CSP secret keys not available");
    }

    @Override
    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
        throw new InvalidKeySpecException("CSP secret keys not available");
    }

    @Override
    protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
        throw new InvalidKeyException("CSP secret keys not available");
    }
}
