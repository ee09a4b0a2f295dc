package ru.ZalteVio.JCSP.KeyStore;

/**
 * Key store configuration of a CSP provider (which native key stores it serves).
 */
public class KeyStoreConfigBase {

    protected KeyStoreConfigBase() {
    }
}
