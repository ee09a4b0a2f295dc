package ru.ZalteVio.ssl.util;

import java.security.PrivateKey;

/**
 * Stand-in for the TLS engine's choice of signature algorithm for a private key: GOST R 34.10 by
 * the key's algorithm and size, else SHA-256 with the key's algorithm.
 */
public final class ParamUtil {
    private ParamUtil() {
    }

    public static String resolveSignatureAlgorithmByKey(PrivateKey key) {
        String algorithm = key.getAlgorithm();
        if (algorithm.contains("2012_512") || algorithm.contains("2012_DH_512")) {
            return "GOST3411_2012_512withGOST3410_2012_512";
        }
        if (algorithm.contains("2012")) {
            return "GOST3411_2012_256withGOST3410_2012_256";
        }
        if (algorithm.startsWith("GOST")) {
            return "GOST3411withGOST3410EL";
        }
        return "SHA256with" + algorithm;
    }
}
