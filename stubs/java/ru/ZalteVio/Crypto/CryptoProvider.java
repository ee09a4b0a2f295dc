package ru.ZalteVio.Crypto;

import java.security.Provider;

/**
 * Stand-in for the provider's cipher part (JCryptoP; its GOST cipher engines are not served by
 * any registry): a provider that registers no working engine.
 */
public class CryptoProvider extends Provider {
    public CryptoProvider() {
        super("JCryptoP", "0.0", "GOST cipher provider (engines not available)");
    }
}
