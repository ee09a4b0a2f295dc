package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.ArrayList;

/**
 * SEQUENCE OF OtherCertID.
 */
public class _SeqOfOtherCertID extends Asn1Type {

    public OtherCertID[] elements;

    public _SeqOfOtherCertID() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        int length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        ArrayList<OtherCertID> decoded = new ArrayList<>();
        while (!context.expired()) {
            OtherCertID element = new OtherCertID();
            element.decode(buffer, true, 0);
            decoded.add(element);
        }
        elements = decoded.toArray(new OtherCertID[0]);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        int length = 0;
        // Last element first: the buffer fills backwards.
        for (int i = elements.length - 1; i >= 0; i--) {
            length += elements[i].encode(buffer, true);
        }
        if (explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }
        return length;
    }
}
