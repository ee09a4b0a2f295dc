package ru.ZalteVio.ssl;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the TLS record cipher of the provider's engine (not served by any registry): it
 * cannot be made, so no cipher suite is found usable.
 */
final class CipherBox {
    private CipherBox() {
    }

    static CipherBox create(ProtocolVersion version, CipherSuiteParams suite, SecretKey key, IvParameterSpec iv,
                            SecureRandom random, CipherAuthenticator authenticator, int keyLimit, boolean encrypt)
            throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("TLS record cipher not available");
    }

    Boolean isAvailable() {
        return Boolean.FALSE;
    }

    void dispose() {
    }
}
