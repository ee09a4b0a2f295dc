/*
 * Keeps the raw body of a hello extension that this code does not interpret, so it can be written
 * back unchanged with its type id and 16-bit length prefix.
 */
package ru.ZalteVio.ssl;

import java.io.IOException;
import java.util.Arrays;

final class UnsupportedExtension extends HelloExtension {

    private final byte[] data;

    public UnsupportedExtension(HandshakeInStream s, int len, ExtensionType type) throws IOException {
        super(type);
        // Allocates a buffer of exactly len bytes and fills it from the stream. A zero length
        // skips the read.
        data = new byte[len];
        if (len != 0) {
            s.read(data);
        }
    }

    @Override
    public void writeTo(HandshakeOutStream s) throws IOException {
        s.putInt16(type.id);
        s.putBytes16(data);
    }

    @Override
    public int getLength() {
        // Four header bytes, the type id plus the length, followed by the stored body.
        return 4 + data.length;
    }

    @Override
    public String toString() {
        return "Unsupported extension " + this.type
                + ", data: " + Arrays.toString(data);
    }
}
