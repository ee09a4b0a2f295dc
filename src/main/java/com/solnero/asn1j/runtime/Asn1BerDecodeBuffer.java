package com.solnero.asn1j.runtime;

/**
 * BER decoder input: reads identifier and length octets. Lengths come back as byte counts, or as
 * {@link #INDEFINITE_LENGTH} for the indefinite form whose contents end with two zero octets.
 */
public class Asn1BerDecodeBuffer extends Asn1DecodeBuffer {

    /** Length returned for the indefinite form; the generated decoders compare with this value. */
    public static final int INDEFINITE_LENGTH = -9999;

    public Asn1BerDecodeBuffer(byte[] data) {
        super(data);
    }

    /**
     * Reads an identifier into {@code tag} and the length that follows it.
     */
    public int decodeTagAndLength(Asn1Tag tag) throws Asn1Exception {
        decodeTag(tag);
        return decodeLength();
    }

    /**
     * The next identifier, without consuming it.
     */
    public Asn1Tag peekTag() throws Asn1Exception {
        int start = offset;
        Asn1Tag tag = new Asn1Tag();
        decodeTag(tag);
        offset = start;
        return tag;
    }

    private int next() throws Asn1Exception {
        int b = readByte();
        if (b < 0) {
            throw new Asn1EndOfBufferException(this);
        }
        return b;
    }

    private void decodeTag(Asn1Tag tag) throws Asn1Exception {
        int b = next();
        tag.tagClass = (short) (b & 0xC0);
        tag.form = (short) (b & 0x20);
        int id = b & 0x1F;
        if (id == 0x1F) {
            // High-tag-number form: base-128 digits, the last one with the top bit clear.
            id = 0;
            do {
                b = next();
                if (id > (Integer.MAX_VALUE >> 7)) {
                    throw new Asn1Exception("tag number too large");
                }
                id = (id << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
        }
        tag.id = id;
    }

    private int decodeLength() throws Asn1Exception {
        int b = next();
        if (b < 0x80) {
            return b;
        }
        if (b == 0x80) {
            return INDEFINITE_LENGTH;
        }
        int count = b & 0x7F;
        if (count > 4) {
            throw new Asn1InvalidLengthException();
        }
        long length = 0;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | next();
        }
        if (length > data.length - offset) {
            throw new Asn1EndOfBufferException(this);
        }
        return (int) length;
    }

    /**
     * Whether the next two octets are an end-of-contents marker (or the input is used up).
     */
    boolean atEndOfContents() {
        return offset >= data.length
                || (offset + 1 < data.length && data[offset] == 0 && data[offset + 1] == 0);
    }

    /**
     * Consumes the end-of-contents octets that close an indefinite length.
     */
    void readEndOfContents() throws Asn1Exception {
        if (next() != 0 || next() != 0) {
            throw new Asn1InvalidLengthException();
        }
    }

    /**
     * Reads the contents octets of a primitive encoding.
     */
    byte[] readContents(int length) throws Asn1Exception {
        if (length == INDEFINITE_LENGTH) {
            throw new Asn1InvalidLengthException();
        }
        return readBytes(length);
    }
}
