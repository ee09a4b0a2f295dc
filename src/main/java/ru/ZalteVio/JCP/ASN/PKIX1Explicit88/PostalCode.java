/*
 * Decodes and encodes a postal code given as a choice of two strings: a NumericString (universal
 * tag 18) or a PrintableString (universal tag 19). decode reads the tag to pick the alternative,
 * stores a fresh string as the element, then lets that string decode itself. encode goes the other
 * way, driven by choiceID. Both directions require a length of 1 to 32768 characters, and every
 * failure leaves through rethrow, so checked exceptions pass through without throws clauses.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1CharString;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1NumericString;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Class for PostalCode ASN.1 choice
 */
public class PostalCode extends Asn1Choice {

	/**
	 * Choice IDs stored in choiceID by setElement; encode and getElemName switch on these values.
	 */
	public static final byte _NUMERIC_CODE = 1;
	public static final byte _PRINTABLE_CODE = 2;

    /**
     * Default constructor
     */
    public PostalCode() {
    }


    @Override
    public void decode(Asn1BerDecodeBuffer __berbuf, boolean explicit,int implicitLen) {
        try {
            Asn1CharString element;
            // The tag is read only to choose the alternative. The buffer is reset below so that
            // the element's decode, called with explicit true, reads that same tag and length
            // itself.
            Asn1Tag tag = FragmentStringUtils.markTag(__berbuf, 8);
            int explicitLen = __berbuf.decodeTagAndLength(tag);
            if (tag.equals((short)0, (short)0, 18)) {
                //numeric_code
                __berbuf.reset();

                element = new Asn1NumericString();
                // The element is registered before it decodes, so if its decode or the length
                // check throws, the choice still holds this partly decoded string.
                setElement(_NUMERIC_CODE, element);
                element.decode(__berbuf, true, explicitLen);
                // Bounds are inclusive: a 0-character code throws, lengths 1 and 32768 pass, and
                // 32769 throws.
                if (element.getLength() < 1 ||
			element.getLength() > 32768)
                    throw new Asn1ConsVioException(
                        "numeric_code.getLength()", element.getLength());
            } else if (tag.equals((short)0, (short)0, 19)) {
                //printable_code
                __berbuf.reset();

                element = new Asn1PrintableString();
                setElement(_PRINTABLE_CODE, element);
                element.decode(__berbuf, true, explicitLen);
                if (element.getLength() < 1 ||
			element.getLength() > 32768)
                    throw new Asn1ConsVioException(
                        "printable_code.getLength()", element.getLength());
            } else {
                // Any other tag, such as a UTF8String, is rejected here.
                throw new Asn1InvalidChoiceOptionException(__berbuf, tag);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    /**
     * Constructor for the specified choice value
     */
    public PostalCode(byte chid, Asn1Type v) {
        // chid should be one of the two IDs above, paired with the matching string type, because
        // encode casts the element according to choiceID.
        setElement(chid, v);
    }


    @Override
    public int encode(Asn1BerEncodeBuffer __berbuf, boolean explicit) {
        try {
            int _realLen = 0;

            // Any other choiceID, such as the unset value on a default-constructed object, throws.
            switch (choiceID) {
                case _NUMERIC_CODE : {
                    //numeric_code
                    Asn1NumericString elem = (Asn1NumericString)getElement();
                    if (elem.getLength() < 1 ||
			elem.getLength() > 32768)
                            throw new Asn1ConsVioException(
                                "numeric_code.getLength()", elem.getLength());
                        // The length returned is what the string wrote, including its own tag; the
                        // explicit flag adds nothing for a choice.
                        _realLen += elem.encode(__berbuf, true);
                    } break;
                case _PRINTABLE_CODE : {
                    //printable_code
                    Asn1PrintableString elem = (Asn1PrintableString)getElement();
                    if (elem.getLength() < 1 ||
			elem.getLength() > 32768)
                            throw new Asn1ConsVioException(
                                "printable_code.getLength()", elem.getLength());
                        _realLen += elem.encode(__berbuf, true);
                    } break;
                default : throw new Asn1InvalidChoiceOptionException();
            }

            return _realLen;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getElemName() {
        // Returned for any choiceID outside the two known ones.
        String name = "UNDEFINED";

        switch (choiceID) {
            case _NUMERIC_CODE: {
                name = "numeric_code"; break;
            }

            case _PRINTABLE_CODE: {
                name = "printable_code"; break;
            }
        }

        return name;
    }

	public void set_numeric_code(
		Asn1NumericString numericCode) {
		setElement(_NUMERIC_CODE, numericCode);
	}

	public void set_printable_code(
		Asn1PrintableString printableCode) {
		setElement(_PRINTABLE_CODE, printableCode);
	}

    // passes checked exceptions on without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original Throwable is thrown unchanged;
        // the declared return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
