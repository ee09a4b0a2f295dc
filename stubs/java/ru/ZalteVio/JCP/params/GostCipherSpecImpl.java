package ru.ZalteVio.JCP.params;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the JCP provider's GOST cipher parameters: an IV and the cipher's parameter set.
 */
public class GostCipherSpecImpl implements AlgorithmParameterSpec {
    private final IvParameterSpec iv;
    private final CryptParamsInterface cryptParameters;

    public GostCipherSpecImpl(IvParameterSpec iv, CryptParamsInterface cryptParameters) {
        this.iv = iv;
        this.cryptParameters = cryptParameters;
    }

    public IvParameterSpec getIvParameters() {
        return iv;
    }

    public CryptParamsInterface getCryptParameters() {
        return cryptParameters;
    }
}
