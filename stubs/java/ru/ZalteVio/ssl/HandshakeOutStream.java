package ru.ZalteVio.ssl;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the TLS handshake output of the provider's engine: 16-bit numbers and 16-bit
 * length-prefixed byte strings, big-endian.
 */
class HandshakeOutStream {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    void putInt16(int value) {
        out.write(value >> 8);
        out.write(value);
    }

    void putBytes16(byte[] data) {
        putInt16(data.length);
        out.write(data, 0, data.length);
    }
}
