/*
 * Holds a SEQUENCE of one or more UTF8String values and converts it to and from BER. An empty list
 * is rejected in both directions with Asn1ConsVioException. Decoding gathers strings into a list
 * until the sequence length is used up, then copies them into the elements array.
 */
package ru.ZalteVio.JCP.ASN.CPPKIXCMP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.Asn1UTF8String;

import java.util.LinkedList;

public class PKIFreeText
    extends Asn1Type
{
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag)
    {
        try
        {
            int i = 0;
            if (elements.length < 1)
                throw new Asn1ConsVioException("elements.length", elements.length);
            // The buffer fills from the back, so the loop runs from the last element. With two
            // strings, elements[1] is written first and elements[0] ends up first in the output.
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
            // A list is used because the number of strings is only known once the content is
            // consumed.
            LinkedList linkedlist = new LinkedList();
            Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, i);
            while (!asn1BerDecodeContext.expired())
            {
                Asn1UTF8String asn1utf8string = new Asn1UTF8String();
                // Passing true makes each string read its own tag and length, so the 0 length is
                // not used.
                asn1utf8string.decode(asn1BerDecodeBuffer, true, 0);
                linkedlist.add(asn1utf8string);
            }

            elements = new Asn1UTF8String[linkedlist.size()];
            linkedlist.toArray(elements);
            if (elements.length < 1)
                throw new Asn1ConsVioException("elements.length", elements.length);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    /**
     * Leaves elements null, so it must be set before encode, which reads elements.length.
     */
    public PKIFreeText()
    {
        elements = null;
    }

    /**
     * Creates i empty slots that the caller fills before encoding.
     */
    public PKIFreeText(int i)
    {
        elements = new Asn1UTF8String[i];
    }

    public PKIFreeText(Asn1UTF8String aasn1utf8string[])
    {
        elements = aasn1utf8string;
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }

    public Asn1UTF8String elements[];
}
