package ru.ZalteVio.ssl;

/**
 * Stand-in for the provider's table of TLS bulk ciphers: the suite probed for unlimited strength
 * (GOST R 34.12-2015 Kuznyechik in CTR mode, 256-bit key).
 */
final class BulkCiphers {
    static final CipherSuiteParams PROBED_CIPHER =
            new CipherSuiteParams("GOST3412_2015_K/CTR/NoPadding", CipherType.STREAM_CIPHER, 32, 8, 0, true);

    private BulkCiphers() {
    }
}
