package com.solnero.asn1j.runtime;

import java.util.Arrays;

/**
 * OBJECT IDENTIFIER held as its arcs. The first two arcs share one subidentifier (40 * first +
 * second); every subidentifier is written in base 128, high digits first.
 */
public class Asn1ObjectIdentifier extends Asn1Type {

    private static final int TAG_ID = 6;

    public int[] value;

    public Asn1ObjectIdentifier() {
    }

    public Asn1ObjectIdentifier(int[] value) {
        this.value = value;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        byte[] contents = decodePrimitive(buffer, explicit, implicitLength, TAG_ID);
        int[] arcs = new int[contents.length + 1];
        int count = 0;
        long subidentifier = 0;
        for (int i = 0; i < contents.length; i++) {
            // A leading 0x80 would be a non-minimal digit.
            if (subidentifier == 0 && (contents[i] & 0xFF) == 0x80) {
                throw new Asn1InvalidObjectIDException("padded subidentifier at octet " + i);
            }
            subidentifier = (subidentifier << 7) | (contents[i] & 0x7F);
            if (subidentifier > Integer.MAX_VALUE + 80L) {
                throw new Asn1InvalidObjectIDException("arc too large");
            }
            if ((contents[i] & 0x80) == 0) {
                if (count == 0) {
                    int first = (int) Math.min(subidentifier / 40, 2);
                    arcs[count++] = first;
                    subidentifier -= first * 40L;
                }
                if (subidentifier > Integer.MAX_VALUE) {
                    throw new Asn1InvalidObjectIDException("arc too large");
                }
                arcs[count++] = (int) subidentifier;
                subidentifier = 0;
            }
        }
        if (count == 0 || subidentifier != 0 || (contents[contents.length - 1] & 0x80) != 0) {
            throw new Asn1InvalidObjectIDException("truncated OBJECT IDENTIFIER");
        }
        value = Arrays.copyOf(arcs, count);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        if (value.length < 2 || value[0] < 0 || value[0] > 2 || value[1] < 0
                || (value[0] < 2 && value[1] > 39)) {
            throw new Asn1InvalidObjectIDException("invalid OBJECT IDENTIFIER " + this);
        }
        int length = 0;
        for (int i = value.length - 1; i >= 1; i--) {
            long subidentifier = i == 1 ? value[0] * 40L + value[1] : value[i];
            if (subidentifier < 0) {
                throw new Asn1InvalidObjectIDException("negative arc in " + this);
            }
            // Written backwards: the last base-128 digit, with the top bit clear, goes first.
            buffer.copy((byte) (subidentifier & 0x7F));
            length++;
            for (subidentifier >>>= 7; subidentifier != 0; subidentifier >>>= 7) {
                buffer.copy((byte) (0x80 | (subidentifier & 0x7F)));
                length++;
            }
        }
        if (explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, TAG_ID, length);
        }
        return length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Asn1ObjectIdentifier
                && Arrays.equals(value, ((Asn1ObjectIdentifier) other).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    /**
     * Dotted form, such as 1.2.643.2.2.19.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int arc : value) {
            text.append(text.length() == 0 ? "" : ".").append(arc);
        }
        return text.toString();
    }
}
