/*
 * Models an ASN.1 CHOICE among seven character-string types, holding one selected alternative
 * keyed by a choice ID from 1 to 7. Decoding inspects the next universal tag, creates the matching
 * string type, records it with setElement and lets that object decode itself. Encoding instead
 * dispatches on the stored choiceID. Both directions reject a string whose length falls outside 0
 * to 32768. The setters and the two-argument constructor fill the same choiceID and element pair
 * that encode and getElemName read, so a value must be set or decoded before it is encoded.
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

public class _stateOrProvinceName_Type extends Asn1Choice {
    /**
     * These constants are the choice IDs passed to setElement, not the BER tag numbers; for
     * example, _UTF8STRING is 1 while UTF8String's universal tag is 12.
     */
    public static final byte _BMPSTRING = 7;
    public static final byte _IA5STRING = 5;
    public static final byte _NUMERICSTRING = 2;
    public static final byte _PRINTABLESTRING = 3;
    public static final byte _TELETEXSTRING = 4;
    public static final byte _UNIVERSALSTRING = 6;
    public static final byte _UTF8STRING = 1;

    public _stateOrProvinceName_Type() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean z, int i) {
        try {
            // The tag obtained here only selects the alternative; the length returned by
            // decodeTagAndLength is handed to the chosen element as its length argument.
            Asn1Tag tag = FragmentStringUtils.markTag(asn1BerDecodeBuffer, 8);
            int tagAndLength = asn1BerDecodeBuffer.decodeTagAndLength(tag);
            // Universal class, primitive form, number 12 is UTF8String. The branches below test 18
            // NumericString, 19 PrintableString, 20 TeletexString (T61), 22 IA5String, 28
            // UniversalString and 30 BMPString, in that order.
            if (tag.equals((short) 0, (short) 0, 12)) {
                // Rewinds the buffer so the element, decoded with its tag flag set to true, reads
                // the tag and length itself rather than starting at the content octets.
                asn1BerDecodeBuffer.reset();
                Asn1CharString utf8String = new Asn1UTF8String();
                // setElement runs before decoding so that this.element refers to the new object
                // and choiceID is already 1 when its decode fills it in.
                setElement(1, (Asn1Type) utf8String);
                this.element.decode(asn1BerDecodeBuffer, true, tagAndLength);
                // The bound is inclusive on both ends: a length of 32768 passes, while 32769
                // throws a constraint violation after the element has already been stored.
                if (utf8String.getLength() < 0 || utf8String.getLength() > 32768) {
                    throw new Asn1ConsVioException("utf8String.getLength()", utf8String.getLength());
                }
            } else if (tag.equals((short) 0, (short) 0, 18)) {
                asn1BerDecodeBuffer.reset();
                Asn1CharString numericString = new Asn1NumericString();
                setElement(2, (Asn1Type) numericString);
                this.element.decode(asn1BerDecodeBuffer, true, tagAndLength);
                if (numericString.getLength() < 0 || numericString.getLength() > 32768) {
                    throw new Asn1ConsVioException("numericString.getLength()", numericString.getLength());
                }
            } else if (tag.equals((short) 0, (short) 0, 19)) {
                asn1BerDecodeBuffer.reset();
                Asn1CharString printableString = new Asn1PrintableString();
                setElement(3, (Asn1Type) printableString);
                this.element.decode(asn1BerDecodeBuffer, true, tagAndLength);
                if (printableString.getLength() < 0 || printableString.getLength() > 32768) {
                    throw new Asn1ConsVioException("printableString.getLength()", printableString.getLength());
                }
            } else if (tag.equals((short) 0, (short) 0, 20)) {
                asn1BerDecodeBuffer.reset();
                Asn1CharString teletexString = new Asn1T61String();
                setElement(4, (Asn1Type) teletexString);
                this.element.decode(asn1BerDecodeBuffer, true, tagAndLength);
                if (teletexString.getLength() < 0 || teletexString.getLength() > 32768) {
                    throw new Asn1ConsVioException("teletexString.getLength()", teletexString.getLength());
                }
            } else if (tag.equals((short) 0, (short) 0, 22)) {
                asn1BerDecodeBuffer.reset();
                Asn1CharString ia5String = new Asn1IA5String();
                setElement(5, (Asn1Type) ia5String);
                this.element.decode(asn1BerDecodeBuffer, true, tagAndLength);
                if (ia5String.getLength() < 0 || ia5String.getLength() > 32768) {
                    throw new Asn1ConsVioException("ia5String.getLength()", ia5String.getLength());
                }
            } else if (tag.equals((short) 0, (short) 0, 28)) {
                asn1BerDecodeBuffer.reset();
                // UniversalString is held as its own type rather than Asn1CharString, but it is
                // checked against the same length bound.
                Asn1UniversalString universalString = new Asn1UniversalString();
                setElement(6, (Asn1Type) universalString);
                this.element.decode(asn1BerDecodeBuffer, true, tagAndLength);
                if (universalString.getLength() < 0 || universalString.getLength() > 32768) {
                    throw new Asn1ConsVioException("universalString.getLength()", universalString.getLength());
                }
            } else if (tag.equals((short) 0, (short) 0, 30)) {
                asn1BerDecodeBuffer.reset();
                Asn1CharString bmpString = new Asn1BMPString();
                setElement(7, (Asn1Type) bmpString);
                this.element.decode(asn1BerDecodeBuffer, true, tagAndLength);
                if (bmpString.getLength() < 0 || bmpString.getLength() > 32768) {
                    throw new Asn1ConsVioException("bmpString.getLength()", bmpString.getLength());
                }
            } else {
                // Any tag outside the seven listed, such as a universal INTEGER, ends decoding
                // here without storing an element.
                throw new Asn1InvalidChoiceOptionException(asn1BerDecodeBuffer, tag);
            }
        } catch (Throwable undeclared$) {
            // rethrow$ throws the caught Throwable itself, so checked runtime exceptions reach the
            // caller unchanged and unwrapped.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean z) {
        try {
            // Encoding trusts choiceID rather than the element's runtime type to pick the branch.
            if (this.choiceID == 1) {
                // The cast holds when the ID and the element type were paired by decode or by one
                // of the typed setters; the generic constructor performs no such pairing.
                Asn1UTF8String aSN1UTF8String = (Asn1UTF8String) getElement();
                // The same 0 to 32768 check as decode, repeated so that strings set directly by
                // callers are rejected on output as well.
                if (aSN1UTF8String.getLength() < 0 || aSN1UTF8String.getLength() > 32768) {
                    throw new Asn1ConsVioException("utf8String.getLength()", aSN1UTF8String.getLength());
                }
                // Returns the byte count produced by the element's own encode, which writes its
                // tag because the flag is true.
                return aSN1UTF8String.encode(asn1BerEncodeBuffer, true);
            } else if (this.choiceID == 2) {
                Asn1NumericString aSN1NumericString = (Asn1NumericString) getElement();
                if (aSN1NumericString.getLength() < 0 || aSN1NumericString.getLength() > 32768) {
                    throw new Asn1ConsVioException("numericString.getLength()", aSN1NumericString.getLength());
                }
                return aSN1NumericString.encode(asn1BerEncodeBuffer, true);
            } else if (this.choiceID == 3) {
                Asn1PrintableString aSN1PrintableString = (Asn1PrintableString) getElement();
                if (aSN1PrintableString.getLength() < 0 || aSN1PrintableString.getLength() > 32768) {
                    throw new Asn1ConsVioException("printableString.getLength()", aSN1PrintableString.getLength());
                }
                return aSN1PrintableString.encode(asn1BerEncodeBuffer, true);
            } else if (this.choiceID == 4) {
                Asn1T61String aSN1T61String = (Asn1T61String) getElement();
                if (aSN1T61String.getLength() < 0 || aSN1T61String.getLength() > 32768) {
                    throw new Asn1ConsVioException("teletexString.getLength()", aSN1T61String.getLength());
                }
                return aSN1T61String.encode(asn1BerEncodeBuffer, true);
            } else if (this.choiceID == 5) {
                Asn1IA5String aSN1IA5String = (Asn1IA5String) getElement();
                if (aSN1IA5String.getLength() < 0 || aSN1IA5String.getLength() > 32768) {
                    throw new Asn1ConsVioException("ia5String.getLength()", aSN1IA5String.getLength());
                }
                return aSN1IA5String.encode(asn1BerEncodeBuffer, true);
            } else if (this.choiceID == 6) {
                Asn1UniversalString aSN1UniversalString = (Asn1UniversalString) getElement();
                if (aSN1UniversalString.getLength() < 0 || aSN1UniversalString.getLength() > 32768) {
                    throw new Asn1ConsVioException("universalString.getLength()", aSN1UniversalString.getLength());
                }
                return aSN1UniversalString.encode(asn1BerEncodeBuffer, true);
            } else if (this.choiceID == 7) {
                Asn1BMPString aSN1BMPString = (Asn1BMPString) getElement();
                if (aSN1BMPString.getLength() < 0 || aSN1BMPString.getLength() > 32768) {
                    throw new Asn1ConsVioException("bmpString.getLength()", aSN1BMPString.getLength());
                }
                return aSN1BMPString.encode(asn1BerEncodeBuffer, true);
            } else {
                // Reached when no alternative has been chosen, or when the ID lies outside 1 to 7.
                throw new Asn1InvalidChoiceOptionException();
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getElemName() {
        // Maps the current choiceID to the alternative's field name; the names match the labels
        // used in the constraint exceptions.
        switch (this.choiceID) {
            case 1:
                return "utf8String";
            case 2:
                return "numericString";
            case 3:
                return "printableString";
            case 4:
                return "teletexString";
            case 5:
                return "ia5String";
            case 6:
                return "universalString";
            case 7:
                return "bmpString";
            default:
                // Covers an unset choice as well as any ID outside 1 to 7.
                return "UNDEFINED";
        }
    }

    /**
     * Stores the raw ID and element as given; callers should pass one of the byte constants above
     * together with the matching string type so that encode's cast succeeds.
     */
    public _stateOrProvinceName_Type(byte b, Asn1Type asn1Type) {
        setElement(b, asn1Type);
    }

    /**
     * Each typed setter pairs its fixed choice ID with the matching string class, replacing any
     * alternative held before.
     */
    public void set_utf8String(Asn1UTF8String aSN1UTF8String) {
        setElement(1, (Asn1Type) aSN1UTF8String);
    }

    public void set_numericString(Asn1NumericString aSN1NumericString) {
        setElement(2, (Asn1Type) aSN1NumericString);
    }

    public void set_printableString(Asn1PrintableString aSN1PrintableString) {
        setElement(3, (Asn1Type) aSN1PrintableString);
    }

    public void set_teletexString(Asn1T61String aSN1T61String) {
        setElement(4, (Asn1Type) aSN1T61String);
    }

    public void set_ia5String(Asn1IA5String aSN1IA5String) {
        setElement(5, (Asn1Type) aSN1IA5String);
    }

    public void set_universalString(Asn1UniversalString aSN1UniversalString) {
        setElement(6, (Asn1Type) aSN1UniversalString);
    }

    public void set_bmpString(Asn1BMPString aSN1BMPString) {
        setElement(7, (Asn1Type) aSN1BMPString);
    }

    // Rethrows checked exceptions without declaring them on the overriding methods.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so no ClassCastException occurs and the
        // original Throwable propagates. The declared return type lets callers write throw
        // rethrow$(...), which the compiler treats as ending the method.
        throw (T) thrown;
    }
}
