package ru.alrotia.ACSP.tools.license;

/**
 * Stand-in for the provider's native licence check (part of the CSP's native library, which no
 * registry serves). It always refuses: every licence is reported invalid, with error code 1.
 */
public final class CSPLicense {
    /** Result of a refused check. */
    public static final int LICENSE_INVALID = 1;

    private CSPLicense() {
    }

    public static void initFromProvider() {
    }

    /** Checks a licence serial; here always refused (status 0, error LICENSE_INVALID). */
    public static int check(boolean provider, String serial, byte[] bufOut, int[] statusOut, int[] errorOut) {
        statusOut[0] = 0;
        errorOut[0] = LICENSE_INVALID;
        return LICENSE_INVALID;
    }
}
