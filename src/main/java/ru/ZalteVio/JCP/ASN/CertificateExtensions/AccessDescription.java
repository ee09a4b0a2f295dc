/*
 * Represents a SEQUENCE of an OBJECT IDENTIFIER access method followed by a GeneralName access
 * location, with BER encode and decode. Encoding writes the location and then the method because
 * the buffer fills from the back, so the method appears first in the output. Decoding requires
 * both fields in order. It checks the location's tag against the accepted choice tags before
 * handing the element to GeneralName.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AccessDescription
    extends Asn1Type
{
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag)
    {
        int i = 0;
        i += accessLocation.encode(asn1BerEncodeBuffer, true);
        i += accessMethod.encode(asn1BerEncodeBuffer, true);
        if (flag)
            i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag, int i)
    {
        try
        {
            if (flag)
                i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
            // Resets both fields so that a failed decode leaves no values from an earlier one.
            init();
            Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, i);
            IntHolder intholder = new IntHolder();
            // Universal tag 6 is OBJECT IDENTIFIER; the method is required and must come first.
            if (!asn1BerDecodeContext.matchElemTag((short)0, (short)0, 6, intholder, false))
                throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
            accessMethod = new Asn1ObjectIdentifier();
            accessMethod.decode(asn1BerDecodeBuffer, true, intholder.value);
            // Content that ends right after the method means the required location is missing.
            if (asn1BerDecodeContext.expired())
                throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
            Asn1Tag asn1tag = asn1BerDecodeBuffer.peekTag();
            // Accepts only context-specific tags 0 through 8, constructed for 0, 3, 4 and 5 and
            // primitive for 1, 2, 6, 7 and 8. Any other tag is treated as a missing location.
            if (!asn1tag.equals((short)128, (short)32, 0) && !asn1tag.equals((short)128, (short)0, 1) && !asn1tag.equals((short)128, (short)0, 2) && !asn1tag.equals((short)128, (short)32, 3) && !asn1tag.equals((short)128, (short)32, 4) && !asn1tag.equals((short)128, (short)32, 5) && !asn1tag.equals((short)128, (short)0, 6) && !asn1tag.equals((short)128, (short)0, 7) && !asn1tag.equals((short)128, (short)0, 8))
                throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
            accessLocation = new GeneralName();
            accessLocation.decode(asn1BerDecodeBuffer, true, intholder.value);
            // Another OBJECT IDENTIFIER after the location means the method is repeated out of
            // order.
            if (!asn1BerDecodeContext.expired())
            {
                Asn1Tag asn1tag1 = asn1BerDecodeBuffer.peekTag();
                if (asn1tag1.equals((short)0, (short)0, 6))
                    throw new Asn1SeqOrderException();
            }
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public AccessDescription()
    {
    }

    public AccessDescription(Asn1ObjectIdentifier asn1objectidentifier, GeneralName generalname)
    {
        accessMethod = asn1objectidentifier;
        accessLocation = generalname;
    }

    /**
     * Builds the method from its arc numbers.
     */
    public AccessDescription(int ai[], GeneralName generalname)
    {
        accessMethod = new Asn1ObjectIdentifier(ai);
        accessLocation = generalname;
    }

    public void init()
    {
        accessMethod = null;
        accessLocation = null;
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }

    public Asn1ObjectIdentifier accessMethod;
    public GeneralName accessLocation;
}
