/*
 * Holds one of seven character-string kinds as a BER CHOICE value and converts it to and from BER
 * bytes. A byte id picked from the constants below names the active kind, and the matching string
 * object sits in the base class's element slot, set through the constructor, the typed setters or
 * decode. Encode reads the id, casts the element to that kind and writes it with its own universal
 * tag. Decode peeks at the incoming tag, builds the matching string object, stores it with its id
 * and lets it read itself. Both directions reject strings whose length falls outside 0 to 32768.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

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

import java.io.IOException;

/*
 * Simple Choice class for "givenName" type. 
 */
public class _givenName_Type
    extends Asn1Choice
{

    /**
     * Ids run from 1 to 7, and each names one alternative; decode stores the same numbers as
     * literals, so a renumbered constant must be changed there too, or a decoded value would
     * report one kind while holding another.
     */
    public static final byte _UTF8STRING = 1;
    public static final byte _NUMERICSTRING = 2;
    public static final byte _PRINTABLESTRING = 3;
    public static final byte _TELETEXSTRING = 4;
    public static final byte _IA5STRING = 5;
    public static final byte _UNIVERSALSTRING = 6;
    public static final byte _BMPSTRING = 7;
    

    public _givenName_Type()
    {
    }

    /**
     * The value must be of the class that encode casts to for this id, for example an
     * Asn1IA5String with id 5; otherwise encode fails with a ClassCastException rather than here.
     */
    public _givenName_Type(byte id, Asn1Type value)
    {
        setElement(id, value);
    }

    /**
     * Encode choice element
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _bbuf, boolean _explicit) throws Asn1Exception
        {
        // A CHOICE has no tag of its own, so the result is just the byte count written by the
        // chosen string, tag and length included. The _explicit flag is not read; the chosen
        // element always writes its own universal tag.
        int _realLen = 0;

        switch (choiceID) {
        case _UTF8STRING:
            {
            Asn1UTF8String val_utf8String = (Asn1UTF8String) getElement();

            // The bound check runs before anything is written, so an out-of-range string leaves
            // the buffer untouched and throws. A length of 32768 passes because the test is
            // strictly greater, while 40000 throws Asn1ConsVioException carrying that length.
            if ((val_utf8String.getLength() < 0)
                || (val_utf8String.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "utf8String.getLength()",
                    val_utf8String.getLength());

            // Passing true makes the string emit its universal tag, and that tag is what decode
            // later uses to tell the seven kinds apart.
            _realLen = val_utf8String.encode(_bbuf, true);
            break;
            }

        case _NUMERICSTRING:
            {
            Asn1NumericString val_numericString = (Asn1NumericString) getElement();

            if ((val_numericString.getLength() < 0)
                || (val_numericString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "numericString.getLength()",
                    val_numericString.getLength());

            _realLen = val_numericString.encode(_bbuf, true);
            break;
            }

        case _PRINTABLESTRING:
            {
            Asn1PrintableString val_printableString = (Asn1PrintableString) getElement();

            if ((val_printableString.getLength() < 0)
                || (val_printableString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "printableString.getLength()",
                    val_printableString.getLength());

            _realLen = val_printableString.encode(_bbuf, true);
            break;
            }

        case _TELETEXSTRING:
            {
            Asn1T61String val_teletexString = (Asn1T61String) getElement();

            if ((val_teletexString.getLength() < 0)
                || (val_teletexString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "teletexString.getLength()",
                    val_teletexString.getLength());

            _realLen = val_teletexString.encode(_bbuf, true);
            break;
            }

        case _IA5STRING:
            {
            Asn1IA5String val_ia5String = (Asn1IA5String) getElement();

            if ((val_ia5String.getLength() < 0)
                || (val_ia5String.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "ia5String.getLength()",
                    val_ia5String.getLength());

            _realLen = val_ia5String.encode(_bbuf, true);
            break;
            }

        case _UNIVERSALSTRING:
            {
            Asn1UniversalString val_universalString = (Asn1UniversalString) getElement();

            if ((val_universalString.getLength() < 0)
                || (val_universalString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "universalString.getLength()",
                    val_universalString.getLength());

            _realLen = val_universalString.encode(_bbuf, true);
            break;
            }

        case _BMPSTRING:
            {
            Asn1BMPString val_bmpString = (Asn1BMPString) getElement();

            if ((val_bmpString.getLength() < 0)
                || (val_bmpString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "bmpString.getLength()",
                    val_bmpString.getLength());

            _realLen = val_bmpString.encode(_bbuf, true);
            break;
            }

        default:
            // An id outside 1 to 7 fails here, for instance when no element has been chosen
            // through a setter, the two-argument constructor or decode.
            throw new Asn1InvalidChoiceOptionException();
        }

        return _realLen;
        }

    /**
     * Decode the choice element
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _bbuf, boolean _expl, int  _len)
        throws Asn1Exception, IOException
    {
        // The first tag and length are read only to choose a branch; _rem is the content length
        // that the chosen element is later told to expect. The _expl and _len arguments are not
        // used.
        Asn1Tag _tag = FragmentStringUtils.markTag(_bbuf, 8);
        int     _rem = _bbuf.decodeTagAndLength(_tag);
        

        // Universal primitive tag 12 is UTF8String. The other branches test 18 NumericString, 19
        // PrintableString, 20 TeletexString, 22 IA5String, 28 UniversalString and 30 BMPString.
        if (_tag.equals((short)0, (short)0, 12)) {
            // The buffer is rewound before the element decodes with its explicit flag set, so the
            // string reads the same tag and length again itself. Without the rewind it would begin
            // inside the content bytes.
            _bbuf.reset();
            Asn1UTF8String val_utf8String = new Asn1UTF8String();
            setElement(1, val_utf8String);
            element.decode(_bbuf, true, _rem);

            // This check runs after decoding, so on failure the oversized string is already the
            // active element of this object when the exception leaves decode.
            if ((val_utf8String.getLength() < 0)
                || (val_utf8String.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "utf8String.getLength()",
                    val_utf8String.getLength());

            return;
        }
        else if (_tag.equals((short)0, (short)0, 18)) {
            _bbuf.reset();
            Asn1NumericString val_numericString = new Asn1NumericString();
            setElement(2, val_numericString);
            element.decode(_bbuf, true, _rem);

            if ((val_numericString.getLength() < 0)
                || (val_numericString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "numericString.getLength()",
                    val_numericString.getLength());

            return;
        }
        else if (_tag.equals((short)0, (short)0, 19)) {
            _bbuf.reset();
            Asn1PrintableString val_printableString = new Asn1PrintableString();
            setElement(3, val_printableString);
            element.decode(_bbuf, true, _rem);

            if ((val_printableString.getLength() < 0)
                || (val_printableString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "printableString.getLength()",
                    val_printableString.getLength());

            return;
        }
        else if (_tag.equals((short)0, (short)0, 20)) {
            _bbuf.reset();
            Asn1T61String val_teletexString = new Asn1T61String();
            setElement(4, val_teletexString);
            element.decode(_bbuf, true, _rem);

            if ((val_teletexString.getLength() < 0)
                || (val_teletexString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "teletexString.getLength()",
                    val_teletexString.getLength());

            return;
        }
        else if (_tag.equals((short)0, (short)0, 22)) {
            _bbuf.reset();
            Asn1IA5String val_ia5String = new Asn1IA5String();
            setElement(5, val_ia5String);
            element.decode(_bbuf, true, _rem);

            if ((val_ia5String.getLength() < 0)
                || (val_ia5String.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "ia5String.getLength()",
                    val_ia5String.getLength());

            return;
        }
        else if (_tag.equals((short)0, (short)0, 28)) {
            _bbuf.reset();
            Asn1UniversalString val_universalString = new Asn1UniversalString();
            setElement(6, val_universalString);
            element.decode(_bbuf, true, _rem);

            if ((val_universalString.getLength() < 0)
                || (val_universalString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "universalString.getLength()",
                    val_universalString.getLength());

            return;
        }
        else if (_tag.equals((short)0, (short)0, 30)) {
            _bbuf.reset();
            Asn1BMPString val_bmpString = new Asn1BMPString();
            setElement(7, val_bmpString);
            element.decode(_bbuf, true, _rem);

            if ((val_bmpString.getLength() < 0)
                || (val_bmpString.getLength() > 32768))
                throw new Asn1ConsVioException(
                    "bmpString.getLength()",
                    val_bmpString.getLength());

            return;
        }

        // A tag matching none of the seven string kinds leaves the element as it was and reports
        // the unexpected tag through the exception.
        throw new Asn1InvalidChoiceOptionException(_bbuf, _tag);
    }

    /**
     * Get name of the current Choice element
     */
    @Override
    public String getElemName() {
        // Returns the alternative's field name for the current id, or "UNDEFINED" for any id
        // outside 1 to 7.
        switch(choiceID) {

        case _UTF8STRING: return "utf8String";

        case _NUMERICSTRING: return "numericString";

        case _PRINTABLESTRING: return "printableString";

        case _TELETEXSTRING: return "teletexString";

        case _IA5STRING: return "ia5String";

        case _UNIVERSALSTRING: return "universalString";

        case _BMPSTRING: return "bmpString";

        }
        return "UNDEFINED";
    }
        
    /**
     * Set method for utf8String element
     */
    public void set_utf8String(Asn1UTF8String value)
    {
        // Each setter fixes both the id and a value of the right class, so encode's cast cannot
        // fail for values set this way; any element chosen earlier is replaced.
        setElement(_UTF8STRING, value);
    }

    /**
     * Set method for numericString element
     */
    public void set_numericString(Asn1NumericString value)
    {
        setElement(_NUMERICSTRING, value);
    }

    /**
     * Set method for printableString element
     */
    public void set_printableString(Asn1PrintableString value)
    {
        setElement(_PRINTABLESTRING, value);
    }

    /**
     * Set method for teletexString element
     */
    public void set_teletexString(Asn1T61String value)
    {
        setElement(_TELETEXSTRING, value);
    }

    /**
     * Set method for ia5String element
     */
    public void set_ia5String(Asn1IA5String value)
    {
        setElement(_IA5STRING, value);
    }

    /**
     * Set method for universalString element
     */
    public void set_universalString(Asn1UniversalString value)
    {
        setElement(_UNIVERSALSTRING, value);
    }

    /**
     * Set method for bmpString element
     */
    public void set_bmpString(Asn1BMPString value)
    {
        setElement(_BMPSTRING, value);
    }
}
