/*
 * Represents a SEQUENCE of an enumerated audit type, two INTEGERs named session and counter, and
 * an optional BOOLEAN success that defaults to true, and converts it to and from BER. Encoding
 * writes the fields in reverse order because the buffer fills from the back, so type still comes
 * out first. Decoding reads the fields front to back through a decode context bounded by the
 * sequence length. Constructors, init and decode all set success to true when no value is given,
 * and that default is what lets encode leave the field out.
 */
package ru.ZalteVio.JCP.ASN.CPPKIXCMP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Boolean;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class PKIAudit
    extends Asn1Type
{
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag)
    {
        // Holds the running byte count, since each encode call returns the number of bytes it
        // added.
        int i = 0;
        // A success of true equals the default, so it is left out and only false is written;
        // decode then restores true through init.
        if (!success.equals(true))
            i += success.encode(asn1BerEncodeBuffer, true);
        i += counter.encode(asn1BerEncodeBuffer, true);
        i += session.encode(asn1BerEncodeBuffer, true);
        i += type.encode(asn1BerEncodeBuffer, true);
        // With flag false the caller writes its own tag, so only the content length is returned.
        if (flag)
            i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag, int i)
    {
        try
        {
            // With flag true the SEQUENCE tag is read and i becomes its content length; otherwise
            // i is the length passed in.
            if (flag)
                i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
            // Clears values left from an earlier decode, so an absent success reads as true.
            init();
            Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, i);
            IntHolder intholder = new IntHolder();
            // Universal tag 10 is ENUMERATED, and its absence means the required type is missing.
            if (!asn1BerDecodeContext.matchElemTag((short)0, (short)0, 10, intholder, false))
                throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
            type = new PKIAuditType();
            type.decode(asn1BerDecodeBuffer, true, intholder.value);
            if (!asn1BerDecodeContext.matchElemTag((short)0, (short)0, 2, intholder, false))
                throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
            session = new Asn1Integer();
            session.decode(asn1BerDecodeBuffer, true, intholder.value);
            if (!asn1BerDecodeContext.matchElemTag((short)0, (short)0, 2, intholder, false))
                throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
            counter = new Asn1Integer();
            counter.decode(asn1BerDecodeBuffer, true, intholder.value);
            // The BOOLEAN is optional: if the next tag is not 1, success keeps the true set by
            // init.
            if (asn1BerDecodeContext.matchElemTag((short)0, (short)0, 1, intholder, false))
            {
                success = new Asn1Boolean();
                success.decode(asn1BerDecodeBuffer, true, intholder.value);
            }
            // Leftover content carrying one of this sequence's field tags means a repeated or
            // out-of-order field; other tags are not rejected here.
            if (!asn1BerDecodeContext.expired())
            {
                Asn1Tag asn1tag = asn1BerDecodeBuffer.peekTag();
                if (asn1tag.equals((short)0, (short)0, 10) || asn1tag.equals((short)0, (short)0, 2) || asn1tag.equals((short)0, (short)0, 1))
                    throw new Asn1SeqOrderException();
            }
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public PKIAudit()
    {
        success = new Asn1Boolean(true);
    }

    public PKIAudit(int i, long l, long l1)
    {
        type = new PKIAuditType(i);
        session = new Asn1Integer(l);
        counter = new Asn1Integer(l1);
        success = new Asn1Boolean(true);
    }

    public PKIAudit(int i, long l, long l1, boolean flag)
    {
        type = new PKIAuditType(i);
        session = new Asn1Integer(l);
        counter = new Asn1Integer(l1);
        success = new Asn1Boolean(flag);
    }

    public PKIAudit(PKIAuditType pkiaudittype, Asn1Integer asn1integer, Asn1Integer asn1integer1)
    {
        type = pkiaudittype;
        session = asn1integer;
        counter = asn1integer1;
        success = new Asn1Boolean(true);
    }

    public PKIAudit(PKIAuditType pkiaudittype, Asn1Integer asn1integer, Asn1Integer asn1integer1, Asn1Boolean asn1boolean)
    {
        type = pkiaudittype;
        session = asn1integer;
        counter = asn1integer1;
        success = asn1boolean;
    }

    public void init()
    {
        type = null;
        session = null;
        counter = null;
        success = new Asn1Boolean(true);
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }

    public PKIAuditType type;
    public Asn1Integer session;
    public Asn1Integer counter;
    public Asn1Boolean success;
}
