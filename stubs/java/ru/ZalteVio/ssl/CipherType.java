package ru.ZalteVio.ssl;

/**
 * Stand-in for the kinds of TLS bulk cipher.
 */
enum CipherType {
    STREAM_CIPHER, BLOCK_CIPHER, AEAD_CIPHER
}
