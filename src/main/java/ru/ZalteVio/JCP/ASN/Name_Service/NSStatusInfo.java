/*
 * Encodes and decodes in BER a SEQUENCE of a required status integer (NSStatus) and an optional
 * free-text string carried under context tag [0]. decode reads the fields in that order and
 * rejects a field that repeats or comes out of order. encode writes them last-to-first and adds
 * the SEQUENCE header after its content, which is the order a back-filling BER encode buffer
 * needs. init clears both fields and is called at the start of each decode.
 */
package ru.ZalteVio.JCP.ASN.Name_Service;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.CPPKIXCMP.PKIFreeText;

public class NSStatusInfo extends Asn1Type {

    public NSStatus status;
    public PKIFreeText statusString;

    public NSStatusInfo() {
    }

    public NSStatusInfo(long l) {
        status = new NSStatus(l);
    }

    public NSStatusInfo(long l, PKIFreeText pkiFreeText) {
        status = new NSStatus(l);
        statusString = pkiFreeText;
    }

    public NSStatusInfo(NSStatus status) {
        this.status = status;
    }

    public NSStatusInfo(NSStatus status, PKIFreeText pkiFreeText) {
        this.status = status;
        statusString = pkiFreeText;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean b, int i) {
        Asn1BerDecodeContext asn1BerDecodeContext;
        IntHolder l;
        Asn1Tag tag;
        if (b)
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        // Clearing here stops an optional statusString left by an earlier decode of the same
        // object from surviving when the new input lacks it.
        init();
        asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, i);
        l = new IntHolder();
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 2, l, false))
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
        status = new NSStatus();
        status.decode(asn1BerDecodeBuffer, true, l.value);
        // Tag [0] is implicit: it replaces PKIFreeText's own tag, so the string decodes with the
        // tag flag false.
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 0, l, true)) {
            statusString = new PKIFreeText();
            statusString.decode(asn1BerDecodeBuffer, false, l.value);
        }
        // Only a further INTEGER or [0] after the parsed fields counts as an order error; any
        // other trailing tag is not read by this method.
        if (!asn1BerDecodeContext.expired() &&
                ((tag = asn1BerDecodeBuffer.peekTag()).equals((short) 0, (short) 0, 2) ||
                        tag.equals((short) 128, (short) 32, 0)))
            throw new Asn1SeqOrderException();
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean b) {
        int l;
        int l2;
        l = 0;
        if (statusString != null) {
            l2 = statusString.encode(asn1BerEncodeBuffer, false);
            l += l2;
            l += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 0, l2);
        }
        // status is required and is dereferenced here without a check, so it must be set before
        // encoding.
        l += status.encode(asn1BerEncodeBuffer, true);
        if (b)
            l += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, l);
        return l;
    }

    public void init() {
        status = null;
        statusString = null;
    }

}
