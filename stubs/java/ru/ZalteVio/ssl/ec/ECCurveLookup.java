package ru.ZalteVio.ssl.ec;

import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

/**
 * Stand-in for the TLS engine's named curve table: the platform's EC parameters of the name, or
 * null for a curve it does not know.
 */
public final class ECCurveLookup {
    private ECCurveLookup() {
    }

    public static ECParameterSpec lookup(String name) {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(name));
            return parameters.getParameterSpec(ECParameterSpec.class);
        } catch (Exception e) {
            return null;
        }
    }
}
