/*
 * Holds a SEQUENCE OF relative distinguished names in array order, with no minimum count and no
 * exception wrapping. decode reads RDNs until the sequence length is used up, and encode writes
 * them back in the same order.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class RDNSequence extends Asn1Type {

    /**
     * Null after the default constructor, and encode needs it to be non-null.
     */
    public RelativeDistinguishedName[] elements;

    /**
     * Default constructor
     */
    public RDNSequence() {
        elements = null;
    }

    /**
     * Constructor with initial size
     */
    public RDNSequence(int n) {
        elements = new RelativeDistinguishedName[n];
    }


    /**
     * Initializing constructor
     */
    public RDNSequence(RelativeDistinguishedName[] v) {
        elements = v;
    }


    @Override
    public void decode(Asn1BerDecodeBuffer __berbuf, boolean explicit,int implicitLen) {
        int explicitLen=0;
        if (explicit)
            explicitLen = matchTag (__berbuf, Asn1Tag.SEQUENCE);
        else explicitLen=implicitLen;
        LinkedList __list = new LinkedList();
        Asn1BerDecodeContext context =
            new Asn1BerDecodeContext(__berbuf, explicitLen);

        while (!context.expired()) {
            RelativeDistinguishedName __element =
                new RelativeDistinguishedName();
            // Each RDN reads its own SET tag, since explicit is true.
            __element.decode(__berbuf, true,0);
            __list.add(__element);
        }
        elements = new RelativeDistinguishedName[__list.size()];
        __list.toArray(elements);
    }


    /**
 *  Encoding of sequence of: encodes each element in reverse order,
 *  then the SEQUENCE tag if explicit.
 */
@Override
public int encode(Asn1BerEncodeBuffer __berbuf, boolean explicit) {
    int _realLen = 0;
    // The buffer is written back to front, so the last element goes in first and elements[0] ends
    // up first in the output; an empty array yields a zero-length SEQUENCE.
    for (int i = elements.length - 1; i >= 0; i--) {
        _realLen += elements[i].encode(__berbuf, true);
    }
    if (explicit)
        _realLen += __berbuf.encodeTagAndLength (Asn1Tag.SEQUENCE, _realLen);
    return _realLen;
}


}
