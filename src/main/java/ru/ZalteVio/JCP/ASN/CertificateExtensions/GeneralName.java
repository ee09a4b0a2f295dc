package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1IA5String;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Name;

/**
 * GeneralName: a CHOICE of nine context-tagged alternatives [0] to [8], tagged implicitly except
 * directoryName, whose Name is itself a CHOICE and so sits inside an explicit [4]. The structured
 * alternatives nothing here reads (otherName, x400Address, ediPartyName) keep their contents raw.
 */
public class GeneralName extends Asn1Choice {

    private static final String[] NAMES = {"otherName", "rfc822Name", "dNSName", "x400Address",
            "directoryName", "ediPartyName", "uniformResourceIdentifier", "iPAddress",
            "registeredID"};

    public GeneralName() {
    }

    public GeneralName(byte choiceId, Asn1Type value) {
        setElement(choiceId, value);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        Asn1Tag tag = new Asn1Tag();
        int length = buffer.decodeTagAndLength(tag);
        for (int number = 0; number < NAMES.length; number++) {
            if (tag.equals((short) 128, form(number), number)) {
                setElement(number + 1, newElement(number));
                try {
                    // Only directoryName carries its own (explicit) tag inside the context tag.
                    element.decode(buffer, number == 4, length);
                } catch (IOException e) {
                    throw new Asn1Exception(e.getMessage());
                }
                return;
            }
        }
        throw new Asn1InvalidChoiceOptionException(buffer, tag);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        int number = choiceID - 1;
        if (number < 0 || number >= NAMES.length) {
            throw new Asn1InvalidChoiceOptionException();
        }
        int length = element.encode(buffer, number == 4);
        return length + buffer.encodeTagAndLength((short) 128, form(number), number, length);
    }

    @Override
    public String getElemName() {
        return choiceID >= 1 && choiceID <= NAMES.length ? NAMES[choiceID - 1] : "UNDEFINED";
    }

    /** Alternatives [0], [3], [4] and [5] are constructed, the rest primitive. */
    private static short form(int number) {
        return (short) (number == 0 || number == 3 || number == 4 || number == 5 ? 32 : 0);
    }

    private static Asn1Type newElement(int number) {
        switch (number) {
            case 1:
            case 2:
            case 6:
                return new Asn1IA5String();
            case 4:
                return new Name();
            case 7:
                return new Asn1OctetString();
            case 8:
                return new Asn1ObjectIdentifier();
            default:
                return new Asn1OpenType();
        }
    }
}
