package ru.alrotia.ACSP.tools.common;

/**
 * Names of the provider's native libraries.
 */
public interface CSPConstants {
    String CSP_JNI_LIBRARY = "cspjni";
}
