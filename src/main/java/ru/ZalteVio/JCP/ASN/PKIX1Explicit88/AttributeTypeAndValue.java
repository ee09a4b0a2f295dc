package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * One attribute of a distinguished name: SEQUENCE of its type (an OID) and a value of the type
 * that OID names, kept as an open type.
 */
public class AttributeTypeAndValue extends Asn1Type {

    public Asn1ObjectIdentifier type;
    public Asn1Type value;

    public AttributeTypeAndValue() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        int length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
        type = null;
        value = null;
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        IntHolder elementLength = new IntHolder();
        if (!context.matchElemTag(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 6, elementLength, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        type = new Asn1ObjectIdentifier();
        type.decode(buffer, true, elementLength.value);
        if (context.expired()) {
            throw new Asn1MissingRequiredException(buffer);
        }
        Asn1OpenType openValue = new Asn1OpenType();
        openValue.decode(buffer, true, 0);
        value = openValue;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        int length = value.encode(buffer, true);
        length += type.encode(buffer, true);
        if (explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }
        return length;
    }
}
