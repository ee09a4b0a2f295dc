/*
 * A hello extension of type RAW_DATA carrying an opaque byte payload. When built from bytes, it
 * stores a copy made by Array.copy. When parsed from a handshake, it accepts only an empty body.
 * writeTo emits the type id followed by a zero length or the length-prefixed data, which matches
 * getLength.
 */
package ru.ZalteVio.ssl;

import java.io.IOException;

import javax.net.ssl.SSLProtocolException;

import ru.ZalteVio.JCP.tools.Array;

final class RawDataExtension extends HelloExtension {
    private byte[] data = null;

    public RawDataExtension(byte[] data) {
        super(ExtensionType.RAW_DATA);
        if (data == null) {
            this.data = null;
        } else {
            this.data = Array.copy(data);
        }
    }

    public RawDataExtension(HandshakeInStream s, int messageLength)
            throws SSLProtocolException {
        super(ExtensionType.RAW_DATA);
        // A non-empty body is rejected. data stays null, so the extension is written back with
        // zero length.
        if (messageLength != 0) {
            throw new SSLProtocolException("Invalid " + type + " extension");
        }
    }

    @Override
    public void writeTo(HandshakeOutStream s) throws IOException {
        s.putInt16(type.id);
        if (data == null) {
            s.putInt16(0);
        } else {
            s.putBytes16(data);
        }
    }

    @Override
    public int getLength() {
        // Four header bytes, a 2-byte type id plus a 2-byte length, so a 5-byte payload gives 9.
        return (data == null) ? 4 : (4 + data.length);
    }

    @Override
    public String toString() {
        return "Extension " + type;
    }

}
