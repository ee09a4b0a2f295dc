package ru.ZalteVio.Crypto.tools;

import java.security.ProviderException;

/**
 * Stand-in for the self-tests of the provider's cipher part at load: the GOST cipher engines are
 * not here, so they fail and the part does not load.
 */
public final class SelfTester_Crypt {
    private SelfTester_Crypt() {
    }

    public static void check() {
        throw new ProviderException("Cipher self-tests not available: GOST engines missing");
    }

    public static void checkClass(Class type) {
        throw new ProviderException("Cipher self-test not available for " + type.getName());
    }
}
