package com.solnero.asn1j.runtime;

import java.math.BigInteger;

/**
 * ENUMERATED, encoded like an INTEGER under its own tag. Generated subclasses check the value
 * against the names their type defines.
 */
public class Asn1Enumerated extends Asn1Type {

    private static final int TAG_ID = 10;

    public int value;

    public Asn1Enumerated() {
    }

    public Asn1Enumerated(int value) {
        this.value = value;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        BigInteger decoded = Asn1Integer.decodeTwosComplement(
                decodePrimitive(buffer, explicit, implicitLength, TAG_ID));
        if (decoded.bitLength() > 31) {
            throw new Asn1InvalidEnumException(decoded.longValue());
        }
        value = decoded.intValue();
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return encodePrimitive(buffer, explicit, TAG_ID, BigInteger.valueOf(value).toByteArray());
    }
}
