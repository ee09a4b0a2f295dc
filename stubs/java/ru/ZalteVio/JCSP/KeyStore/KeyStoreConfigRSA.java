package ru.ZalteVio.JCSP.KeyStore;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Key store configuration of the RSA provider. No native key stores are present in this build,
 * so it offers no store types.
 */
public final class KeyStoreConfigRSA extends KeyStoreConfigBase {

    private static final KeyStoreConfigRSA INSTANCE = new KeyStoreConfigRSA();

    private KeyStoreConfigRSA() {
    }

    public static KeyStoreConfigBase getInstance() {
        return INSTANCE;
    }
}
