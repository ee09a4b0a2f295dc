package ru.ZalteVio.Crypto.Key;

import java.security.Key;

/**
 * Stand-in for the provider's GOST secret keys: the IV such a key carries. Keys of the provider
 * are made by its engine, which is not here, so no key carries one.
 */
public final class GostSecretKey {
    private GostSecretKey() {
    }

    public static byte[] getIV(Key key) {
        return null;
    }
}
