/*
 * Mirrors _surname_Type: a BER choice among seven ASN.1 string types, where a setter or the
 * two-argument constructor records the string and its alternative number. encode dispatches on
 * that number, enforces a length of 0 to 32768 and writes the string under its own universal tag.
 * decode picks the alternative from the tag it reads, fills a new string of that type and applies
 * the same bound. Both methods pass every throwable out unchanged through sneakyThrow.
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
 * The seven constants are the only numbers that getElemName and encode recognise, and decode
 * always stores one of them, so adding an alternative means touching all three methods.
 */
public class _title_Type extends Asn1Choice {

    /**
     * Numbering runs from 1 to 7; a choiceID outside that range is reported as UNDEFINED and
     * cannot be encoded.
     */
    public static final byte _UTF8STRING = (byte) 1;
    public static final byte _NUMERICSTRING = (byte) 2;
    public static final byte _PRINTABLESTRING = (byte) 3;
    public static final byte _TELETEXSTRING = (byte) 4;
    public static final byte _IA5STRING = (byte) 5;
    public static final byte _UNIVERSALSTRING = (byte) 6;
    public static final byte _BMPSTRING = (byte) 7;

    /**
     * Sets no element; encode depends on a later setter or decode to choose one.
     */
    public _title_Type() {
    }

    /**
     * Nothing here checks that value matches which; if the two disagree, for example _UTF8STRING
     * with an Asn1PrintableString, encode fails with ClassCastException when it casts the element.
     */
    public _title_Type(byte which, Asn1Type value) {
        setElement(which, value);
    }

    /**
     * Returns the lower-camel name of the chosen alternative, for example 5 gives ia5String, or
     * UNDEFINED for an unknown number.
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
     * The typed setters keep the string class and alternative number paired, which the cast in
     * encode needs.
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
     * explicit is ignored, and true is always passed on, so the output carries the string's
     * universal tag. The bound is checked before writing, so a 32769-long string throws
     * Asn1ConsVioException and leaves pBuf unchanged, while a 32768-long one is encoded; the
     * result is the count the element's encode returns.
     */
    public int encode(Asn1BerEncodeBuffer pBuf, boolean explicit) {
        try {
            int result = 0;
            switch (choiceID) {
                case _UTF8STRING:
                    Asn1UTF8String utf8String = (Asn1UTF8String) getElement();
                    if (utf8String.getLength() < 0 || utf8String.getLength() > 32768)
                        throw new Asn1ConsVioException("utf8String.getLength()", utf8String.getLength());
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
                // The teletex alternative is carried by Asn1T61String, so the name in getElemName
                // and the class used here differ.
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
                default:
                    // Thrown when choiceID holds none of the seven numbers.
                    throw new Asn1InvalidChoiceOptionException();
            }
            return result;
        } catch (Throwable e) {
            // Library exceptions such as Asn1InvalidChoiceOptionException reach callers in their
            // original type despite the lack of a throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Neither explicit nor implTag affects the result, and only the tag in the data selects the
     * alternative. Because setElement runs before the string is decoded and the length check runs
     * after, a failing bound still leaves the new string set as the element.
     */
    public void decode(Asn1BerDecodeBuffer pBuf, boolean explicit, int implTag)  {
        try {
            int elmlen;
            Asn1Tag mergedTag;

            // The tag and the length read with it describe the next element; elmlen is passed on
            // to the chosen string's decode.
            mergedTag = FragmentStringUtils.markTag(pBuf, 8);
            elmlen = pBuf.decodeTagAndLength(mergedTag);

            // Tag 12 is the universal UTF8String; the branches after it match 18, 19, 20, 22, 28
            // and 30 for NumericString, PrintableString, TeletexString, IA5String, UniversalString
            // and BMPString, all in primitive form only.
            if (mergedTag.equals (Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 12)) {
                // The string is decoded with explicit true and reads its own tag and length, so
                // the buffer is reset first.
                pBuf.reset();
                Asn1UTF8String utf8String = new Asn1UTF8String();
                setElement(_UTF8STRING, utf8String);
                ((Asn1Type) getElement()).decode(pBuf, true, elmlen);
                // Length is only known once decoded; 0 to 32768 passes, and anything above throws
                // Asn1ConsVioException.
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
            // Non-matching tags, constructed string forms among them, reach here as
            // Asn1InvalidChoiceOptionException.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the throwable is thrown as it is; callers infer T
        // as RuntimeException and write throw in front only so the compiler sees the branch end.
        throw (T) thrown;
    }

}
