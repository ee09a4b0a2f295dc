package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;

/**
 * Distinguished name: a CHOICE whose one alternative is the RDNSequence. As a CHOICE it is always
 * known by its alternative's own tag, so the explicit flag does not apply.
 */
public class Name extends Asn1Choice {

    public static final byte _RDNSEQUENCE = 1;

    public Name() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        Asn1Tag tag = buffer.peekTag();
        if (!tag.equals(Asn1Tag.SEQUENCE)) {
            throw new Asn1InvalidChoiceOptionException(buffer, tag);
        }
        RDNSequence rdnSequence = new RDNSequence();
        setElement(_RDNSEQUENCE, rdnSequence);
        rdnSequence.decode(buffer, true, 0);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        if (choiceID != _RDNSEQUENCE) {
            throw new Asn1InvalidChoiceOptionException();
        }
        return ((RDNSequence) getElement()).encode(buffer, true);
    }

    @Override
    public String getElemName() {
        return choiceID == _RDNSEQUENCE ? "rdnSequence" : "UNDEFINED";
    }
}
