/*
 * Holds a SEQUENCE OF DistributionPoint values with at least one entry, and converts it to and
 * from BER. It decodes entries until the enclosing length runs out and encodes them ahead of the
 * SEQUENCE header.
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

public class CRLDistPointsSyntax extends Asn1Type  {

    /**
     * Leaves elements null; an array must be assigned before encode runs.
     */
    public CRLDistPointsSyntax() {
        elements = null;
    }

    public CRLDistPointsSyntax(int n) {
        elements = new DistributionPoint[n];
    }

    public CRLDistPointsSyntax(DistributionPoint[] elements_) {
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
        Asn1Type tmpElem;
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len);

        // Each entry is decoded with its own tag. The loop stops only when the bytes counted by
        // len are consumed, so zero bytes yield an empty list that the size check then rejects.
        while (!ctxt.expired()) {
            tmpElem = new DistributionPoint();
            tmpElem.decode(buf, true, 0);

            tmpList.add(tmpElem);
        }
        elements = new DistributionPoint[tmpList.size()];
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
       
        // The buffer fills back to front, so iterating from the end keeps the entries in array
        // order in the output.
        for (int i = elements.length-1; i >= 0; i--) {
            bytesEncoded +=
                elements[i].encode(buf, true);
        }

        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
        }

        return bytesEncoded;
    }
    
    public DistributionPoint[] elements;
}
