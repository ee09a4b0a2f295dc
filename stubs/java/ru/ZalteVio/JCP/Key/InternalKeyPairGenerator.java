package ru.ZalteVio.JCP.Key;

import java.security.InvalidAlgorithmParameterException;

import ru.ZalteVio.JCP.params.AlgIdInterface;

/**
 * Stand-in for the JCP provider's key pair generator checks: the parameters must be given.
 */
public final class InternalKeyPairGenerator {
    private InternalKeyPairGenerator() {
    }

    public static void checkParams(AlgIdInterface params, String noParams, String noSignParams)
            throws InvalidAlgorithmParameterException {
        if (params == null) {
            throw new InvalidAlgorithmParameterException(noParams);
        }
        if (params.getSignParams() == null) {
            throw new InvalidAlgorithmParameterException(noSignParams);
        }
    }
}
