package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The values of an {@link Attribute}: SET OF values of the attribute's type. They decode as open
 * types; the attribute's table constraint then replaces them with the proper type.
 */
public class Attribute_values extends Asn1Type {

    public Asn1Type[] elements;

    public Attribute_values() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        int length = explicit ? matchTag(buffer, Asn1Tag.SET) : implicitLength;
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        ArrayList<Asn1Type> decoded = new ArrayList<>();
        while (!context.expired()) {
            Asn1OpenType element = new Asn1OpenType();
            element.decode(buffer, true, 0);
            decoded.add(element);
        }
        elements = decoded.toArray(new Asn1Type[0]);
    }

    /**
     * DER SET OF: each value is encoded alone, the encodings are sorted and written in that order.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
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
            // Without its own tag: each holds a complete encoding already.
            length += encodings[i].encode(buffer, false);
        }
        if (explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SET, length);
        }
        return length;
    }
}
