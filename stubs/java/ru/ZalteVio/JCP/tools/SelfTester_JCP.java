package ru.ZalteVio.JCP.tools;

import java.security.ProviderException;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Known-answer self-tests of the GOST engines run when the provider loads. The engines are not
 * part of this build, so the tests cannot pass and the provider does not load.
 */
final class SelfTester_JCP {

    private SelfTester_JCP() {
    }

    static void check() {
        throw new ProviderException("JCP self-tests not available: GOST engines missing");
    }

    static void checkClass(Class<?> type) {
        throw new ProviderException("JCP self-test not available for " + type.getName());
    }
}
