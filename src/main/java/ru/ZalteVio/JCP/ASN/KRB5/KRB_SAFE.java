/*
 * Maps a KRB-SAFE message to and from BER: an [APPLICATION 20] wrapper around a SEQUENCE of four
 * required context-tagged fields, [0] pvno, [1] msg_type, [2] safe_body and [3] cksum. decode
 * clears the public fields with init and then reads them in that fixed order. encode writes them
 * from the last field to the first, because the buffer fills from its end and each tag and length
 * is prepended once its content length is known.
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

public class KRB_SAFE
    extends Asn1Type {

    /** [APPLICATION 20] constructed */
    public static final Asn1Tag TAG =
        new Asn1Tag ((short) 64, (short) 32, 20);

    public Asn1Integer pvno;
    public Asn1Integer msg_type;
    public KRB_SAFE_BODY safe_body;
    public Checksum cksum;

    public KRB_SAFE () {
    }

    /**
     * The two numbers are wrapped in new Asn1Integer objects, while safe_body and cksum are stored
     * as passed; encode calls both without null checks, so they must be set before encoding.
     */
    public KRB_SAFE (long pvno, long msg_type, KRB_SAFE_BODY safe_body, Checksum cksum) {
        this.pvno = new Asn1Integer (pvno);
        this.msg_type = new Asn1Integer (msg_type);
        this.safe_body = safe_body;
        this.cksum = cksum;
    }

    public KRB_SAFE (Asn1Integer pvno, Asn1Integer msg_type, KRB_SAFE_BODY safe_body, Checksum cksum) {
        this.pvno = pvno;
        this.msg_type = msg_type;
        this.safe_body = safe_body;
        this.cksum = cksum;
    }

    @Override
    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int tlen)  {
        try {
            if (explicit) {
                matchTag (buf, TAG);
            }

            // The SEQUENCE tag is matched whether or not explicit is set, and its length replaces
            // the tlen argument, so the value passed in is never used.
            tlen = matchTag (buf, Asn1Tag.SEQUENCE);

            // Because the fields are cleared first, a decode that fails partway leaves the fields
            // read before the failure set and the rest null.
            init ();

            Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, tlen);
            IntHolder lenHolder = new IntHolder ();

            // Each field tag is context class (128) and constructed (32). The nested checks
            // enforce the order [0], [1], [2], [3], and any field that is missing throws
            // Asn1MissingRequiredException.
            if (ctxt.matchElemTag ((short) 128, (short) 32, 0, lenHolder, true)) {
                pvno = new Asn1Integer ();
                pvno.decode (buf, true, lenHolder.value);

                if (ctxt.matchElemTag ((short) 128, (short) 32, 1, lenHolder, true)) {
                    msg_type = new Asn1Integer ();
                    msg_type.decode (buf, true, lenHolder.value);

                    if (ctxt.matchElemTag ((short) 128, (short) 32, 2, lenHolder, true)) {
                        safe_body = new KRB_SAFE_BODY ();
                        safe_body.decode (buf, true, lenHolder.value);

                        if (ctxt.matchElemTag ((short) 128, (short) 32, 3, lenHolder, true)) {
                            cksum = new Checksum ();
                            cksum.decode (buf, true, lenHolder.value);
                        }
                        else {
                            throw new Asn1MissingRequiredException (buf);
                        }
                    }
                    else {
                        throw new Asn1MissingRequiredException (buf);
                    }
                }
                else {
                    throw new Asn1MissingRequiredException (buf);
                }
            }
            else {
                throw new Asn1MissingRequiredException (buf);
            }

            // If content is left after [3], a repeat of any of the four field tags is a duplicate
            // or out-of-order field and throws Asn1SeqOrderException; other tags are not rejected
            // here.
            if (! ctxt.expired ()) {
                Asn1Tag tag = buf.peekTag ();

                if (tag.equals ((short) 128, (short) 32, 0) ||
                    tag.equals ((short) 128, (short) 32, 1) ||
                    tag.equals ((short) 128, (short) 32, 2) ||
                    tag.equals ((short) 128, (short) 32, 3)) {
                    throw new Asn1SeqOrderException ();
                }
            }
        }
        catch (Throwable thrown) {
            // rethrow lets checked exceptions from the runtime leave decode unchanged without a
            // throws clause; the throw keyword only satisfies the compiler, since rethrow never
            // returns.
            throw rethrow (thrown);
        }
    }

    @Override
    public int encode (Asn1BerEncodeBuffer buf, boolean explicit)  {
        int totalLen = 0;
        int len;

        // The fields go in reverse order because the buffer prepends: content first, then the tag
        // and length that precede it. For example, a 3-byte cksum encoding gets a one-byte [3] tag
        // and a one-byte length, so len becomes 5.
        len = cksum.encode (buf, true);
        len += buf.encodeTagAndLength ((short) 128, (short) 32, 3, len);
        totalLen += len;

        len = safe_body.encode (buf, true);
        len += buf.encodeTagAndLength ((short) 128, (short) 32, 2, len);
        totalLen += len;

        len = msg_type.encode (buf, true);
        len += buf.encodeTagAndLength ((short) 128, (short) 32, 1, len);
        totalLen += len;

        len = pvno.encode (buf, true);
        len += buf.encodeTagAndLength ((short) 128, (short) 32, 0, len);
        totalLen += len;

        // The SEQUENCE header covers the sum of all four tagged fields. The optional TAG written
        // after it also covers the SEQUENCE header.
        totalLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);

        if (explicit) {
            totalLen += buf.encodeTagAndLength (TAG, totalLen);
        }

        return totalLen;
    }

    public void init () {
        pvno = null;
        msg_type = null;
        safe_body = null;
        cksum = null;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
        throw (T) thrown;
    }
}
