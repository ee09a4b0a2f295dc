package ru.ZalteVio.ssl;

import java.security.SecureRandom;

/**
 * Stand-in for the TLS hello random: 32 random bytes.
 */
final class RandomBytes {
    final byte[] bytes = new byte[32];

    RandomBytes(SecureRandom random) {
        random.nextBytes(bytes);
    }
}
