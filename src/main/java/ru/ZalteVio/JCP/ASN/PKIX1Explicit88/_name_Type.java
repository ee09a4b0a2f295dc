/*
 * Models a name component that may be written in any of seven ASN.1 string types and moves it
 * between objects and BER. It uses the same tags, choice IDs and 32768 length bound as
 * _localityName_Type. On decode the tag read ahead selects the class to create; that object is
 * stored as element and then reads the bytes itself. On encode, choiceID selects the cast and the
 * element writes its own universal tag. Setters and the public constants share the numbering 1 to
 * 7.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import java.io.IOException;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BMPString;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1IA5String;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1NumericString;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1T61String;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.Asn1UTF8String;
import com.solnero.asn1j.runtime.Asn1UniversalString;

/**
 * Because decode never reads a wrapper tag, an encoded value of this type consists only of the
 * chosen string's own TLV.
 */
public class _name_Type extends Asn1Choice {

    /**
     * No alternative is chosen here; decode or one of the setters must pick one before encode has
     * anything to write.
     */
    public _name_Type() {
    }

    // Reads the tag ahead, rewinds and decodes the alternative the tag selects.
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicit, int implicitLen)
        throws IOException, Asn1Exception {
        Asn1Tag tag = FragmentStringUtils.markTag(asn1BerDecodeBuffer, 8);
        // The returned length is the content length of the string just peeked; it is handed on to
        // the element's decode.
        int totlen = asn1BerDecodeBuffer.decodeTagAndLength(tag);
        // A header byte 0x0C (universal, primitive, number 12) selects UTF8String as choice ID 1.
        if(tag.equals((short) 0, (short) 0, 12)) {
            // Rewinding matters because the element is decoded with explicit=true and must read
            // the 0x0C header itself.
            asn1BerDecodeBuffer.reset();
            Asn1UTF8String utf8String = new Asn1UTF8String();
            // Storing the object first is what makes element.decode on the next line act on
            // utf8String.
            setElement(1, utf8String);
            element.decode(asn1BerDecodeBuffer, true, totlen);
            // The allowed range is 0..32768 inclusive, so 32768 characters pass and 32769 raise
            // Asn1ConsVioException after decoding.
            if(utf8String.getLength() < 0L || utf8String.getLength() > 32768L)
                throw new Asn1ConsVioException("utf8String.getLength()", utf8String.getLength());
        } else
        if(tag.equals((short) 0, (short) 0, 18)) {
            // Tag number 18, NumericString, is choice ID 2; the remaining branches follow the same
            // steps.
            asn1BerDecodeBuffer.reset();
            Asn1NumericString numericString = new Asn1NumericString();
            setElement(2, numericString);
            element.decode(asn1BerDecodeBuffer, true, totlen);
            if(numericString.getLength() < 0L || numericString.getLength() > 32768L)
                throw new Asn1ConsVioException("numericString.getLength()", numericString.getLength());
        } else
        if(tag.equals((short) 0, (short) 0, 19)) {
            // Tag number 19, PrintableString, is choice ID 3.
            asn1BerDecodeBuffer.reset();
            Asn1PrintableString printableString = new Asn1PrintableString();
            setElement(3, printableString);
            element.decode(asn1BerDecodeBuffer, true, totlen);
            if(printableString.getLength() < 0L || printableString.getLength() > 32768L)
                throw new Asn1ConsVioException("printableString.getLength()", printableString.getLength());
        } else
        if(tag.equals((short) 0, (short) 0, 20)) {
            asn1BerDecodeBuffer.reset();
            // Tag number 20, TeletexString, is decoded by the T61 string class as choice ID 4.
            Asn1T61String teletexString = new Asn1T61String();
            setElement(4, teletexString);
            element.decode(asn1BerDecodeBuffer, true, totlen);
            if(teletexString.getLength() < 0L || teletexString.getLength() > 32768L)
                throw new Asn1ConsVioException("teletexString.getLength()", teletexString.getLength());
        } else
        if(tag.equals((short) 0, (short) 0, 22)) {
            // Tag number 22, IA5String, is choice ID 5.
            asn1BerDecodeBuffer.reset();
            Asn1IA5String ia5String = new Asn1IA5String();
            setElement(5, ia5String);
            element.decode(asn1BerDecodeBuffer, true, totlen);
            if(ia5String.getLength() < 0L || ia5String.getLength() > 32768L)
                throw new Asn1ConsVioException("ia5String.getLength()", ia5String.getLength());
        } else
        if(tag.equals((short) 0, (short) 0, 28)) {
            // Tag number 28, UniversalString, is choice ID 6.
            asn1BerDecodeBuffer.reset();
            Asn1UniversalString universalString = new Asn1UniversalString();
            setElement(6, universalString);
            element.decode(asn1BerDecodeBuffer, true, totlen);
            if(universalString.getLength() < 0L || universalString.getLength() > 32768L)
                throw new Asn1ConsVioException("universalString.getLength()", universalString.getLength());
        } else
        if(tag.equals((short) 0, (short) 0, 30)) {
            // Tag number 30, BMPString, is choice ID 7.
            asn1BerDecodeBuffer.reset();
            Asn1BMPString bmpString = new Asn1BMPString();
            setElement(7, bmpString);
            element.decode(asn1BerDecodeBuffer, true, totlen);
            if(bmpString.getLength() < 0L || bmpString.getLength() > 32768L)
                throw new Asn1ConsVioException("bmpString.getLength()", bmpString.getLength());
        } else {
            // Every tag without a match lands here, including constructed or context-specific
            // forms, since each test requires class 0 and form 0.
            throw new Asn1InvalidChoiceOptionException(asn1BerDecodeBuffer, tag);
        }
    }

    /**
     * The ID must match the element's class; a mismatch is only found when encode casts and throws
     * ClassCastException.
     */
    public _name_Type(byte choiceID, Asn1Type element) {
        setElement(choiceID, element);
    }

    /**
     * The element is always encoded with explicit=true, whatever the caller passes, so its
     * universal tag is written and a later decode can choose the right branch.
     */
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit)
        throws Asn1Exception {
        // The case numbers must stay in step with the IDs given in decode and with the constants
        // below.
        switch(choiceID) {
	    case 1:
            Asn1UTF8String utf8String = (Asn1UTF8String)getElement();
            // The same 0..32768 bound as decode is checked before encoding, so a rejected string
            // leaves this method's output empty.
            if(utf8String.getLength() < 0L || utf8String.getLength() > 32768L)
                throw new Asn1ConsVioException("utf8String.getLength()", utf8String.getLength());
            // The result is passed through unchanged from the element's encode.
            return utf8String.encode(asn1BerEncodeBuffer, true);
        case 2:
            Asn1NumericString numericString = (Asn1NumericString)getElement();
            if(numericString.getLength() < 0L || numericString.getLength() > 32768L)
                throw new Asn1ConsVioException("numericString.getLength()", numericString.getLength());
            return numericString.encode(asn1BerEncodeBuffer, true);
        case 3:
            Asn1PrintableString printableString = (Asn1PrintableString)getElement();
            if(printableString.getLength() < 0L || printableString.getLength() > 32768L)
                throw new Asn1ConsVioException("printableString.getLength()", printableString.getLength());
            return printableString.encode(asn1BerEncodeBuffer, true);
        case 4:
            Asn1T61String teletexString = (Asn1T61String)getElement();
            if(teletexString.getLength() < 0L || teletexString.getLength() > 32768L)
                throw new Asn1ConsVioException("teletexString.getLength()", teletexString.getLength());
            return teletexString.encode(asn1BerEncodeBuffer, true);
        case 5:
            Asn1IA5String ia5String = (Asn1IA5String)getElement();
            if(ia5String.getLength() < 0L || ia5String.getLength() > 32768L)
                throw new Asn1ConsVioException("ia5String.getLength()", ia5String.getLength());
            return ia5String.encode(asn1BerEncodeBuffer, true);
        case 6:
            Asn1UniversalString universalString = (Asn1UniversalString)getElement();
            if(universalString.getLength() < 0L || universalString.getLength() > 32768L)
                throw new Asn1ConsVioException("universalString.getLength()", universalString.getLength());
            return universalString.encode(asn1BerEncodeBuffer, true);
        case 7:
            Asn1BMPString bmpString = (Asn1BMPString)getElement();
            if(bmpString.getLength() < 0L || bmpString.getLength() > 32768L)
                throw new Asn1ConsVioException("bmpString.getLength()", bmpString.getLength());
            return bmpString.encode(asn1BerEncodeBuffer, true);
        }
        // Thrown for any choiceID outside 1..7, for example ID 0 or 8 given to the two-argument
        // constructor.
        throw new Asn1InvalidChoiceOptionException();
    }

    /**
     * Maps choiceID back to the alternative's component name; for example, ID 5 gives "ia5String".
     */
    public String getElemName() {
        String name;
        switch(choiceID) {
            case 1:
                name = "utf8String";
                break;

            case 2:
                name = "numericString";
                break;

            case 3:
                name = "printableString";
                break;

            case 4:
                name = "teletexString";
                break;

            case 5:
                name = "ia5String";
                break;

            case 6:
                name = "universalString";
                break;

            case 7:
                name = "bmpString";
                break;

            // Unlike encode, an unknown ID yields a placeholder name and no exception.
            default:
                name = "UNDEFINED";
                break;
        }
        return name;
    }

    /**
     * The setters pass literal IDs that equal the constants below, so changing a constant also
     * means changing its setter.
     */
    public void set_bmpString(Asn1BMPString bmpString) {
        setElement((byte)7, bmpString);
    }

    public void set_ia5String(Asn1IA5String ia5String) {
        setElement((byte)5, ia5String);
    }

    public void set_numericString(Asn1NumericString numericString) {
        setElement((byte)2, numericString);
    }

    public void set_printableString(Asn1PrintableString printableString) {
        setElement((byte)3, printableString);
    }

    public void set_teletexString(Asn1T61String teletexString) {
        setElement((byte)4, teletexString);
    }

    public void set_universalString(Asn1UniversalString universalString) {
        setElement((byte)6, universalString);
    }

    public void set_utf8String(Asn1UTF8String utf8String) {
        setElement((byte)1, utf8String);
    }

    /**
     * These are the choice IDs stored by setElement and tested in decode, encode and getElemName.
     */
    public static final byte _UTF8STRING = 1;
    public static final byte _NUMERICSTRING = 2;
    public static final byte _PRINTABLESTRING = 3;
    public static final byte _TELETEXSTRING = 4;
    public static final byte _IA5STRING = 5;
    public static final byte _UNIVERSALSTRING = 6;
    public static final byte _BMPSTRING = 7;
}
