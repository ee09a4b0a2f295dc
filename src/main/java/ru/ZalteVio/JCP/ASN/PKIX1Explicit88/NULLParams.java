package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1InvalidLengthException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Absent algorithm parameters, written as NULL (universal tag 5, no contents).
 */
public class NULLParams extends Asn1Type {

    private static final Asn1Tag TAG = new Asn1Tag(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 5);

    public NULLParams() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        int length = explicit ? matchTag(buffer, TAG) : implicitLength;
        if (length != 0) {
            throw new Asn1InvalidLengthException();
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        return explicit ? buffer.encodeTagAndLength(TAG, 0) : 0;
    }
}
