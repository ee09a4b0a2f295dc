/*
 * Encodes and decodes in BER an attribute SEQUENCE of a required OBJECT IDENTIFIER type and a
 * required SET of values (Attribute_values). decode reads both fields in order and rejects one
 * that repeats or comes out of order. checkTC then looks the type up in the SupportedAttributes
 * table and, on a match, re-decodes every raw value into a fresh instance of the entry's Type
 * class. encode writes values before type, then the SEQUENCE header.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class Attribute extends Asn1Type {

    public Asn1ObjectIdentifier type;
    public Attribute_values values;

    public Attribute() {
    }

    public Attribute(Asn1ObjectIdentifier _type, Attribute_values _values) {
        type = _type;
        values = _values;
    }

    public Attribute(int[] _type, Attribute_values _values) {
        type = new Asn1ObjectIdentifier(_type);
        values = _values;
    }

    /**
     * checkTC(false), called by encode, only does the lookup; a type not in the table leaves the
     * values as they were decoded.
     */
    public void checkTC(boolean decode) {
        ATTRIBUTE_CLASS[] table = _PKIX1Explicit88Values.SupportedAttributes;
        ATTRIBUTE_CLASS pair = null;
        int i;
        for (i = 0; i < table.length; i++) {
            if (table[i].id.equals(type)) {
                pair = table[i];
                break;
            }
        }
        if (pair == null) {
            return;
        }
        if (decode) {
            try {
                // Results go into a new array that replaces values.elements only after every
                // element decodes. So a failure on, say, the third of five elements leaves all
                // five as open types and throws Asn1Exception. An empty SET gives an empty array.
                Asn1Type[] es = new Asn1Type[values.elements.length];
                for (i = 0; i < values.elements.length; i++) {
                    // Each element must be an Asn1OpenType holding raw bytes that include their
                    // tag, which is why the nested decode uses the tag flag true.
                    Asn1BerDecodeBuffer buf = new Asn1BerDecodeBuffer(((Asn1OpenType) values.elements[i]).value);
                    es[i] = (Asn1Type) pair.Type.getClass().newInstance();
                    es[i].decode(buf, true, 0);
                }
                values.elements = es;
            } catch (Exception e) {
                throw new Asn1Exception("table constraint: element decode failed");
            }
        }
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean b, int l) {
        Asn1BerDecodeContext asn1BerDecodeContext;
        IntHolder intHolder;
        Asn1Tag tag;
        if (b)
            l = this.matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        init();
        asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, l);
        intHolder = new IntHolder();
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 6, intHolder, false))
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);

        type = new Asn1ObjectIdentifier();
        type.decode(asn1BerDecodeBuffer, true, intHolder.value);
        // The values use universal constructed tag 17, the SET tag; a missing SET throws
        // Asn1MissingRequiredException, just as a missing OID does.
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 17, intHolder, false))
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);

        values = new Attribute_values();
        values.decode(asn1BerDecodeBuffer, true, intHolder.value);
        if (!asn1BerDecodeContext.expired() &&
                ((tag = asn1BerDecodeBuffer.peekTag()).equals((short) 0, (short) 0, 6) ||
                        tag.equals((short) 0, (short) 32, 17)))
            throw new Asn1SeqOrderException();
        checkTC(true);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean b) {
        int l;
        checkTC(false);
        // Both fields are required and are dereferenced without a check, so type and values must
        // be set before encoding.
        l = values.encode(asn1BerEncodeBuffer, true);
        l += type.encode(asn1BerEncodeBuffer, true);
        if (b)
            l += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, l);
        return l;
    }

    public void init() {
        type = null;
        values = null;
    }

}
