/*
 * Reads and writes a BER value that may be any one of seven ASN.1 string types, keeping the chosen
 * string and its alternative number in the inherited choice element. The setters and the
 * two-argument constructor store a string under its number, and encode switches on that number,
 * checks the length lies in 0 to 32768 and writes the string with its own universal tag. decode
 * runs the other way: it reads the incoming tag, builds the matching string type, decodes into it
 * and applies the same bound. Every failure is rethrown unchanged through sneakyThrow.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BMPString;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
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
 * getElemName and encode switch on choiceID against the numbers below, and every setter and decode
 * branch passes one of them to setElement, so the numbers and the tag branches in decode must stay
 * in step.
 */
public class _surname_Type extends Asn1Choice {

    /**
     * Alternatives are numbered 1 to 7; any other choiceID makes getElemName return UNDEFINED and
     * encode throw Asn1InvalidChoiceOptionException.
     */
    public static final byte _UTF8STRING = (byte) 1;
    public static final byte _NUMERICSTRING = (byte) 2;
    public static final byte _PRINTABLESTRING = (byte) 3;
    public static final byte _TELETEXSTRING = (byte) 4;
    public static final byte _IA5STRING = (byte) 5;
    public static final byte _UNIVERSALSTRING = (byte) 6;
    public static final byte _BMPSTRING = (byte) 7;

    /**
     * Calls no setter, so a later setter or decode is what supplies the element that encode reads.
     */
    public _surname_Type() {
    }

    /**
     * which goes to setElement with no range check here, and value must be the string class
     * matching it, because encode casts getElement to that class; for example _BMPSTRING paired
     * with an Asn1IA5String fails with ClassCastException at the cast in encode.
     */
    public _surname_Type(byte which, Asn1Type value) {
        setElement(which, value);
    }

    /**
     * Maps choiceID to the alternative's name, for example 3 gives printableString and 8 gives
     * UNDEFINED.
     */
    public String getElemName() {
        switch (choiceID) {
            case _UTF8STRING:
                return "utf8String";
            case _NUMERICSTRING:
                return "numericString";
            case _PRINTABLESTRING:
                return "printableString";
            case _TELETEXSTRING:
                return "teletexString";
            case _IA5STRING:
                return "ia5String";
            case _UNIVERSALSTRING:
                return "universalString";
            case _BMPSTRING:
                return "bmpString";
            default:
                return "UNDEFINED";
        }
    }

    /**
     * Each setter ties one string class to its own number, so the setters cannot build the
     * mismatched pair the two-argument constructor accepts.
     */
    public void set_utf8String(Asn1UTF8String value) {
        setElement(_UTF8STRING, value);
    }

    public void set_numericString(Asn1NumericString value) {
        setElement(_NUMERICSTRING, value);
    }

    public void set_printableString(Asn1PrintableString value) {
        setElement(_PRINTABLESTRING, value);
    }

    public void set_teletexString(Asn1T61String value) {
        setElement(_TELETEXSTRING, value);
    }

    public void set_ia5String(Asn1IA5String value) {
        setElement(_IA5STRING, value);
    }

    public void set_universalString(Asn1UniversalString value) {
        setElement(_UNIVERSALSTRING, value);
    }

    public void set_bmpString(Asn1BMPString value) {
        setElement(_BMPSTRING, value);
    }

    /**
     * explicit is not read: each alternative is written with its own universal tag. The bound is
     * tested before any bytes are written, so a rejected value adds nothing to pBuf; a length of
     * 32768 passes while 32769 throws Asn1ConsVioException. The return value is the count reported
     * by the element's encode.
     */
    public int encode(Asn1BerEncodeBuffer pBuf, boolean explicit) {
        try {
            int result = 0;
            switch (choiceID) {
                case _UTF8STRING:
                    Asn1UTF8String utf8String = (Asn1UTF8String) getElement();
                    if (utf8String.getLength() < 0 || utf8String.getLength() > 32768)
                        throw new Asn1ConsVioException("utf8String.getLength()", utf8String.getLength());
                    // Passing true makes the string write its own tag and length, and decode
                    // relies on that tag to tell the alternatives apart.
                    result = utf8String.encode(pBuf, true);
                    break;
                case _NUMERICSTRING:
                    Asn1NumericString numericString = (Asn1NumericString) getElement();
                    if (numericString.getLength() < 0 || numericString.getLength() > 32768)
                        throw new Asn1ConsVioException("numericString.getLength()", numericString.getLength());
                    result = numericString.encode(pBuf, true);
                    break;
                case _PRINTABLESTRING:
                    Asn1PrintableString printableString = (Asn1PrintableString) getElement();
                    if (printableString.getLength() < 0 || printableString.getLength() > 32768)
                        throw new Asn1ConsVioException("printableString.getLength()", printableString.getLength());
                    result = printableString.encode(pBuf, true);
                    break;
                case _TELETEXSTRING:
                    Asn1T61String t61String = (Asn1T61String) getElement();
                    if (t61String.getLength() < 0 || t61String.getLength() > 32768)
                        throw new Asn1ConsVioException("teletexString.getLength()", t61String.getLength());
                    result = t61String.encode(pBuf, true);
                    break;
                case _IA5STRING:
                    Asn1IA5String ia5String = (Asn1IA5String) getElement();
                    if (ia5String.getLength() < 0 || ia5String.getLength() > 32768)
                        throw new Asn1ConsVioException("ia5String.getLength()", ia5String.getLength());
                    result = ia5String.encode(pBuf, true);
                    break;
                case _UNIVERSALSTRING:
                    Asn1UniversalString universalString = (Asn1UniversalString) getElement();
                    if (universalString.getLength() < 0 || universalString.getLength() > 32768)
                        throw new Asn1ConsVioException("universalString.getLength()", universalString.getLength());
                    result = universalString.encode(pBuf, true);
                    break;
                case _BMPSTRING:
                    Asn1BMPString bMPString = (Asn1BMPString) getElement();
                    if (bMPString.getLength() < 0 || bMPString.getLength() > 32768)
                        throw new Asn1ConsVioException("bmpString.getLength()", bMPString.getLength());
                    result = bMPString.encode(pBuf, true);
                    break;
                // Reached when choiceID is none of the seven numbers.
                default:
                    throw new Asn1InvalidChoiceOptionException();
            }
            return result;
        } catch (Throwable e) {
            // The original exception, such as Asn1ConsVioException, reaches the caller without
            // wrapping, even though encode declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * explicit and implTag are not read, and the alternative comes only from the tag in the data.
     * Each branch installs a fresh string with setElement before decoding it and checks the bound
     * only afterwards, so a value that is too long is already stored as the element when the
     * exception is raised.
     */
    public void decode(Asn1BerDecodeBuffer pBuf, boolean explicit, int implTag)  {
        try {
            int elmlen;
            Asn1Tag mergedTag;

            // mergedTag and elmlen come from the head of the next element; the branches compare
            // the tag and pass elmlen to the chosen string's decode.
            mergedTag = FragmentStringUtils.markTag(pBuf, 8);
            elmlen = pBuf.decodeTagAndLength(mergedTag);
            // Universal primitive tag 12 is UTF8String; the later branches test 18 NumericString,
            // 19 PrintableString, 20 TeletexString (T61), 22 IA5String, 28 UniversalString and 30
            // BMPString, the standard ASN.1 numbers.
            if (mergedTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 12)) {
                // reset comes before decode because the element is decoded with explicit true and
                // so reads its tag and length again itself.
                pBuf.reset();
                Asn1UTF8String utf8String = new Asn1UTF8String();
                setElement(_UTF8STRING, utf8String);
                ((Asn1Type) getElement()).decode(pBuf, true, elmlen);
                // The length is known only after decoding, so it is checked here; a decoded length
                // of 40000 throws Asn1ConsVioException.
                if (utf8String.getLength() < 0 || utf8String.getLength() > 32768)
                    throw new Asn1ConsVioException("utf8String.getLength()", utf8String.getLength());

            } else if (mergedTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 18)) {
                pBuf.reset();
                Asn1NumericString numericString = new Asn1NumericString();
                setElement(_NUMERICSTRING, numericString);
                ((Asn1Type) getElement()).decode(pBuf, true, elmlen);
                if (numericString.getLength() < 0 || numericString.getLength() > 32768)
                    throw new Asn1ConsVioException("numericString.getLength()", numericString.getLength());

            } else if (mergedTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 19)) {
                pBuf.reset();
                Asn1PrintableString printableString = new Asn1PrintableString();
                setElement(_PRINTABLESTRING, printableString);
                ((Asn1Type) getElement()).decode(pBuf, true, elmlen);
                if (printableString.getLength() < 0 || printableString.getLength() > 32768)
                    throw new Asn1ConsVioException("printableString.getLength()", printableString.getLength());

            } else if (mergedTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 20)) {
                pBuf.reset();
                Asn1T61String t61String = new Asn1T61String();
                setElement(_TELETEXSTRING, t61String);
                ((Asn1Type) getElement()).decode(pBuf, true, elmlen);
                if (t61String.getLength() < 0 || t61String.getLength() > 32768)
                    throw new Asn1ConsVioException("teletexString.getLength()", t61String.getLength());

            } else if (mergedTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 22)) {
                pBuf.reset();
                Asn1IA5String ia5String = new Asn1IA5String();
                setElement(_IA5STRING, ia5String);
                ((Asn1Type) getElement()).decode(pBuf, true, elmlen);
                if (ia5String.getLength() < 0 || ia5String.getLength() > 32768)
                    throw new Asn1ConsVioException("ia5String.getLength()", ia5String.getLength());

            } else if (mergedTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 28)) {
                pBuf.reset();
                Asn1UniversalString universalString = new Asn1UniversalString();
                setElement(_UNIVERSALSTRING, universalString);
                ((Asn1Type) getElement()).decode(pBuf, true, elmlen);
                if (universalString.getLength() < 0 || universalString.getLength() > 32768)
                    throw new Asn1ConsVioException("universalString.getLength()", universalString.getLength());

            } else if (mergedTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 30)) {
                pBuf.reset();
                Asn1BMPString bMPString = new Asn1BMPString();
                setElement(_BMPSTRING, bMPString);
                ((Asn1Type) getElement()).decode(pBuf, true, elmlen);
                if (bMPString.getLength() < 0 || bMPString.getLength() > 32768)
                    throw new Asn1ConsVioException("bmpString.getLength()", bMPString.getLength());

            } else
                throw new Asn1InvalidChoiceOptionException(pBuf, mergedTag);
        } catch (Throwable e) {
            // A tag that matches no branch, such as a constructed UTF8String whose tag is 12 with
            // the constructed form, ends in Asn1InvalidChoiceOptionException and is rethrown here
            // with the other failures.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable passes through unchanged; at the
        // call sites T is inferred as RuntimeException, and the method never returns normally, so
        // throw sneakyThrow(e) only satisfies the compiler.
        throw (T) thrown;
    }

}
