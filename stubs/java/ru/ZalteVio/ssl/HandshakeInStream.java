package ru.ZalteVio.ssl;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the TLS handshake input of the provider's engine: bytes read in full.
 */
class HandshakeInStream {
    private final DataInputStream in;

    HandshakeInStream(InputStream in) {
        this.in = new DataInputStream(in);
    }

    void read(byte[] data) throws IOException {
        in.readFully(data);
    }
}
