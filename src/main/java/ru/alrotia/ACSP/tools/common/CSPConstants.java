package ru.alrotia.ACSP.tools.common;

/**
 * The provider's common constants, which its JNI classes implement; none of them is read here.
 */
public interface CSPConstants {
}
