package ru.ZalteVio.JCSP.KeyStore;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Key store configuration of a CSP provider (which native key stores it serves).
 */
public class KeyStoreConfigBase {

    protected KeyStoreConfigBase() {
    }
}
