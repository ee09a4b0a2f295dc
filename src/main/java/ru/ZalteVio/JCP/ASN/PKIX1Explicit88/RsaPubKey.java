/*
 * Holds an RSA public key as a SEQUENCE of two INTEGERs: the modulus, then the public exponent.
 * decode clears both fields, then requires each INTEGER in turn. encode writes them exponent first
 * into a buffer filled back to front, so the modulus leads in the output.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Class for RsaPubKey sequence
 */
public class RsaPubKey extends Asn1Type {

    /**
     * Both fields must be non-null for encode.
     */
    public RsaModulus modulus;
    public Asn1Integer pubexp;

    /**
     * Default constructor
     */
    public RsaPubKey() {
    }

    /**
     * s is handed to RsaModulus as it is; l becomes the exponent, for example 65537.
     */
    public RsaPubKey(String s, long l) {
        modulus = new RsaModulus(s);
        pubexp = new Asn1Integer(l);
    }


    /**
     * Initializing constructor
     */
    public RsaPubKey(RsaModulus modulus, Asn1Integer pubexp) {
        this.modulus = modulus;
        this.pubexp = pubexp;
    }


    @Override
    public void decode(Asn1BerDecodeBuffer __berbuf, boolean explicit,int implicitLen) {
        try {
            int explicitLen=0;
            if (explicit) 
                explicitLen = matchTag (__berbuf, Asn1Tag.SEQUENCE);
            else explicitLen=implicitLen;
            // Clearing first means a decode that fails partway leaves the unset fields null rather
            // than holding values from an earlier decode.
            init();
            Asn1BerDecodeContext context = new Asn1BerDecodeContext(__berbuf, explicitLen);
            IntHolder l = new IntHolder();
            // Checks that the next element within the sequence has universal tag 2 (INTEGER) and
            // records its length in l; a missing or differently tagged element throws.
            if (context.matchElemTag ((short)0x00, (short)0x00, 2, l, false))
                modulus = new RsaModulus();
            else
                throw new Asn1MissingRequiredException(__berbuf);
            modulus.decode(__berbuf, true, l.value);
            if (context.matchElemTag ((short)0x00, (short)0x00, 2, l, false))
                pubexp = new Asn1Integer();
            else
                throw new Asn1MissingRequiredException(__berbuf);
            pubexp.decode (__berbuf, true, l.value);
            // A third INTEGER left in the sequence is rejected as out of order; other leftover
            // content is not checked here.
            if (!context.expired() && __berbuf.peekTag ().equals((short)0x00, (short)0x00, 2))
                throw new Asn1SeqOrderException();
            return;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    /**
     * DER encoding of sequence
     */
    @Override
    public int encode(Asn1BerEncodeBuffer __berbuf, boolean explicit) {
        int _realLen = 0;

        // components are encoded in reverse order: pubexp, then modulus
        _realLen += pubexp.encode(__berbuf, true);
        _realLen += modulus.encode(__berbuf, true);

        // Without explicit, the return value covers only the two INTEGERs.
        if (explicit)
            _realLen += __berbuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _realLen);

        return _realLen;
    }

    public void init() {
    	modulus = null;
    	pubexp = null;
    }

    // passes checked exceptions on without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
