/*
 * Restricts an ENUMERATED value to the eight codes 1 through 8, which are named by the constants
 * below. The value is checked after decoding and again before encoding.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

public class AltNameType_builtinNameForm
    extends Asn1Enumerated
{

    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag, int i)
    {
        try
        {
            super.decode(asn1BerDecodeBuffer, flag, i);
            // The value is checked only after the parent decode has read it, so 0 or 9, for
            // example, throws Asn1InvalidEnumException.
            switch(value)
            {
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: 
            case 8: 
                return;
            }
            throw new Asn1InvalidEnumException(value);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag)
    {
        try
        {
            // Checking before calling the parent means an out-of-range value throws before
            // anything is written to the buffer.
            switch(value)
            {
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: 
            case 8: 
                return super.encode(asn1BerEncodeBuffer, flag);
            }
            throw new Asn1InvalidEnumException(value);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public AltNameType_builtinNameForm()
    {
    }

    /**
     * Stores i unchecked, so a value outside 1 through 8 fails only when it is encoded.
     */
    public AltNameType_builtinNameForm(int i)
    {
        super(i);
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }

    /**
     * These are the accepted codes, one for each name form, from 1 to 8.
     */
    public static final int rfc822Name = 1;
    public static final int dNSName = 2;
    public static final int x400Address = 3;
    public static final int directoryName = 4;
    public static final int ediPartyName = 5;
    public static final int uniformResourceIdentifier = 6;
    public static final int iPAddress = 7;
    public static final int registeredId = 8;
}
