package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BMPString;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1CharString;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1UTF8String;
import com.solnero.asn1j.runtime.Asn1VisibleString;

/**
 * DisplayText: a CHOICE of VisibleString, BMPString or UTF8String, each 1 to 200 characters,
 * told apart by its universal tag.
 */
public class DisplayText extends Asn1Choice {

    public static final byte _VISIBLESTRING = 1;
    public static final byte _BMPSTRING = 2;
    public static final byte _UTF8STRING = 3;

    public DisplayText() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        Asn1Tag tag = buffer.peekTag();
        Asn1CharString text;
        if (tag.equals(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 26)) {
            text = new Asn1VisibleString();
            setElement(_VISIBLESTRING, text);
        } else if (tag.equals(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 30)) {
            text = new Asn1BMPString();
            setElement(_BMPSTRING, text);
        } else if (tag.equals(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 12)) {
            text = new Asn1UTF8String();
            setElement(_UTF8STRING, text);
        } else {
            throw new Asn1InvalidChoiceOptionException(buffer, tag);
        }
        text.decode(buffer, true, 0);
        checkSize(text);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        if (choiceID < _VISIBLESTRING || choiceID > _UTF8STRING) {
            throw new Asn1InvalidChoiceOptionException();
        }
        Asn1CharString text = (Asn1CharString) getElement();
        checkSize(text);
        return text.encode(buffer, true);
    }

    private static void checkSize(Asn1CharString text) {
        if (text.getLength() < 1 || text.getLength() > 200) {
            throw new Asn1ConsVioException("value.getLength()", text.getLength());
        }
    }

    @Override
    public String getElemName() {
        switch (choiceID) {
            case _VISIBLESTRING:
                return "visibleString";
            case _BMPSTRING:
                return "bmpString";
            case _UTF8STRING:
                return "utf8String";
            default:
                return "UNDEFINED";
        }
    }
}
