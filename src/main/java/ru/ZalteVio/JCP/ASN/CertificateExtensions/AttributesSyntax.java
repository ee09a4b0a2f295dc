/*
 * Holds a SEQUENCE of one or more Attribute values and converts it to and from BER. The non-empty
 * rule is enforced with Asn1ConsVioException on both encode and decode. Decoding reads one
 * Attribute after another until the sequence length is consumed, then stores them in the elements
 * array in input order.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Attribute;

public class AttributesSyntax
    extends Asn1Type
{
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag)
    {
        try
        {
            int i = 0;
            // elements must be set and non-empty; an empty array throws before any bytes are
            // written.
            if (elements.length < 1)
                throw new Asn1ConsVioException("elements.length", elements.length);
            // The loop runs backwards because the buffer fills from the back. Three attributes are
            // written in the order 2, 1, 0 and so read back as 0, 1, 2.
            for(int j = elements.length - 1; j >= 0; j--)
                i += elements[j].encode(asn1BerEncodeBuffer, true);

            if (flag)
                i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
            return i;
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag, int i)
    {
        try
        {
            if (flag)
                i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
            LinkedList linkedlist = new LinkedList();
            Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, i);
            while (!asn1BerDecodeContext.expired())
            {
                Attribute attribute = new Attribute();
                // Each Attribute reads its own SEQUENCE tag and length, so the 0 passed as length
                // is not used.
                attribute.decode(asn1BerDecodeBuffer, true, 0);
                linkedlist.add(attribute);
            }

            elements = new Attribute[linkedlist.size()];
            linkedlist.toArray(elements);
            // The check comes after the loop so that a SEQUENCE with zero content bytes is
            // rejected.
            if (elements.length < 1)
                throw new Asn1ConsVioException("elements.length", elements.length);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public AttributesSyntax()
    {
        elements = null;
    }

    public AttributesSyntax(int i)
    {
        elements = new Attribute[i];
    }

    public AttributesSyntax(Attribute aattribute[])
    {
        elements = aattribute;
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }

    public Attribute elements[];
}
