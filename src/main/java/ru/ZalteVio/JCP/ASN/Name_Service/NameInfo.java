/*
 * Models a BER CHOICE with one alternative, a SubjectNameInfo SEQUENCE, selected by choice id 1.
 * decode looks at the leading tag to pick the alternative and then hands the whole element to
 * SubjectNameInfo. encode writes the chosen element with its own SEQUENCE tag, and getElemName
 * gives the alternative's name for display.
 */
package ru.ZalteVio.JCP.ASN.Name_Service;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class NameInfo extends Asn1Choice {

    public static final byte _SUBJECTNAMEINFO = 1;

    public NameInfo() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean b, int l) throws java.io.IOException {
        Asn1Tag tag;
        tag = FragmentStringUtils.markTag(asn1BerDecodeBuffer, 8);
        l = asn1BerDecodeBuffer.decodeTagAndLength(tag);
        // Only a universal constructed tag 16 (SEQUENCE) is accepted; any other tag, for example a
        // context tag [0], throws Asn1InvalidChoiceOptionException.
        if (tag.equals((short) 0, (short) 32, 16))  // Universal - SubjectNameInfo ( in Seq )
        {
            // The buffer is reset before decoding with the tag flag true, so SubjectNameInfo's
            // matchTag reads the SEQUENCE tag again rather than finding it already consumed.
            asn1BerDecodeBuffer.reset();
            setElement(_SUBJECTNAMEINFO, new SubjectNameInfo());
            element.decode(asn1BerDecodeBuffer, true, l);
        } else {
            throw new Asn1InvalidChoiceOptionException(asn1BerDecodeBuffer, tag);
        }
    }

    public NameInfo(byte b, Asn1Type asn1Type) {
        setElement(b, asn1Type);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean b) {
        int l;

        switch (choiceID) {
            case _SUBJECTNAMEINFO:
                l = ((SubjectNameInfo) getElement()).encode(asn1BerEncodeBuffer, true);
                break;
            default:
                throw new Asn1InvalidChoiceOptionException();
        }
        return l;
    }

    @Override
    public String getElemName() {
        String s;
        switch (choiceID) {
            case _SUBJECTNAMEINFO:
                s = "subjectNameInfo";
                break;
            default:
                s = "UNDEFINED";
                break;
        }
        return s;
    }

    public void set_subjectNameInfo(SubjectNameInfo subjectNameInfo) {
        setElement(_SUBJECTNAMEINFO, subjectNameInfo);
    }

}
