/*
 * Encodes and decodes in BER a SEQUENCE of two optional fields: a Name under implicit context tag
 * [0] and GeneralNames under [1]. decode clears both fields, reads each one only when its tag
 * comes next, and rejects a field that repeats or comes out of order. encode writes the fields
 * that are present last-to-first, then the SEQUENCE header over their summed length.
 */
package ru.ZalteVio.JCP.ASN.Name_Service;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralNames;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Name;

public class SubjectNameInfo extends Asn1Type {

    public Name subject;
    public GeneralNames subjectAltName;

    public SubjectNameInfo() {
    }

    public SubjectNameInfo(Name subject, GeneralNames subjectAltName) {
        this.subject = subject;
        this.subjectAltName = subjectAltName;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean b, int i) {
        Asn1BerDecodeContext asn1BerDecodeContext;
        IntHolder l;
        Asn1Tag tag;
        if (b)
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        init();
        asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, i);
        l = new IntHolder();
        // Each field decodes with the tag flag false because its context tag replaces the inner
        // type's own tag; a field that is absent stays null.
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 0, l, true)) {
            subject = new Name();
            subject.decode(asn1BerDecodeBuffer, false, l.value);
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 1, l, true)) {
            subjectAltName = new GeneralNames();
            subjectAltName.decode(asn1BerDecodeBuffer, false, l.value);
        }
        // Example: input [0], [1], [0] decodes the first two fields, then finds [0] with content
        // remaining and throws Asn1SeqOrderException.
        if (!asn1BerDecodeContext.expired() &&
                ((tag = asn1BerDecodeBuffer.peekTag()).equals((short) 128, (short) 32, 0) ||
                        tag.equals((short) 128, (short) 32, 1)))
            throw new Asn1SeqOrderException();
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean b) {
        int l;
        int l2;
        l = 0;
        // [1] is written before [0] because encode works last-to-first; swapping the two blocks
        // would put the fields in an order that decode rejects. With both fields null, only an
        // empty SEQUENCE is written.
        if (subjectAltName != null) {
            l2 = subjectAltName.encode(asn1BerEncodeBuffer, false);
            l += l2;
            l += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 1, l2);
        }
        if (subject != null) {
            l2 = subject.encode(asn1BerEncodeBuffer, false);
            l += l2;
            l += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 0, l2);
        }
        if (b)
            l += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, l);
        return l;
    }

    public void init() {
        subject = null;
        subjectAltName = null;
    }

}
