package ru.ZalteVio.JCSP.Key;

import java.security.KeyPairGeneratorSpi;
import java.security.ProviderException;
import java.security.SecureRandom;

import ru.ZalteVio.JCP.params.AlgIdInterface;

/**
 * Stand-in for the JCSP provider's key pair generator base: its parameters and flags. Key pairs
 * are made by the native CSP (see AbstractKeySpec).
 */
public abstract class GostKeyPairGenerator extends KeyPairGeneratorSpi {
    protected static final String errorMessage2 = "No key parameters";
    protected static final String errorMessage3 = "No signature parameters";

    protected final String algName;
    protected AlgIdInterface params;
    protected boolean exchange;
    protected boolean exportable;
    protected boolean cryptDhAllowedForSignKey;

    protected GostKeyPairGenerator(String algName) {
        this.algName = algName;
    }

    protected GostKeyPairGenerator(AlgIdInterface params, String algName) {
        this.params = params;
        this.algName = algName;
    }

    @Override
    public void initialize(int keySize, SecureRandom random) {
    }

    protected static void throwEx(Exception e) {
        throw new ProviderException(e);
    }
}
