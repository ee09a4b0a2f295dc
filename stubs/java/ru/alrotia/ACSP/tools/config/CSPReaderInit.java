package ru.alrotia.ACSP.tools.config;

/**
 * Stand-in for the provider's native reader initialisation (part of the CSP's native library,
 * which no registry serves): there are no native readers to free.
 */
public final class CSPReaderInit {
    private CSPReaderInit() {
    }

    public static void free() {
    }
}
