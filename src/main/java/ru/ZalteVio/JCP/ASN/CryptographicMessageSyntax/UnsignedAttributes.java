package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.Arrays;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Attribute;

/**
 * Unsigned attributes of a signer: SET SIZE (1..MAX) OF Attribute, written in DER order like
 * {@link SignedAttributes}.
 */
public class UnsignedAttributes extends Asn1Type {

    public Attribute[] elements;

    public UnsignedAttributes() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        int length = explicit ? matchTag(buffer, Asn1Tag.SET) : implicitLength;
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        ArrayList<Attribute> decoded = new ArrayList<>();
        while (!context.expired()) {
            Attribute element = new Attribute();
            element.decode(buffer, true, 0);
            decoded.add(element);
        }
        elements = decoded.toArray(new Attribute[0]);
        if (elements.length < 1) {
            throw new Asn1ConsVioException("elements.length", elements.length);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        if (elements.length < 1) {
            throw new Asn1ConsVioException("elements.length", elements.length);
        }
        Asn1BerEncodeBuffer scratch = new Asn1DerEncodeBuffer();
        Asn1OctetString[] encodings = new Asn1OctetString[elements.length];
        for (int i = 0; i < elements.length; i++) {
            elements[i].encode(scratch, true);
            encodings[i] = new Asn1OctetString(scratch.getMsgCopy());
            scratch.reset();
        }
        Arrays.sort(encodings);
        int length = 0;
        for (int i = encodings.length - 1; i >= 0; i--) {
            length += encodings[i].encode(buffer, false);
        }
        if (explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SET, length);
        }
        return length;
    }
}
