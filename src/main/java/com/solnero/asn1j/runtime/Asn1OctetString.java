package com.solnero.asn1j.runtime;

import java.util.Arrays;

/**
 * OCTET STRING. Instances order like DER SET OF elements (byte by byte, unsigned, a prefix
 * first), which is how the generated code sorts encodings.
 */
public class Asn1OctetString extends Asn1Type implements Comparable<Asn1OctetString> {

    private static final int TAG_ID = 4;

    public byte[] value;

    public Asn1OctetString() {
    }

    public Asn1OctetString(byte[] value) {
        this.value = value;
    }

    public Asn1OctetString(byte[] data, int offset, int length) {
        value = Arrays.copyOfRange(data, offset, offset + length);
    }

    /**
     * Value notation: {@code '0A1B'H} or {@code '00001010'B}.
     */
    public Asn1OctetString(String notation) throws Asn1ValueParseException {
        value = Asn1BitString.parseNotation(notation, new IntHolder());
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        value = decodeString(buffer, explicit, implicitLength, TAG_ID);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodePrimitive(buffer, explicit, TAG_ID, value);
    }

    @Override
    public int compareTo(Asn1OctetString other) {
        int common = Math.min(value.length, other.value.length);
        for (int i = 0; i < common; i++) {
            int difference = (value[i] & 0xFF) - (other.value[i] & 0xFF);
            if (difference != 0) {
                return difference;
            }
        }
        return value.length - other.value.length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Asn1OctetString
                && Arrays.equals(value, ((Asn1OctetString) other).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
