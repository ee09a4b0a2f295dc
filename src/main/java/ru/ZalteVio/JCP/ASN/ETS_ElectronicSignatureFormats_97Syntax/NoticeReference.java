/*
 * Encodes and decodes, in BER, a SEQUENCE holding an organization DisplayText and a required list
 * of notice numbers. decode clears the fields through init, checks that the first element has one
 * of the string tags DisplayText accepts, then requires the numbers as a SEQUENCE. encode writes
 * the numbers and then the organization, so the buffer, filled from the end, holds them in schema
 * order. Both fields are required in each direction, and decoding failures are rethrown unchecked
 * through sneakyThrow.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class NoticeReference extends Asn1Type {
    public   DisplayText organization;
    public   NoticeReference_noticeNumbers noticeNumbers;
    
    /** Creates a new instance of NoticeReference */
    public NoticeReference () {
    }
    
    public NoticeReference (
        DisplayText organizationText,
        NoticeReference_noticeNumbers numbers
        ) {
        organization = organizationText;
        noticeNumbers = numbers;
        
    }
    
    public void decode (Asn1BerDecodeBuffer buf,
        boolean explicit, int anInitialParamLength) {
        try {
            int seqLength = anInitialParamLength;
            
            if (explicit) seqLength = matchTag (buf, Asn1Tag.SEQUENCE);
            
            init ();
            
            Asn1BerDecodeContext v_seq = new Asn1BerDecodeContext (buf, seqLength);
            
            IntHolder elemLength;
            elemLength = new IntHolder ();
            
            // An empty sequence is missing the required organization.
            if (v_seq.expired ()) {
                
                throw new Asn1MissingRequiredException (buf);
            }
            
            Asn1Tag v_tag = buf.peekTag ();
            
            // Universal tags 12, 26 and 30 are UTF8String, VisibleString and BMPString; the tag is
            // only peeked, so DisplayText.decode with explicit true reads it itself.
            if (v_tag.equals ((short) 0, (short) 0, 12) ||
                v_tag.equals ((short) 0, (short) 0, 26) ||
                v_tag.equals ((short) 0, (short) 0, 30)) {
                
                organization = new DisplayText ();
                organization.decode (buf, true, elemLength.value);
                
            } else {
                throw new Asn1MissingRequiredException (buf);
            }
            
            
            // The notice numbers are a constructed SEQUENCE and are required, so a missing one
            // throws.
            if (v_seq.matchElemTag ((short) 0, (short) 32, 16, elemLength, false)) {
                
                noticeNumbers = new NoticeReference_noticeNumbers ();
                noticeNumbers.decode (buf, true, elemLength.value);
                
            } else {
                
                throw new Asn1MissingRequiredException (buf);
            }
            
            
            // A further SEQUENCE would be a second list of numbers, so it is rejected as out of
            // order.
            if (!v_seq.expired ()) {
                Asn1Tag v_tag2 = buf.peekTag ();
                if (v_tag2.equals ((short) 0, (short) 32, 16))
                    throw new Asn1SeqOrderException ();
                
            }
        } catch (Throwable e) {
            
            throw sneakyThrow (e);
        }
        
    }
    
    public int encode (Asn1BerEncodeBuffer buf, boolean explicit) {
        int v_bytesEncoded = 0;
        
        int v_seq_size = 0;
        
        // Both fields must be non-null; the no-argument constructor sets neither.
        v_seq_size += noticeNumbers.encode (buf, true);
        v_seq_size += organization.encode (buf, true);
        
        v_bytesEncoded += v_seq_size;
        
        if (explicit) v_bytesEncoded += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, v_seq_size);
        return v_bytesEncoded;
    }
    
    /**
     * Resets both fields to null before a decode.
     */
    public void init () {
        
        organization = null;
        
        noticeNumbers = null;
        
    }
    
    // Rethrows the original exception unchanged without declaring it.
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
