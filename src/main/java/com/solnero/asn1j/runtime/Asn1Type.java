package com.solnero.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of every ASN.1 value, runtime and generated: BER encode into a reverse-filling buffer and
 * decode from a decode buffer. {@code explicit} says whether the value's own identifier and
 * length are written or read; when they are not (an implicit tag), decode gets the contents length
 * from the caller.
 */
public abstract class Asn1Type {

    public abstract void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException;

    /**
     * Returns the number of bytes written.
     */
    public abstract int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception;

    public void decode(Asn1BerDecodeBuffer buffer) throws Asn1Exception, IOException {
        decode(buffer, true, 0);
    }

    public int encode(Asn1BerEncodeBuffer buffer) throws Asn1Exception {
        return encode(buffer, true);
    }

    /**
     * Reads an identifier that must equal {@code tag}, and returns the length after it.
     */
    public int matchTag(Asn1BerDecodeBuffer buffer, Asn1Tag tag) throws Asn1Exception {
        Asn1Tag found = new Asn1Tag();
        int length = buffer.decodeTagAndLength(found);
        if (!found.equals(tag)) {
            throw new Asn1Exception("expected tag " + tag + ", found " + found + " at offset "
                    + buffer.offset);
        }
        return length;
    }

    /**
     * Writes primitive contents, then their identifier when {@code explicit}.
     */
    static int encodePrimitive(Asn1BerEncodeBuffer buffer, boolean explicit, int id, byte[] contents) {
        buffer.copy(contents);
        int length = contents.length;
        if (explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, id, length);
        }
        return length;
    }

    /**
     * Reads the contents of a primitive universal type, first its identifier when {@code explicit}.
     */
    byte[] decodePrimitive(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength, int id)
            throws Asn1Exception {
        int length = explicit
                ? matchTag(buffer, new Asn1Tag(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, id)) : implicitLength;
        return buffer.readContents(length);
    }

    /**
     * Reads the contents of a string type (OCTET STRING or a character string). With its own
     * identifier the value may also come in the constructed BER form, as segments of the same type
     * (definite or indefinite length), which are joined.
     */
    byte[] decodeString(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength, int id)
            throws Asn1Exception {
        if (!explicit) {
            return buffer.readContents(implicitLength);
        }
        Asn1Tag tag = new Asn1Tag();
        int length = buffer.decodeTagAndLength(tag);
        if (tag.equals(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, id)) {
            return buffer.readContents(length);
        }
        if (!tag.equals(Asn1Tag.UNIVERSAL, Asn1Tag.CONS, id)) {
            throw new Asn1Exception("expected tag " + new Asn1Tag(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, id)
                    + ", found " + tag + " at offset " + buffer.offset);
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        Asn1BerDecodeContext segments = new Asn1BerDecodeContext(buffer, length);
        while (!segments.expired()) {
            byte[] segment = decodeString(buffer, true, 0, id);
            joined.write(segment, 0, segment.length);
        }
        if (length == Asn1BerDecodeBuffer.INDEFINITE_LENGTH) {
            buffer.readEndOfContents();
        }
        return joined.toByteArray();
    }
}
