/*
 * Holds a SEQUENCE OF LastReq_element as a plain array. decode reads elements one by one until the
 * enclosing length is used up, and encode writes them back in the same order.
 */
package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class LastReq
    extends    Asn1Type {

    public LastReq_element [] elements;

    public LastReq () {
        this.elements = null;
    }

    /**
     * Creates n empty slots, which must all be filled before encode, since encode calls encode on
     * every entry.
     */
    public LastReq (int n) {
        elements = new LastReq_element [n];
    }

    public LastReq (LastReq_element [] value) {
        this.elements = value;
    }

    @Override
    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int tlen)  {
        if (explicit) {
            tlen = matchTag (buf, Asn1Tag.SEQUENCE);
        }

        LinkedList list = new LinkedList ();
        Asn1BerDecodeContext dtx = new Asn1BerDecodeContext (buf, tlen);

        // Each element carries its own SEQUENCE tag, so it is decoded with explicit set to true
        // and the 0 length is replaced. Empty content yields an empty array.
        while (! dtx.expired ()) {
            LastReq_element element = new LastReq_element ();
            element.decode (buf, true, 0);
            list.add (element);
        }

        elements = new LastReq_element [list.size ()];
        list.toArray (elements);
    }

    @Override
    public int encode (Asn1BerEncodeBuffer buf, boolean explicit)  {
        int totalLen = 0;

        // The loop walks from last to first because the buffer prepends, so element 0 ends up
        // first in the output.
        for (int i = elements.length - 1; i >= 0; i--) {
            totalLen += elements [i].encode (buf, true);
        }

        if (explicit) {
            totalLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
        }

        return totalLen;
    }
}
