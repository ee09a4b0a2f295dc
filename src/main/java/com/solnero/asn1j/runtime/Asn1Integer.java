package com.solnero.asn1j.runtime;

import java.math.BigInteger;

/**
 * INTEGER that fits a long, encoded in the shortest two's complement form.
 */
public class Asn1Integer extends Asn1Type {

    static final int TAG_ID = 2;

    public long value;

    public Asn1Integer() {
    }

    public Asn1Integer(long value) {
        this.value = value;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        BigInteger decoded =
                decodeTwosComplement(decodePrimitive(buffer, explicit, implicitLength, TAG_ID));
        if (decoded.bitLength() > 63) {
            throw new Asn1Exception("INTEGER value " + decoded + " does not fit 64 bits");
        }
        value = decoded.longValue();
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodePrimitive(buffer, explicit, TAG_ID, BigInteger.valueOf(value).toByteArray());
    }

    /**
     * Contents octets of INTEGER and ENUMERATED: at least one octet, big-endian, signed.
     */
    static BigInteger decodeTwosComplement(byte[] contents) throws Asn1Exception {
        if (contents.length == 0) {
            throw new Asn1InvalidLengthException();
        }
        return new BigInteger(contents);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
