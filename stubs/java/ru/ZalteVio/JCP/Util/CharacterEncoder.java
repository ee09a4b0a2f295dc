package ru.ZalteVio.JCP.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the JCP provider's text encoder of binary data: the remaining bytes of a buffer
 * are written as text lines.
 */
public abstract class CharacterEncoder {
    protected abstract void encodeLine(byte[] data, int offset, int length, OutputStream out) throws IOException;

    protected int bytesPerLine() {
        return 16;
    }

    public void encodeBuffer(byte[] data, OutputStream out) throws IOException {
        encodeBuffer(ByteBuffer.wrap(data), out);
    }

    public void encodeBuffer(ByteBuffer buffer, OutputStream out) throws IOException {
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        for (int offset = 0; offset < data.length; offset += bytesPerLine()) {
            encodeLine(data, offset, Math.min(bytesPerLine(), data.length - offset), out);
        }
    }
}
