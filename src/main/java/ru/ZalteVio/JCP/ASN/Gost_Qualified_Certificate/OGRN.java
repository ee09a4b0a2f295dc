/*
 * Wraps a choice among seven ASN.1 string types and converts it to and from BER. decode reads a
 * single tag, maps universal tag numbers 12, 18, 19, 20, 22, 28 and 30 to a new string object,
 * stores it with setElement, and has it decode its own content. encode casts the stored element
 * according to choiceID and writes it. Both paths apply the same inclusive 0 to 32768 limit on
 * getLength(). Any exception leaves through sneakyThrow unchanged and undeclared.
 */
package ru.ZalteVio.JCP.ASN.Gost_Qualified_Certificate;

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
 * The current alternative is the inherited choiceID and element pair. decode, the two-argument
 * constructor and the setters each replace that pair.
 */
public class OGRN extends Asn1Choice {

	/**
	 * Values 1 to 7 that choiceID may hold. encode throws for any other value, and getElemName
	 * returns "UNDEFINED" for it.
	 */
	public static final byte _UTF8STRING = 1;
	public static final byte _NUMERICSTRING = 2;
	public static final byte _PRINTABLESTRING = 3;
	public static final byte _TELETEXSTRING = 4;
	public static final byte _IA5STRING = 5;
	public static final byte _UNIVERSALSTRING = 6;
	public static final byte _BMPSTRING = 7;



	public OGRN() {
	}

	/**
	 * implicit is ignored, and bLen is replaced by the length decoded from the buffer.
	 */
	@Override
	public void decode (Asn1BerDecodeBuffer betoBuf, boolean implicit, int bLen) {

		try {
			// The returned tag is the object that decodeTagAndLength fills and that the branches
			// below compare.
			Asn1Tag tag = FragmentStringUtils.markTag(betoBuf, 8);

			// The decoded length is the value each alternative's decode receives.
			bLen = betoBuf.decodeTagAndLength(tag);

			// Arguments are class 0, form 0 and the universal tag number. For example, tag 30
			// creates an Asn1BMPString and stores choice 7.
			if (tag.equals((short)0,(short)0,12)) {
				// Every branch calls reset before the stored element decodes with implicit true.
				betoBuf.reset();
				Asn1CharString utf8String;
				utf8String = new Asn1UTF8String();

				setElement(_UTF8STRING, utf8String);
				element.decode(betoBuf, true, bLen);

				// The check runs after the element is stored and decoded. A length of 40000
				// therefore throws while leaving that string as the current choice.
				if ( (utf8String.getLength() < 0) || (utf8String.getLength() > 32768) )
					throw new Asn1ConsVioException ("utf8String.getLength()", utf8String.getLength());
			} else if (tag.equals((short)0,(short)0,18)) {
				betoBuf.reset();
				Asn1CharString numericString;
				numericString = new Asn1NumericString();

				setElement(_NUMERICSTRING, numericString);
				element.decode(betoBuf, true, bLen);

				if ( (numericString.getLength() < 0) || (numericString.getLength() > 32768) )
					throw new Asn1ConsVioException ("numericString.getLength()", numericString.getLength());
			} else if (tag.equals((short)0,(short)0,19)) {
				betoBuf.reset();
				Asn1CharString printableString;
				printableString = new Asn1PrintableString();

				setElement(_PRINTABLESTRING, printableString);
				element.decode(betoBuf, true, bLen);

				if ( (printableString.getLength() < 0) || (printableString.getLength() > 32768) )
					throw new Asn1ConsVioException ("printableString.getLength()", printableString.getLength());
			} else if (tag.equals((short)0,(short)0,20)) {
				betoBuf.reset();
				Asn1CharString teletexString;
				teletexString = new Asn1T61String();

				setElement(_TELETEXSTRING, teletexString);
				element.decode(betoBuf, true, bLen);

				if ( (teletexString.getLength() < 0) || (teletexString.getLength() > 32768) )
					throw new Asn1ConsVioException ("teletexString.getLength()", teletexString.getLength());
			} else if (tag.equals((short)0,(short)0,22)) {
				betoBuf.reset();
				Asn1CharString ia5String;
				ia5String = new Asn1IA5String();

				setElement(_IA5STRING, ia5String);
				element.decode(betoBuf, true, bLen);

				if ( (ia5String.getLength() < 0) || (ia5String.getLength() > 32768) )
					throw new Asn1ConsVioException ("ia5String.getLength()", ia5String.getLength());
			} else if (tag.equals((short)0,(short)0,28)) {
				betoBuf.reset();
				Asn1UniversalString universalString;
				universalString = new Asn1UniversalString();

				setElement(_UNIVERSALSTRING, universalString);
				element.decode(betoBuf, true, bLen);

				if ( (universalString.getLength() < 0) || (universalString.getLength() > 32768) )
					throw new Asn1ConsVioException ("universalString.getLength()", universalString.getLength());
			} else if (tag.equals((short)0,(short)0,30)) {
				betoBuf.reset();
				Asn1CharString bmpString;
				bmpString = new Asn1BMPString();

				setElement(_BMPSTRING, bmpString);
				element.decode(betoBuf, true, bLen);

				if ( (bmpString.getLength() < 0) || (bmpString.getLength() > 32768) )
					throw new Asn1ConsVioException ("bmpString.getLength()", bmpString.getLength());
			} else {
				// An unmatched tag throws with the buffer and tag, and no alternative is stored.
				throw new Asn1InvalidChoiceOptionException(betoBuf, tag);
			}

		} catch (Throwable _e) {
			// Passes on the caught throwable itself, so callers see the library's exception types.
			throw sneakyThrow (_e);
		}
	}


	/**
	 * Accepts any which and obj pair. encode later casts element to the class that choiceID names,
	 * so a mismatch surfaces there as a ClassCastException.
	 */
	public OGRN(byte which, Asn1Type obj) {
		setElement(which, obj);
	}


	/**
	 * explicit is unused. Each case calls the element's encode with true and returns the byte
	 * count it reports.
	 */
	@Override
	public int encode (Asn1BerEncodeBuffer betoBuf, boolean explicit) {
                int bytesEncoded = 0;

		try {

			// The cast in each case relies on element matching choiceID, which decode and the
			// typed setters guarantee.
			switch(choiceID) {
				case _UTF8STRING:
					Asn1UTF8String utf8String = (Asn1UTF8String)getElement();

					if ( (utf8String.getLength() < 0) || (utf8String.getLength() > 32768) )
						throw new Asn1ConsVioException ("utf8String.getLength()", utf8String.getLength());
					// The length check comes first, so nothing reaches betoBuf for a string longer
					// than 32768.
					bytesEncoded += utf8String.encode(betoBuf, true);
					break;
				case _NUMERICSTRING:
					Asn1NumericString numericString = (Asn1NumericString)getElement();

					if ( (numericString.getLength() < 0) || (numericString.getLength() > 32768) )
						throw new Asn1ConsVioException ("numericString.getLength()", numericString.getLength());
					bytesEncoded += numericString.encode(betoBuf, true);
					break;
				case _PRINTABLESTRING:
					Asn1PrintableString printableString = (Asn1PrintableString)getElement();

					if ( (printableString.getLength() < 0) || (printableString.getLength() > 32768) )
						throw new Asn1ConsVioException ("printableString.getLength()", printableString.getLength());
					bytesEncoded += printableString.encode(betoBuf, true);
					break;
				case _TELETEXSTRING:
					Asn1T61String teletexString = (Asn1T61String)getElement();

					if ( (teletexString.getLength() < 0) || (teletexString.getLength() > 32768) )
						throw new Asn1ConsVioException ("teletexString.getLength()", teletexString.getLength());
					bytesEncoded += teletexString.encode(betoBuf, true);
					break;
				case _IA5STRING:
					Asn1IA5String ia5String = (Asn1IA5String)getElement();

					if ( (ia5String.getLength() < 0) || (ia5String.getLength() > 32768) )
						throw new Asn1ConsVioException ("ia5String.getLength()", ia5String.getLength());
					bytesEncoded += ia5String.encode(betoBuf, true);
					break;
				case _UNIVERSALSTRING:
					Asn1UniversalString universalString = (Asn1UniversalString)getElement();

					if ( (universalString.getLength() < 0) || (universalString.getLength() > 32768) )
						throw new Asn1ConsVioException ("universalString.getLength()", universalString.getLength());
					bytesEncoded += universalString.encode(betoBuf, true);
					break;
				case _BMPSTRING:
					Asn1BMPString bmpString = (Asn1BMPString)getElement();

					if ( (bmpString.getLength() < 0) || (bmpString.getLength() > 32768) )
						throw new Asn1ConsVioException ("bmpString.getLength()", bmpString.getLength());
					bytesEncoded += bmpString.encode(betoBuf, true);
					break;
				default:
					// Reached when choiceID holds none of the seven identifiers.
					throw new Asn1InvalidChoiceOptionException();
			}

                        return bytesEncoded;

		} catch (Throwable _e) {
			throw sneakyThrow (_e);
		}
	}


	@Override
	public String getElemName () {

		switch(choiceID) {
			case _UTF8STRING: { return "utf8String"; }
			case _NUMERICSTRING: { return "numericString"; }
			case _PRINTABLESTRING: { return "printableString"; }
			case _TELETEXSTRING: { return "teletexString"; }
			case _IA5STRING: { return "ia5String"; }
			case _UNIVERSALSTRING: { return "universalString"; }
			case _BMPSTRING: { return "bmpString"; }
			// Returned for any choiceID other than 1 to 7.
			default: { return "UNDEFINED"; }
		}
	}


	/**
	 * No length check happens here. The 32768 limit applies only at encode.
	 */
	public void set_bmpString(Asn1BMPString param) {
		setElement(_BMPSTRING, param);
	}
	public void set_ia5String(Asn1IA5String param) {
		setElement(_IA5STRING, param);
	}
	public void set_numericString(Asn1NumericString param) {
		setElement(_NUMERICSTRING, param);
	}
	public void set_printableString(Asn1PrintableString param) {
		setElement(_PRINTABLESTRING, param);
	}
	public void set_teletexString(Asn1T61String param) {
		setElement(_TELETEXSTRING, param);
	}
	public void set_universalString(Asn1UniversalString param) {
		setElement(_UNIVERSALSTRING, param);
	}
	public void set_utf8String(Asn1UTF8String param) {
		setElement(_UTF8STRING, param);
	}


	// Rethrows any throwable without declaring it
	private static <T extends Throwable>RuntimeException sneakyThrow(Throwable throwable) throws T {
		// The unchecked cast disappears after erasure, so the same throwable object is thrown.
		// Declaring a RuntimeException return lets the call sites be written as throw statements.
		throw ((T) throwable);
	}

}
