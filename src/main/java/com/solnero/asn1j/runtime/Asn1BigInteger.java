package com.solnero.asn1j.runtime;

import java.math.BigInteger;

/**
 * INTEGER of any size (serial numbers, key parameters).
 */
public class Asn1BigInteger extends Asn1Type {

    public BigInteger value;

    public Asn1BigInteger() {
    }

    public Asn1BigInteger(BigInteger value) {
        this.value = value;
    }

    /**
     * Decimal notation; a malformed one throws {@link NumberFormatException}.
     */
    public Asn1BigInteger(String value) {
        this(value, 10);
    }

    public Asn1BigInteger(String value, int radix) {
        this.value = new BigInteger(value, radix);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        value = Asn1Integer.decodeTwosComplement(
                decodePrimitive(buffer, explicit, implicitLength, Asn1Integer.TAG_ID));
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodePrimitive(buffer, explicit, Asn1Integer.TAG_ID, value.toByteArray());
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
