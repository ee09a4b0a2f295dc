/*
 * Holds one of two choice alternatives: a ContentInfo time-stamp token (choice 1) or a
 * GeneralizedTime (choice 2). decode picks the alternative from the leading tag and then lets that
 * element decode itself. encode dispatches on choiceID, and getElemName maps the same IDs to
 * names. The ID values match _TIMESTAMPTOKEN and _GENTIME.
 */
package ru.ZalteVio.JCP.ASN.PKIXDVCS;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1GeneralizedTime;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax.ContentInfo;

public class DVCSTime extends Asn1Choice {
    public static final byte _TIMESTAMPTOKEN = 1;
    public static final byte _GENTIME = 2;

    public DVCSTime() {
    }

    public DVCSTime(byte choiceId, Asn1Type value) {
        this.setElement(choiceId, value);
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length) {
        try {
            // The tag is read first only to choose the alternative: a constructed SEQUENCE selects
            // the ContentInfo, and a primitive universal tag 24 (GeneralizedTime) selects the
            // time.
            Asn1Tag tag = FragmentStringUtils.markTag(buffer, 8);
            length = buffer.decodeTagAndLength(tag);
            if(tag.equals((short) 0, (short) 32, 16)) {
                // reset is called so that the chosen element can read the same tag again, since it
                // decodes with explicit set.
                buffer.reset();
                this.setElement(1, new ContentInfo());
            } else {
                if(!tag.equals((short) 0, (short) 0, 24)) {
                    throw new Asn1InvalidChoiceOptionException(buffer, tag);
                }

                buffer.reset();
                this.setElement(2, new Asn1GeneralizedTime(true));
            }

            this.element.decode(buffer, true, length);
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        try {
            int length = 0;
            // A choice has no tag of its own, so explicit is ignored and the element's own tagged
            // encoding is the whole result; an unset or unknown choiceID throws.
            switch(this.choiceID) {
                case 1:
                    length += ((ContentInfo)this.getElement()).encode(buffer, true);
                    break;
                case 2:
                    length += ((Asn1GeneralizedTime)this.getElement()).encode(buffer, true);
                    break;
                default:
                    throw new Asn1InvalidChoiceOptionException();
            }

            return length;
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String getElemName() {
        // Any ID other than 1 or 2, including an unset choice, yields "UNDEFINED".
        String name = "UNDEFINED";
        switch(this.choiceID) {
            case 1:
                name = "timeStampToken";
                break;
            case 2:
                name = "genTime";
        }

        return name;
    }

    public void set_timeStampToken(ContentInfo info) {
        this.setElement(1, info);
    }

    public void set_genTime(Asn1GeneralizedTime time) {
        this.setElement(2, time);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
