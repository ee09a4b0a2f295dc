package ru.ZalteVio.ssl;

import java.security.KeyStore;

import javax.net.ssl.ManagerFactoryParameters;

/**
 * Manager factory parameters holding a key store, a copy of its
 * password and whether they come from the default context.
 */
public class KeyStoreManagerParameters implements ManagerFactoryParameters {

    private final KeyStore keyStore;
    private final char[] password;
    private final boolean fromDefaultContext;

    public KeyStoreManagerParameters(KeyStore keyStore, char[] password,
            boolean fromDefaultContext) {
        this.keyStore = keyStore;
        this.fromDefaultContext = fromDefaultContext;
        // Copies the password so that later clearing or changes by the caller do not affect it. A
        // null password stays null.
        if (password != null) {
            this.password = new char[password.length];
            System.arraycopy(password, 0, this.password, 0, password.length);
        } else {
            this.password = null;
        }
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public char[] getPassword() {
        // Returns the stored copy itself, so writes to the result change what this object holds.
        return password;
    }

    public boolean isFromDefaultContext() {
        return fromDefaultContext;
    }

}
