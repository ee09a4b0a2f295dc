/*
 * Holds a SEQUENCE OF AccessDescription values that must contain at least one entry, and converts
 * it to and from BER. Decoding reads entries until the enclosing length is used up and then
 * enforces the minimum count. Encoding checks that count first, then writes the entries and
 * finally the SEQUENCE header.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AuthorityInfoAccessSyntax extends Asn1Type  {

    /**
     * Leaves elements null, so an array must be assigned before encode is called.
     */
    public AuthorityInfoAccessSyntax() {
        elements = null;
    }

    public AuthorityInfoAccessSyntax(int n) {
        elements = new AccessDescription[n];
    }

    public AuthorityInfoAccessSyntax(AccessDescription[] elements_) {
        elements = elements_;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int len = implicitLen;
    
        // With explicit set, the SEQUENCE tag is read here and its length replaces implicitLen;
        // otherwise the caller has already consumed the tag.
        if (explicit) {
            len = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        List tmpList = new LinkedList();
        Asn1Type tmpElem;
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len);

        while (!ctxt.expired()) {
            tmpElem = new AccessDescription();
            tmpElem.decode(buf, true, 0);

            tmpList.add(tmpElem);
        }
        // The array is stored before the size check, so empty input still replaces elements with a
        // zero-length array before the exception is thrown.
        elements = new AccessDescription[tmpList.size()];
        tmpList.toArray (elements);
        if (elements.length < 1)
            throw new Asn1ConsVioException("elements.length", elements.length);
    
        return;
        }
    
    @Override
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception {
        int bytesEncoded = 0;
         
        if (elements.length < 1)
            throw new Asn1ConsVioException("elements.length", elements.length);
       
        // The header is written after the contents, so the buffer fills back to front; walking
        // from the last element keeps the output in array order.
        for (int i = elements.length-1; i >= 0; i--) {
            bytesEncoded +=
                elements[i].encode(buf, true);
        }

        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
        }

        return bytesEncoded;
    }
    
    public AccessDescription[] elements;
}
