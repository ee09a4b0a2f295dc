/*
 * Holds a SEQUENCE OF INTEGER values and converts it to and from BER. decode reads integers until
 * the sequence's content length is used up. encode writes the elements first and their headers
 * after them, so the buffer fills from the end toward the front.
 */
package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class KDC_REQ_BODY_etype
    extends Asn1Type {

    /** Контекстный тэг [8]. */
    public static final Asn1Tag TAG = new Asn1Tag((short) 128, (short) 32,
        8);

    /**
     * Values in wire order; stays null after the no-argument constructor until decode or an
     * assignment fills it.
     */
    public Asn1Integer[] elements;

    public KDC_REQ_BODY_etype() {
        elements = null;
    }

    /**
     * Gives count null slots; encode calls encode on every slot, so each must be filled first.
     */
    public KDC_REQ_BODY_etype(int count) {
        elements = new Asn1Integer[count];
    }

    public KDC_REQ_BODY_etype(Asn1Integer[] v) {
        elements = v;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expLen) {
        if (explicit) {
            matchTag(buf, TAG);
        }
        // len bounds the loop: the context expires once that many content bytes are consumed, and
        // len 0 yields an empty array.
        int len = matchTag(buf, Asn1Tag.SEQUENCE);

        LinkedList list = new LinkedList();
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buf, len);
        while (!ctx.expired()) {
            Asn1Integer elem = new Asn1Integer();
            elem.decode(buf, true, 0);
            list.add(elem);
        }

        elements = new Asn1Integer[list.size()];
        list.toArray(elements);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
        int msg_len = 0;

        // Goes from last to first because each encode prepends; values 17, 18 are written 18 then
        // 17 and read back 17, 18.
        for (int i = elements.length - 1; i >= 0; i--) {
            msg_len += elements[i].encode(buf, true);
        }

        // Write SEQUENCE OF tag and length
        msg_len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, msg_len);
        if (explicit) {
            msg_len += buf.encodeTagAndLength(TAG, msg_len);
        }

        return msg_len;
    }

}
