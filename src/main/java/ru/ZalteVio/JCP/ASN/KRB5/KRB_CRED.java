/*
 * Represents a message with four required fields. Each field sits in its own context tag [0] to
 * [3] inside a SEQUENCE, with an optional [APPLICATION 22] tag around it. decode clears the fields
 * through init, reads the four tagged elements strictly in order and hands each to its own type's
 * decode. encode mirrors this in reverse, writing enc_part first and pvno last, because each write
 * lands in front of the previous one.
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

public class KRB_CRED
    extends Asn1Type {

    /** Тэг приложения [APPLICATION 22]. */
    public static final Asn1Tag TAG = new Asn1Tag((short) 64, (short) 32, 22);

    public Asn1Integer pvno;
    public Asn1Integer msg_type;
    public _SeqOfTicket tickets;
    public EncryptedData enc_part;

    public KRB_CRED () {
    }

    /**
     * Wraps the two numbers in new Asn1Integer objects; tickets and enc_part are stored as the
     * same references.
     */
    public KRB_CRED (long pvno, long msg_type, _SeqOfTicket tickets,
        EncryptedData enc_part) {
        this.pvno = new Asn1Integer(pvno);
        this.msg_type = new Asn1Integer(msg_type);
        this.tickets = tickets;
        this.enc_part = enc_part;
    }

    public KRB_CRED (Asn1Integer pvno, Asn1Integer msg_type, _SeqOfTicket tickets,
        EncryptedData enc_part) {
        this.pvno = pvno;
        this.msg_type = msg_type;
        this.tickets = tickets;
        this.enc_part = enc_part;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expLen) {
        try {
            if (explicit) {
                matchTag(buf, TAG);
            }
            int len = matchTag(buf, Asn1Tag.SEQUENCE);

            // Clears the fields first, so a reused object keeps none of an earlier decode's values
            // if this one fails partway.
            init();

            Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buf, len);
            IntHolder elemLenH = new IntHolder();
            // Each field is matched exactly once, in position; a missing or out-of-order element
            // raises Asn1MissingRequiredException. elemLenH receives the element's length for the
            // inner decode.
            if (ctx.matchElemTag((short) 128, (short) 32, 0, elemLenH,
                true)) {
                pvno = new Asn1Integer();
                pvno.decode(buf, true, elemLenH.value);
            } else {
                throw new Asn1MissingRequiredException(buf);
            }
            if (ctx.matchElemTag((short) 128, (short) 32, 1, elemLenH,
                true)) {
                msg_type = new Asn1Integer();
                msg_type.decode(buf, true, elemLenH.value);
            } else {
                throw new Asn1MissingRequiredException(buf);
            }
            if (ctx.matchElemTag((short) 128, (short) 32, 2, elemLenH,
                true)) {
                tickets = new _SeqOfTicket();
                tickets.decode(buf, true, elemLenH.value);
            } else {
                throw new Asn1MissingRequiredException(buf);
            }
            if (ctx.matchElemTag((short) 128, (short) 32, 3, elemLenH,
                true)) {
                enc_part = new EncryptedData();
                enc_part.decode(buf, true, elemLenH.value);
            } else {
                throw new Asn1MissingRequiredException(buf);
            }
            // Leftover content is an error only when it starts with one of the four field tags,
            // which means a repeated field; other trailing elements are left unread.
            if (!ctx.expired()) {
                Asn1Tag tag_ = buf.peekTag();
                if (tag_.equals((short) 128, (short) 32, 0)
                    || tag_.equals((short) 128, (short) 32, 1)
                    || tag_.equals((short) 128, (short) 32, 2)
                    || tag_.equals((short) 128, (short) 32, 3)) {
                    throw new Asn1SeqOrderException();
                }
            }
        } catch (Throwable thrown) {
            // Catches everything so that checked ASN.1 exceptions can leave decode despite its
            // signature; sneakyThrow throws before the throw keyword runs.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        // msg_len is the size of the element just written. seq_len is the running total of
        // SEQUENCE content, including each field's tag and length bytes.
        int msg_len = 0;
        int seq_len = 0;

        // Example: if enc_part takes 40 bytes and its [3] header takes 2, seq_len is 42 before
        // tickets is written.
        msg_len = enc_part.encode(buf, true);
        seq_len += buf.encodeTagAndLength((short) 128, (short) 32, 3,
            msg_len);
        seq_len += msg_len;
        msg_len = tickets.encode(buf, true);
        seq_len += buf.encodeTagAndLength((short) 128, (short) 32, 2,
            msg_len);
        seq_len += msg_len;
        msg_len = msg_type.encode(buf, true);
        seq_len += buf.encodeTagAndLength((short) 128, (short) 32, 1,
            msg_len);
        seq_len += msg_len;
        msg_len = pvno.encode(buf, true);
        seq_len += buf.encodeTagAndLength((short) 128, (short) 32, 0,
            msg_len);
        seq_len += msg_len;
        // The SEQUENCE header wraps seq_len bytes. msg_len then becomes the full size with that
        // header, and the application header is added on top when explicit.
        seq_len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, seq_len);
        msg_len = seq_len;
        if (explicit) {
            msg_len += buf.encodeTagAndLength(TAG, msg_len);
        }

        return msg_len;
    }

    public void init() {
        pvno = null;
        msg_type = null;
        tickets = null;
        enc_part = null;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, and T is inferred as an unchecked type at the call site, so
        // the original Throwable propagates unchanged.
        throw (T) thrown;
    }

}
