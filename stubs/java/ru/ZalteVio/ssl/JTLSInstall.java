package ru.ZalteVio.ssl;

/**
 * Stand-in for the installer description of the provider's TLS part; only its class location
 * is read.
 */
public class JTLSInstall {
}
