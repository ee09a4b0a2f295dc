package ru.ZalteVio.ssl;

import java.security.KeyManagementException;
import java.security.SecureRandom;

/**
 * Stand-in for the provider's TLS random source: the platform's SecureRandom (the provider's GOST
 * generator is not available).
 */
final class RandomFactory {
    private RandomFactory() {
    }

    static SecureRandom getSecureRandom() throws KeyManagementException {
        return new SecureRandom();
    }
}
