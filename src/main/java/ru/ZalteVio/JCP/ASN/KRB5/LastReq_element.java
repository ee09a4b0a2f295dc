/*
 * Encodes and decodes one last-request entry: a SEQUENCE with a required integer lr_type under
 * context tag [0] and a required KerberosTime lr_value under [1]. decode clears both fields and
 * then reads them strictly in tag order. encode writes lr_value before lr_type because the buffer
 * fills from its end.
 */
package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class LastReq_element
    extends    Asn1Type {

    public Asn1Integer lr_type;
    public KerberosTime lr_value;

    public LastReq_element () {
    }

    public LastReq_element (long lr_type, String lr_value) {
        this.lr_type = new Asn1Integer (lr_type);
        this.lr_value = new KerberosTime (lr_value);
    }

    public LastReq_element (Asn1Integer lr_type, KerberosTime lr_value) {
        this.lr_type = lr_type;
        this.lr_value = lr_value;
    }

    @Override
    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int tlen)  {
        try {
            if (explicit) {
                tlen = matchTag (buf, Asn1Tag.SEQUENCE);
            }

            // init runs only at the start, so after a failed decode lr_type may still be set while
            // lr_value is null.
            init ();

            Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, tlen);
            IntHolder lenHolder = new IntHolder ();

            // Tag [1] is checked only after [0] has matched, so input with the two fields swapped
            // fails as a missing required field rather than being accepted.
            if (ctxt.matchElemTag ((short) 128, (short) 32, 0, lenHolder, true)) {
                lr_type = new Asn1Integer ();
                lr_type.decode (buf, true, lenHolder.value);

                if (ctxt.matchElemTag ((short) 128, (short) 32, 1, lenHolder, true)) {
                    lr_value = new KerberosTime ();
                    lr_value.decode (buf, true, lenHolder.value);
                }
                else {
                    throw new Asn1MissingRequiredException (buf);
                }
            }
            else {
                throw new Asn1MissingRequiredException (buf);
            }

            // Leftover content that begins with [0] or [1] means a repeated field and throws
            // Asn1SeqOrderException; any other trailing tag is not checked here.
            if (! ctxt.expired ()) {
                Asn1Tag tag = buf.peekTag ();

                if (tag.equals ((short) 128, (short) 32, 0) ||
                    tag.equals ((short) 128, (short) 32, 1)) {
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

        // For example, a 15-byte time encoding takes a one-byte [1] tag and a one-byte length,
        // giving 17. Both field lengths then add up into totalLen for the SEQUENCE header.
        len = lr_value.encode (buf, true);
        len += buf.encodeTagAndLength ((short) 128, (short) 32, 1, len);
        totalLen += len;

        len = lr_type.encode (buf, true);
        len += buf.encodeTagAndLength ((short) 128, (short) 32, 0, len);
        totalLen += len;

        if (explicit) {
            totalLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
        }

        return totalLen;
    }

    public void init () {
        lr_type = null;
        lr_value = null;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
        throw (T) thrown;
    }
}
