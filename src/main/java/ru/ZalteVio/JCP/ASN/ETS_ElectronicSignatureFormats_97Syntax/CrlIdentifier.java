/*
 * Encodes and decodes, in BER, a SEQUENCE holding an issuer Name, an issue time and an optional
 * integer number. The constructors fill the fields directly; the String and long forms wrap their
 * values in Asn1UTCTime and Asn1Integer. decode clears the fields through init, then matches the
 * elements in schema order and requires the first two. encode writes them in reverse, leaving out
 * a null number, and adds the SEQUENCE header only when explicit is true. The checked ASN.1
 * exceptions raised while decoding are passed on unchecked through sneakyThrow.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.Asn1UTCTime;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Name;

public class CrlIdentifier extends Asn1Type {
    public   Name crlissuer;
    public   Asn1UTCTime crlIssuedTime;
    /**
     * Optional: null means the element is absent, and encode leaves it out.
     */
    public   Asn1Integer crlNumber;
    
    /** Creates a new instance of CrlIdentifier */
    public CrlIdentifier () {
    }
    
    /**
     * Leaves crlNumber null, so encoding gives a two-element sequence.
     */
    public CrlIdentifier (
        
        Name issuer,
        Asn1UTCTime issuedTime
        ) {
        crlissuer = issuer;
        crlIssuedTime = issuedTime;
        
    }
    
    public CrlIdentifier (
        Name issuer,
        Asn1UTCTime issuedTime,
        Asn1Integer number
        ) {
        crlissuer = issuer;
        crlIssuedTime = issuedTime;
        crlNumber = number;
        
    }
    public CrlIdentifier (
        Name issuer,
        String issuedTime
        ) {
        crlissuer = issuer;
        crlIssuedTime = new Asn1UTCTime (issuedTime);
        
    }
    public CrlIdentifier (
        Name issuer,
        String issuedTime,
        long number
        ) {
        crlissuer = issuer;
        crlIssuedTime = new Asn1UTCTime (issuedTime);
        crlNumber = new Asn1Integer (number);
        
    }
    public void decode (Asn1BerDecodeBuffer buf,
        boolean explicit, int anInitialParamLength) {
        try {
            int seqLength = anInitialParamLength;
            
            if (explicit) seqLength = matchTag (buf, Asn1Tag.SEQUENCE);
            
            // Clearing the fields first keeps a reused object from holding an old crlNumber when
            // the new input has none.
            init ();
            
            Asn1BerDecodeContext v_seq = new Asn1BerDecodeContext (buf, seqLength);
            
            IntHolder elemLength;
            elemLength = new IntHolder ();
            
            
            // Class 0, form 32 and id 16 are the universal constructed SEQUENCE tag; the issuer
            // must come first, or decoding fails.
            if (v_seq.matchElemTag ((short) 0, (short) 32, 16, elemLength, false)) {
                
                crlissuer = new Name ();
                crlissuer.decode (buf, true, elemLength.value);
                
            } else {
                
                throw new Asn1MissingRequiredException (buf);
            }
            
            
            // Universal tag 23 is UTCTime; this element is required and must directly follow the
            // issuer.
            if (v_seq.matchElemTag ((short) 0, (short) 0, 23, elemLength, false)) {
                
                crlIssuedTime = new Asn1UTCTime (true);
                crlIssuedTime.decode (buf, true, elemLength.value);
                
            } else {
                
                throw new Asn1MissingRequiredException (buf);
            }
            
            
            // Universal tag 2 is INTEGER; when it is absent, crlNumber stays null from init.
            if (v_seq.matchElemTag ((short) 0, (short) 0, 2, elemLength, false)) {
                
                crlNumber = new Asn1Integer ();
                crlNumber.decode (buf, true, elemLength.value);
                
            }
            
            
            // A leftover UTCTime or INTEGER means one of this sequence's own elements is repeated
            // or out of order, so it is rejected; any other trailing tag is not checked here.
            if (!v_seq.expired ()) {
                Asn1Tag v_tag = buf.peekTag ();
                if (v_tag.equals ((short) 0, (short) 0, 23) ||
                    v_tag.equals ((short) 0, (short) 0, 2)) {
                    throw new Asn1SeqOrderException ();
                }
            }
        } catch (Throwable e) {
            
            // The throw keyword only satisfies the compiler's flow analysis, since sneakyThrow
            // never returns; the caught exception leaves unchanged.
            throw sneakyThrow (e);
        }
        
    }
    
    public int encode (Asn1BerEncodeBuffer buf, boolean explicit) {
        int v_bytesEncoded = 0;
        
        int v_seq_size = 0;
        
        // The buffer is filled back to front, so the elements are written in reverse to come out
        // as issuer, time, number. crlIssuedTime and crlissuer must both be non-null.
        if (crlNumber != null) v_seq_size += crlNumber.encode (buf, true);
        v_seq_size += crlIssuedTime.encode (buf, true);
        v_seq_size += crlissuer.encode (buf, true);
        
        v_bytesEncoded += v_seq_size;
        
        // The header length covers only the content, while the returned count also includes the
        // header bytes: 40 content bytes get a 2-byte header, for 42 in all.
        if (explicit) v_bytesEncoded += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, v_seq_size);
        return v_bytesEncoded;
    }
    
    /**
     * Resets all three fields to null before a decode.
     */
    public void init () {
        
        crlissuer = null;
        
        crlIssuedTime = null;
        crlNumber = null;
        
    }
    
    // Rethrows the original exception unchanged without declaring it.
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never fails, and callers infer T as
        // RuntimeException, which lets any Throwable escape undeclared.
        throw (T) thrown;
    }
    
}
