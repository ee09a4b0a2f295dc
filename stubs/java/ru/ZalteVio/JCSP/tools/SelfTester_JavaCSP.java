package ru.ZalteVio.JCSP.tools;

import java.security.ProviderException;

/**
 * Stand-in for the JCSP provider's self-tests at load: they test the native CSP, which is not
 * available, so they fail and the provider does not load.
 */
public final class SelfTester_JavaCSP {
    private SelfTester_JavaCSP() {
    }

    public static void check() {
        throw new ProviderException("JCSP self-tests not available: native CSP missing");
    }

    public static void checkClass(Class type) {
        throw new ProviderException("JCSP self-test not available for " + type.getName());
    }
}
