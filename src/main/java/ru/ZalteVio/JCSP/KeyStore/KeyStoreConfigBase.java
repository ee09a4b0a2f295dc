package ru.ZalteVio.JCSP.KeyStore;

/**
 * Key store configuration of a CSP provider: the store types it offers.
 */
public class KeyStoreConfigBase {

    private final String[] storeTypes;

    protected KeyStoreConfigBase(String... storeTypes) {
        this.storeTypes = storeTypes;
    }

    public String[] getStoreTypes() {
        return storeTypes.clone();
    }
}
