package com.solnero.asn1j.runtime;

/**
 * BOOLEAN: one contents octet, written as FF for true (the DER form), read as true when non-zero.
 */
public class Asn1Boolean extends Asn1Type {

    private static final int TAG_ID = 1;

    public boolean value;

    public Asn1Boolean() {
    }

    public Asn1Boolean(boolean value) {
        this.value = value;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        byte[] contents = decodePrimitive(buffer, explicit, implicitLength, TAG_ID);
        if (contents.length != 1) {
            throw new Asn1InvalidLengthException();
        }
        value = contents[0] != 0;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodePrimitive(buffer, explicit, TAG_ID, new byte[] {(byte) (value ? 0xFF : 0)});
    }
}
