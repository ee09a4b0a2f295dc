/*
 * Encodes and decodes, in BER, a SEQUENCE holding a required OtherHash and an optional
 * CrlIdentifier. decode clears the fields through init, reads the hash after checking its leading
 * tag, then reads the identifier if a SEQUENCE follows. encode writes the identifier (when set)
 * and then the hash, which puts them in reverse order in a buffer filled from the end. Checked
 * exceptions raised while decoding are rethrown unchecked through sneakyThrow.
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

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHash;

public class CrlValidatedID extends Asn1Type {
    public   OtherHash crlHash;
    public   CrlIdentifier crlIdentifier;
    /** Creates a new instance of CrlValidatedID */
    public CrlValidatedID () {
    }
    
    public CrlValidatedID (
        
        OtherHash hash
        ) {
        crlHash = hash;
        
    }
    
    public CrlValidatedID (
        OtherHash hash,
        CrlIdentifier identifier
        ) {
        crlHash = hash;
        crlIdentifier = identifier;
        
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
            
            // An empty sequence cannot hold the required hash.
            if (v_seq.expired ()) {
                
                throw new Asn1MissingRequiredException (buf);
            }
            
            Asn1Tag v_tag = buf.peekTag ();
            
            // The tag is only peeked, not consumed: OtherHash is accepted when it starts with an
            // OCTET STRING (4) or a constructed SEQUENCE (16). explicit true is passed, so
            // OtherHash.decode starts at that tag, and elemLength has not been filled by any match
            // yet.
            if (v_tag.equals ((short) 0, (short) 0, 4) ||
                v_tag.equals ((short) 0, (short) 32, 16)) {
                
                crlHash = new OtherHash ();
                crlHash.decode (buf, true, elemLength.value);
                
            } else {
                throw new Asn1MissingRequiredException (buf);
            }
            
            
            // The optional identifier is recognised by a constructed SEQUENCE tag; if it is
            // absent, crlIdentifier stays null.
            if (v_seq.matchElemTag ((short) 0, (short) 32, 16, elemLength, false)) {
                
                crlIdentifier = new CrlIdentifier ();
                crlIdentifier.decode (buf, true, elemLength.value);
                
            }
            
            
            // A second SEQUENCE after the identifier would be a repeated identifier, so it is
            // rejected; other trailing tags are not checked.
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
        
        // crlHash must be non-null. Writing the identifier first puts the hash ahead of it in the
        // final output.
        if (crlIdentifier != null) v_seq_size += crlIdentifier.encode (buf, true);
        v_seq_size += crlHash.encode (buf, true);
        
        v_bytesEncoded += v_seq_size;
        
        if (explicit) v_bytesEncoded += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, v_seq_size);
        return v_bytesEncoded;
    }
    
    /**
     * Resets both fields to null before a decode.
     */
    public void init () {
        
        crlHash = null;
        
        crlIdentifier = null;
        
    }
    
    // Rethrows the original exception unchanged without declaring it.
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
