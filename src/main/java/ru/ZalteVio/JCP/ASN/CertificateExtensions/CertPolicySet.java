/*
 * Holds a SEQUENCE of at least one CertPolicyId object identifier and converts it to and from BER.
 * decode collects identifiers until the enclosing length is used and then enforces the minimum
 * count. encode checks the count, writes the identifiers last to first, then the optional SEQUENCE
 * header.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CertPolicySet extends Asn1Type  {

    public CertPolicySet() {
        elements = null;
    }

    public CertPolicySet(int n) {
        elements = new CertPolicyId[n];
    }

    public CertPolicySet(CertPolicyId[] elements_) {
        elements = elements_;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int len = implicitLen;
    
        if (explicit) {
            len = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        List tmpList = new LinkedList();
        // Typed as Asn1ObjectIdentifier, which CertPolicyId must extend for the assignment below
        // to compile.
        Asn1ObjectIdentifier tmpElem;
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len);

        while (!ctxt.expired()) {
            tmpElem = new CertPolicyId();
            tmpElem.decode(buf, true, 0);

            tmpList.add(tmpElem);
        }
        // elements is replaced before the size check, so a failed decode leaves a zero-length
        // array in place.
        elements = new CertPolicyId[tmpList.size()];
        tmpList.toArray (elements);
        if (elements.length < 1)
            throw new Asn1ConsVioException("elements.length", elements.length);
    
        return;
        }
    
    @Override
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception {
        int bytesEncoded = 0;
         
        // An empty array is refused here, so an empty SEQUENCE is never produced.
        if (elements.length < 1)
            throw new Asn1ConsVioException("elements.length", elements.length);
       
        for (int i = elements.length-1; i >= 0; i--) {
            bytesEncoded +=
                elements[i].encode(buf, true);
        }

        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
        }

        return bytesEncoded;
    }
    
    public CertPolicyId[] elements;
}
