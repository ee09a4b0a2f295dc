package ru.ZalteVio.ssl.util;

/**
 * Stand-in for the TLS engine's settings: which providers sign and encipher (the system
 * properties ru.ZalteVio.ssl.signProvider and ru.ZalteVio.ssl.cryptProvider, JCSP by default).
 */
public final class cpSSLConfig {
    private cpSSLConfig() {
    }

    public static String getDefaultDigestSignatureSSLProvider() {
        return System.getProperty("ru.ZalteVio.ssl.signProvider", "JCSP");
    }

    public static String getDefaultEncryptionSSLProvider() {
        return System.getProperty("ru.ZalteVio.ssl.cryptProvider", "JCSP");
    }

    public static boolean isJCP() {
        return "JCP".equals(getDefaultDigestSignatureSSLProvider());
    }
}
