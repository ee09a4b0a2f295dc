/*
 * Encodes and decodes a SEQUENCE of a required integer padata_type under context tag [1] and a
 * required octet string pa_data under [2]; no field uses tag [0]. decode clears both fields and
 * reads them only in that order. encode writes pa_data first because the buffer fills from its
 * end.
 */
package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class PA_DATA
    extends    Asn1Type {

    public Asn1Integer padata_type;
    public Asn1OctetString pa_data;

    public PA_DATA () {
    }

    public PA_DATA (long padata_type, byte [] pa_data) {
        this.padata_type = new Asn1Integer (padata_type);
        this.pa_data = new Asn1OctetString (pa_data);
    }

    /**
     * Stores the objects as given; encode calls both without null checks, so both must be set
     * before encoding.
     */
    public PA_DATA (Asn1Integer padata_type, Asn1OctetString pa_data) {
        this.padata_type = padata_type;
        this.pa_data = pa_data;
    }

    @Override
    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int tlen)  {
        try {
            if (explicit) {
                tlen = matchTag (buf, Asn1Tag.SEQUENCE);
            }

            init ();

            Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, tlen);
            IntHolder lenHolder = new IntHolder ();

            // Matching starts at [1], so input whose first field is tagged [0] fails with
            // Asn1MissingRequiredException instead of being read as padata_type.
            if (ctxt.matchElemTag ((short) 128, (short) 32, 1, lenHolder, true)) {
                padata_type = new Asn1Integer ();
                padata_type.decode (buf, true, lenHolder.value);

                if (ctxt.matchElemTag ((short) 128, (short) 32, 2, lenHolder, true)) {
                    pa_data = new Asn1OctetString ();
                    pa_data.decode (buf, true, lenHolder.value);
                }
                else {
                    throw new Asn1MissingRequiredException (buf);
                }
            }
            else {
                throw new Asn1MissingRequiredException (buf);
            }

            // A second [1] or [2] left after pa_data throws Asn1SeqOrderException; trailing
            // elements with other tags pass this check.
            if (! ctxt.expired ()) {
                Asn1Tag tag = buf.peekTag ();

                if (tag.equals ((short) 128, (short) 32, 1) ||
                    tag.equals ((short) 128, (short) 32, 2)) {
                    throw new Asn1SeqOrderException ();
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow (thrown);
        }
    }

    @Override
    public int encode (Asn1BerEncodeBuffer buf, boolean explicit)  {
        int totalLen = 0;
        int len;

        // For example, a 4-byte octet-string encoding plus a one-byte [2] tag and a one-byte
        // length gives len 6, and this is counted before padata_type is prepended.
        len = pa_data.encode (buf, true);
        len += buf.encodeTagAndLength ((short) 128, (short) 32, 2, len);
        totalLen += len;

        len = padata_type.encode (buf, true);
        len += buf.encodeTagAndLength ((short) 128, (short) 32, 1, len);
        totalLen += len;

        if (explicit) {
            totalLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
        }

        return totalLen;
    }

    /**
     * Called at the start of decode, so a decode that fails after padata_type leaves pa_data null.
     */
    public void init () {
        padata_type = null;
        pa_data = null;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
        throw (T) thrown;
    }
}
