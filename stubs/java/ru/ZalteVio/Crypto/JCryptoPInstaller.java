package ru.ZalteVio.Crypto;

/**
 * Stand-in for the installer description of the provider's cipher part.
 */
public final class JCryptoPInstaller {
    public static final String installName = "JCryptoP";
    public static final String[] installProperties = {};

    private JCryptoPInstaller() {
    }
}
