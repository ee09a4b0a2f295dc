package com.solnero.asn1j.runtime;

/**
 * Decoder input: a byte array read from front to back, with one mark that {@link #reset()}
 * returns to (the start of the input until {@link #mark(int)} is called).
 */
public abstract class Asn1DecodeBuffer {

    final byte[] data;
    int offset;
    private int markedOffset;

    Asn1DecodeBuffer(byte[] data) {
        this.data = data;
    }

    /**
     * The next byte as 0..255, or -1 when the input is used up.
     */
    public int readByte() {
        return offset < data.length ? data[offset++] & 0xFF : -1;
    }

    /**
     * Remembers the current position. The read limit is that of {@code InputStream.mark}; over an
     * array any distance can be reset.
     */
    public void mark(int readLimit) {
        markedOffset = offset;
    }

    public void reset() {
        offset = markedOffset;
    }

    /**
     * Reads the next {@code length} bytes.
     */
    byte[] readBytes(int length) throws Asn1Exception {
        if (length < 0) {
            throw new Asn1InvalidLengthException();
        }
        if (length > data.length - offset) {
            throw new Asn1EndOfBufferException(this);
        }
        byte[] bytes = new byte[length];
        System.arraycopy(data, offset, bytes, 0, length);
        offset += length;
        return bytes;
    }
}
