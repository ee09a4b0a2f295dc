package ru.ZalteVio.JCSP.KeyStore;

/**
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
