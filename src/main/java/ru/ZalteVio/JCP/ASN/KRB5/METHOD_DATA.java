/*
 * Encodes and decodes a SEQUENCE with a required integer method_type under context tag [0] and an
 * optional octet string method_data under [1]. decode resets both fields and reads [1] only when
 * it follows [0], otherwise leaving method_data null. encode omits [1] whenever method_data is
 * null, so both directions treat the absent case the same way. Fields are written last to first
 * because the buffer fills from its end.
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

public class METHOD_DATA
    extends    Asn1Type {

    public Asn1Integer method_type;
    public Asn1OctetString method_data;

    public METHOD_DATA () {
    }

    /**
     * Leaves method_data null, so encode writes only the [0] field.
     */
    public METHOD_DATA (long method_type) {
        this.method_type = new Asn1Integer (method_type);
    }

    public METHOD_DATA (long method_type, byte [] method_data) {
        this.method_type = new Asn1Integer (method_type);
        this.method_data = new Asn1OctetString (method_data);
    }

    public METHOD_DATA (Asn1Integer method_type) {
        this.method_type = method_type;
    }

    public METHOD_DATA (Asn1Integer method_type, Asn1OctetString method_data) {
        this.method_type = method_type;
        this.method_data = method_data;
    }

    @Override
    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int tlen)  {
        try {
            if (explicit) {
                tlen = matchTag (buf, Asn1Tag.SEQUENCE);
            }

            // Resetting method_data here matters because the only sign that it was absent from the
            // input is the field staying null.
            init ();

            Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, tlen);
            IntHolder lenHolder = new IntHolder ();

            if (ctxt.matchElemTag ((short) 128, (short) 32, 0, lenHolder, true)) {
                method_type = new Asn1Integer ();
                method_type.decode (buf, true, lenHolder.value);

                // There is no else branch because a missing [1] is valid; whatever tag follows is
                // left for the trailing check below.
                if (ctxt.matchElemTag ((short) 128, (short) 32, 1, lenHolder, true)) {
                    method_data = new Asn1OctetString ();
                    method_data.decode (buf, true, lenHolder.value);
                }
            }
            else {
                throw new Asn1MissingRequiredException (buf);
            }

            // A second [0], or a [1] left over after the fields such as a repeated method_data,
            // throws Asn1SeqOrderException.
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

        // With method_data null the SEQUENCE holds only [0]. For example, a 3-byte integer becomes
        // 5 bytes with its tag and length, so totalLen is 5 before the header.
        if (method_data != null) {
            len = method_data.encode (buf, true);
            len += buf.encodeTagAndLength ((short) 128, (short) 32, 1, len);
            totalLen += len;
        }
        len = method_type.encode (buf, true);
        len += buf.encodeTagAndLength ((short) 128, (short) 32, 0, len);
        totalLen += len;

        if (explicit) {
            totalLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
        }

        return totalLen;
    }

    public void init () {
        method_type = null;
        method_data = null;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
        throw (T) thrown;
    }
}
