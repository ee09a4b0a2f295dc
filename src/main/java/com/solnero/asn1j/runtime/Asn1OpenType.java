package com.solnero.asn1j.runtime;

import java.util.Arrays;

/**
 * Open type (ANY): holds the complete encoding of a value whose type is not known here, identifier
 * and length included, and writes it back unchanged. Table constraints later decode
 * {@code value} into the proper type.
 */
public class Asn1OpenType extends Asn1Type {

    public byte[] value;

    public Asn1OpenType() {
    }

    /**
     * With {@code explicit} the whole next element is taken, whatever its tag, nested
     * indefinite lengths included; otherwise the caller has read an identifier already and the
     * {@code implicitLength} bytes after it are taken.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        if (!explicit) {
            value = buffer.readContents(implicitLength);
            return;
        }
        int start = buffer.offset;
        skipElement(buffer);
        value = Arrays.copyOfRange(buffer.data, start, buffer.offset);
    }

    private static void skipElement(Asn1BerDecodeBuffer buffer) throws Asn1Exception {
        int length = buffer.decodeTagAndLength(new Asn1Tag());
        if (length != Asn1BerDecodeBuffer.INDEFINITE_LENGTH) {
            buffer.readContents(length);
            return;
        }
        while (!buffer.atEndOfContents()) {
            skipElement(buffer);
        }
        buffer.readEndOfContents();
    }

    /**
     * Writes the held encoding as it is; {@code explicit} does not apply.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        buffer.copy(value);
        return value.length;
    }
}
