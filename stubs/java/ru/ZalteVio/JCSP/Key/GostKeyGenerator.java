package ru.ZalteVio.JCSP.Key;

import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import ru.ZalteVio.JCP.params.AlgIdInterface;

/**
 * Stand-in for the JCSP provider's secret key generator: keys are made by the native CSP, which
 * is not available, so generation fails.
 */
public abstract class GostKeyGenerator extends KeyGeneratorSpi {
    protected AlgIdInterface allParams;
    protected int keyLength;
    protected int algId;

    @Override
    protected void engineInit(SecureRandom random) {
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
    }

    @Override
    protected void engineInit(int keySize, SecureRandom random) {
        keyLength = keySize;
    }

    @Override
    protected SecretKey engineGenerateKey() {
        throw new ProviderException("CSP key generation not available");
    }
}
