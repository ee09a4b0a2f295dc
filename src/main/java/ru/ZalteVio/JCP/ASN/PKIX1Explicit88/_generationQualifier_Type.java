/*
 * Represents a choice among seven ASN.1 character-string types and moves it between objects and
 * BER bytes. On decode the next tag is read, the option is chosen by its universal tag number, the
 * chosen string decodes itself and its length is then checked. On encode the option named by
 * choiceID goes through the same length check and is written with its own tag. The inherited
 * choiceID and element fields carry the selection and are filled through setElement by the
 * constructor, the set_ methods and decode. Checked runtime exceptions are turned unchecked by
 * sneakyThrow.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BMPString;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1CharString;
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
 * Choice identifiers 1 to 7 are what choiceID stores, and they have to stay in step with the
 * numbers passed to setElement in decode and the cases of encode and getElemName.
 */
public class _generationQualifier_Type extends Asn1Choice {
    /**
     *  Choice identifier.
     */  
    public final static byte _UTF8STRING = (byte)1;
    /**
     *  Choice identifier.
     */  
    public final static byte _NUMERICSTRING = (byte)2;
    /**
     *  Choice identifier.
     */  
    public final static byte _PRINTABLESTRING = (byte)3;
    /**
     *  Choice identifier.
     */  
    public final static byte _TELETEXSTRING = (byte)4;
    /**
     *  Choice identifier.
     */  
    public final static byte _IA5STRING = (byte)5;
    /**
     *  Choice identifier.
     */  
    public final static byte _UNIVERSALSTRING = (byte)6;
    /**
     *  Choice identifier.
     */  
    public final static byte _BMPSTRING = (byte)7;

    /**
     * Default Constructor.
     */  
    public _generationQualifier_Type () {
    }
    /**
     * Constructor which takes a choice identifier and the value of the selected element, which is one of the following:
     * utf8String numericString printableString teletexString ia5String universalString bmpString.
     * @param choice choice
     * @param val val
     */
    public _generationQualifier_Type (byte choice, Asn1Type val) {
        // If val's class does not match choice, the cast in encode for that identifier fails with
        // a ClassCastException, which sneakyThrow passes on.
        setElement (choice, val);
    }

    /**
     * This routine decodes a choice from the input stream.
     * @param buffer A reference to the ASN.1  input stream.
     * @param explicit   Not used; the tag is always read from the stream.
     * @param elmTag     Not used.
     */
    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int elmTag) {
        // Catching Throwable around the body is what lets checked exceptions from the runtime
        // escape decode, whose signature declares none.
        try {
            // Puts the next tag into tlv. Each buffer.reset() below needs the position from before
            // this tag, so this read and those resets must remain paired.
            Asn1Tag tlv = FragmentStringUtils.markTag(buffer, 8);
            // Reads past the tag and length; elmLen, the content length, is passed to the selected
            // string's decode.
            int elmLen = buffer.decodeTagAndLength (tlv);

            // Each test checks for universal class, primitive form and one tag number. 12 is the
            // UTF8String tag; the following branches use 18 NumericString, 19 PrintableString, 20
            // TeletexString, 22 IA5String, 28 UniversalString and 30 BMPString, each matching the
            // class its branch instantiates.
            if (tlv.equals ((short)0, (short)0, 12)) {
                // Moves back so that the string's decode, with explicit true, parses the tag and
                // length itself instead of starting at the content.
                buffer.reset ();
                Asn1CharString tmputf8String = new Asn1UTF8String ();
                // Option 1 is selected before decoding, so element refers to the new UTF8 string
                // during its decode.
                setElement ((byte)1, tmputf8String);
                element.decode (buffer, true, elmLen);
                // Lengths outside 0 to 32768 raise Asn1ConsVioException with the option's name.
                // For example, 32768 characters are accepted, while 32769 throw once the whole
                // value has been decoded.
                if (((Asn1UTF8String)element).getLength() < 0 ||
        ((Asn1UTF8String)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("utf8String.getLength()", ((Asn1UTF8String)element).getLength());
            }
            else if (tlv.equals ((short)0, (short)0, 18)) {
                // The other branches follow the same pattern of rewind, select, decode and length
                // check, differing only in the class built and the identifier set. A new option
                // therefore needs a branch here and a case in both encode and getElemName.
                buffer.reset ();
                Asn1CharString tmpnumericString = new Asn1NumericString ();
                setElement ((byte)2, tmpnumericString);
                element.decode (buffer, true, elmLen);
                if (((Asn1NumericString)element).getLength() < 0 ||
        ((Asn1NumericString)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("numericString.getLength()", ((Asn1NumericString)element).getLength());
            }
            else if (tlv.equals ((short)0, (short)0, 19)) {
                buffer.reset ();
                Asn1CharString tmpprintableString = new Asn1PrintableString ();
                setElement ((byte)3, tmpprintableString);
                element.decode (buffer, true, elmLen);
                if (((Asn1PrintableString)element).getLength() < 0 ||
        ((Asn1PrintableString)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("printableString.getLength()", ((Asn1PrintableString)element).getLength());
            }
            else if (tlv.equals ((short)0, (short)0, 20)) {
                buffer.reset ();
                Asn1CharString tmpteletexString = new Asn1T61String ();
                setElement ((byte)4, tmpteletexString);
                element.decode (buffer, true, elmLen);
                if (((Asn1T61String)element).getLength() < 0 ||
        ((Asn1T61String)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("teletexString.getLength()", ((Asn1T61String)element).getLength());
            }
            else if (tlv.equals ((short)0, (short)0, 22)) {
                buffer.reset ();
                Asn1CharString tmpia5String = new Asn1IA5String ();
                setElement ((byte)5, tmpia5String);
                element.decode (buffer, true, elmLen);
                if (((Asn1IA5String)element).getLength() < 0 ||
        ((Asn1IA5String)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("ia5String.getLength()", ((Asn1IA5String)element).getLength());
            }
            else if (tlv.equals ((short)0, (short)0, 28)) {
                buffer.reset ();
                Asn1UniversalString tmpuniversalString = new Asn1UniversalString ();
                setElement ((byte)6, tmpuniversalString);
                element.decode (buffer, true, elmLen);
                if (((Asn1UniversalString)element).getLength() < 0 ||
        ((Asn1UniversalString)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("universalString.getLength()", ((Asn1UniversalString)element).getLength());
            }
            else if (tlv.equals ((short)0, (short)0, 30)) {
                buffer.reset ();
                Asn1CharString tmpbmpString = new Asn1BMPString ();
                setElement ((byte)7, tmpbmpString);
                element.decode (buffer, true, elmLen);
                if (((Asn1BMPString)element).getLength() < 0 ||
        ((Asn1BMPString)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("bmpString.getLength()", ((Asn1BMPString)element).getLength());
            }
            else throw new Asn1InvalidChoiceOptionException (buffer, tlv);
        }
        catch (Throwable thrown) {
            // A tag outside the seven produced Asn1InvalidChoiceOptionException holding the buffer
            // and tag. It and every other Throwable are rethrown here unwrapped.
            throw sneakyThrow (thrown);
        }
    }

    /**
     * This routine BER encodes the current type into an output stream.
     * @param buffer A reference to the ASN.1 output stream.
     * @param explicit   Not used; the selected element is always encoded
     *                   with its own tag.
     * @return The encoded length.
     */
    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) {
        // encode uses the same unchecked rethrow as decode.
        try {
            int size = 0;

            // Branches on choiceID, casting element to the class that identifier selects.
            switch (choiceID) {
            case 1:
                // Same bound as in decode. A string over 32768 long is rejected before its encode
                // runs, so nothing is written for it.
                if (((Asn1UTF8String)element).getLength() < 0 ||
        ((Asn1UTF8String)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("utf8String.getLength()", ((Asn1UTF8String)element).getLength());
                // Passing explicit true makes the string write its own universal tag and length,
                // whatever this method's explicit argument is.
                size += ((Asn1UTF8String)element).encode (buffer, true);
                break;

            case 2:
                if (((Asn1NumericString)element).getLength() < 0 ||
        ((Asn1NumericString)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("numericString.getLength()", ((Asn1NumericString)element).getLength());
                size += ((Asn1NumericString)element).encode (buffer, true);
                break;

            case 3:
                if (((Asn1PrintableString)element).getLength() < 0 ||
        ((Asn1PrintableString)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("printableString.getLength()", ((Asn1PrintableString)element).getLength());
                size += ((Asn1PrintableString)element).encode (buffer, true);
                break;

            case 4:
                if (((Asn1T61String)element).getLength() < 0 ||
        ((Asn1T61String)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("teletexString.getLength()", ((Asn1T61String)element).getLength());
                size += ((Asn1T61String)element).encode (buffer, true);
                break;

            case 5:
                if (((Asn1IA5String)element).getLength() < 0 ||
        ((Asn1IA5String)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("ia5String.getLength()", ((Asn1IA5String)element).getLength());
                size += ((Asn1IA5String)element).encode (buffer, true);
                break;

            case 6:
                if (((Asn1UniversalString)element).getLength() < 0 ||
        ((Asn1UniversalString)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("universalString.getLength()", ((Asn1UniversalString)element).getLength());
                size += ((Asn1UniversalString)element).encode (buffer, true);
                break;

            case 7:
                if (((Asn1BMPString)element).getLength() < 0 ||
        ((Asn1BMPString)element).getLength() > 32768)
                    throw new Asn1ConsVioException ("bmpString.getLength()", ((Asn1BMPString)element).getLength());
                size += ((Asn1BMPString)element).encode (buffer, true);
                break;

            default:
                // Taken when choiceID is none of 1 to 7.
                throw new Asn1InvalidChoiceOptionException ();
            }

            // Only one case executes, so size equals the bytes written by that option's encode,
            // tag and length included.
            return size;
        }
        catch (Throwable thrown) {
            throw sneakyThrow (thrown);
        }
    }

    /**
     *  Returns the name of the selected element.
     *  @see Asn1Choice#getElemName
     */  
    public String getElemName () {
        // Turns choiceID into the option name using the same constants; unknown values return
        // UNDEFINED and raise nothing.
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
     *  Set method.
     *  @param val A class of Asn1BMPString .
     */  
    public void set_bmpString (Asn1BMPString val) {
        // Every setter chooses its own option, replacing any option already selected.
        setElement ((byte)_BMPSTRING, val);
    }
    /**
     *  Set method.
     *  @param val A class of Asn1IA5String .
     */  
    public void set_ia5String (Asn1IA5String val) {
        setElement ((byte)_IA5STRING, val);
    }
    /**
     *  Set method.
     *  @param val A class of Asn1NumericString .
     */  
    public void set_numericString (Asn1NumericString val) {
        setElement ((byte)_NUMERICSTRING, val);
    }
    /**
     *  Set method.
     *  @param val A class of Asn1PrintableString .
     */  
    public void set_printableString (Asn1PrintableString val) {
        setElement ((byte)_PRINTABLESTRING, val);
    }
    /**
     *  Set method.
     *  @param val A class of Asn1T61String .
     */  
    public void set_teletexString (Asn1T61String val) {
        setElement ((byte)_TELETEXSTRING, val);
    }
    /**
     *  Set method.
     *  @param val A class of Asn1UniversalString .
     */  
    public void set_universalString (Asn1UniversalString val) {
        setElement ((byte)_UNIVERSALSTRING, val);
    }
    /**
     *  Set method.
     *  @param val A class of Asn1UTF8String .
     */  
    public void set_utf8String (Asn1UTF8String val) {
        setElement ((byte)_UTF8STRING, val);
    }

    /**
     *  Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op at run time, so the original Throwable propagates
        // unchanged. Because T is inferred as unchecked at the call sites, they declare nothing.
        // The RuntimeException result exists only so callers can write throw sneakyThrow(...); no
        // value is ever returned.
        throw (T) thrown;
    }
}
