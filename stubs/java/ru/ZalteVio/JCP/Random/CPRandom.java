package ru.ZalteVio.JCP.Random;

import java.security.ProviderException;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * The provider's GOST random generator. Its engine is not part of this build, so its check
 * always reports it unavailable.
 */
public final class CPRandom {

    private CPRandom() {
    }

    public static void check() {
        throw new ProviderException("CPRandom not available");
    }
}
