/*
 * Holds one of five string types as a locality name and reads or writes it in BER inside the
 * explicit context tag [1]. The decoder looks ahead at the inner universal tag to choose the
 * alternative, stores and decodes it, and rejects a length outside 1 to 32768. The encoder
 * switches on choiceID, checks the same bound, writes the string and then, when asked, the [1]
 * header.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BMPString;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1CharString;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1T61String;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.Asn1UTF8String;
import com.solnero.asn1j.runtime.Asn1UniversalString;

/**
 * Класс SignerLocation_localityName соответствует asn1-типу:
 * 
 * SignerLocation::localityName ::= CHOICE {
 *     utf8String       UTF8String (SIZE(1..MAX)),
 *     printableString  PrintableString (SIZE(1..MAX)),
 *     teletexString    TeletexString (SIZE(1..MAX)),
 *     universalString  UniversalString (SIZE(1..MAX)),
 *     bmpString        BMPString (SIZE(1..MAX))
 *     }
 */
public class SignerLocation_localityName extends Asn1Choice {

	/**
	 * Values setElement stores in choiceID; encode throws for any other, and getElemName then
	 * reports UNDEFINED.
	 */
	public final static byte _UTF8STRING = 1;
	public final static byte _PRINTABLESTRING = 2;
	public final static byte _TELETEXSTRING = 3;
	public final static byte _UNIVERSALSTRING = 4;
	public final static byte _BMPSTRING = 5;

	/**
	 * Context-specific (class 128), constructed (32) tag [1], the tag SignerLocation matches for
	 * its localityName field.
	 */
	public final static Asn1Tag TAG = new Asn1Tag((short) 128, (short) 32, 1);

	public SignerLocation_localityName() {
	}

	@Override
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit,
			int explicitLen) {
		try {
			if (__explicit)
				matchTag(__b, TAG);

			// Tag and length are peeked only to select an alternative; each branch calls reset()
			// so the string's own decode, with explicit true, can match that header again.
			Asn1Tag __tag = FragmentStringUtils.markTag(__b, 8);
			int __length = __b.decodeTagAndLength(__tag);

			// Universal tag 12 is UTF8String; 19, 20, 28 and 30 below are PrintableString,
			// TeletexString, UniversalString and BMPString, in the order of choice identifiers 1
			// to 5.
			if (__tag.equals((short) 0, (short) 0, 12)) {
				__b.reset();
				Asn1CharString utf8String = new Asn1UTF8String();
				setElement(_UTF8STRING, utf8String);
				element.decode(__b, true, __length);

				// Checked on getLength() after decoding: a value of 0 or above 32768 throws
				// Asn1ConsVioException with the element already stored.
				if (utf8String.getLength() < 1 || utf8String.getLength() > 32768)
					throw new Asn1ConsVioException("utf8String.getLength()",
							utf8String.getLength());

			} else if (__tag.equals((short) 0, (short) 0, 19)) {
				__b.reset();
				Asn1CharString printableString = new Asn1PrintableString();
				setElement(_PRINTABLESTRING, printableString);
				element.decode(__b, true, __length);

				if (printableString.getLength() < 1
						|| printableString.getLength() > 32768)
					throw new Asn1ConsVioException(
							"printableString.getLength()",
							printableString.getLength());

			} else if (__tag.equals((short) 0, (short) 0, 20)) {
				__b.reset();
				Asn1CharString teletexString = new Asn1T61String();
				setElement(_TELETEXSTRING, teletexString);
				element.decode(__b, true, __length);

				if (teletexString.getLength() < 1
						|| teletexString.getLength() > 32768)
					throw new Asn1ConsVioException(
							"teletexString.getLength()",
							teletexString.getLength());

			} else if (__tag.equals((short) 0, (short) 0, 28)) {
				__b.reset();
				Asn1UniversalString universalString = new Asn1UniversalString();
				setElement(_UNIVERSALSTRING, universalString);
				element.decode(__b, true, __length);

				if (universalString.getLength() < 1
						|| universalString.getLength() > 32768)
					throw new Asn1ConsVioException(
							"universalString.getLength()",
							universalString.getLength());

			} else if (__tag.equals((short) 0, (short) 0, 30)) {
				__b.reset();
				Asn1CharString bmpString = new Asn1BMPString();
				setElement(_BMPSTRING, bmpString);
				element.decode(__b, true, __length);

				if (bmpString.getLength() < 1 || bmpString.getLength() > 32768)
					throw new Asn1ConsVioException("bmpString.getLength()",
							bmpString.getLength());

			} else {
				// Any other inner tag is not an alternative; setElement is not reached, so nothing
				// new is stored.
				throw new Asn1InvalidChoiceOptionException(__b, __tag);
			}

		} catch (Throwable __e) {
			// Runtime exceptions and checked ones alike leave through rethrow without a throws
			// clause.
			throw rethrow(__e);
		}
	}

	/**
	 * choiceID and element are stored as given; if the element's class does not fit choiceID,
	 * encode fails on its cast.
	 */
	public SignerLocation_localityName(byte choiceID, Asn1Type element) {
		setElement(choiceID, element);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit) {
		int __Len = 0;
		try {
			// Each case casts to the class matching choiceID and checks the length first, so
			// nothing is written when the check fails.
			switch (choiceID) {
			case _UTF8STRING:
				Asn1UTF8String utf8String = (Asn1UTF8String) getElement();

				if (utf8String.getLength() < 1 || utf8String.getLength() > 32768)
					throw new Asn1ConsVioException("utf8String.getLength()",
							utf8String.getLength());

				__Len += utf8String.encode(__b, true);
				break;

			case _PRINTABLESTRING:
				Asn1PrintableString printableString = (Asn1PrintableString) getElement();

				if (printableString.getLength() < 1
						|| printableString.getLength() > 32768)
					throw new Asn1ConsVioException(
							"printableString.getLength()",
							printableString.getLength());

				__Len += printableString.encode(__b, true);
				break;

			case _TELETEXSTRING:
				Asn1T61String teletexString = (Asn1T61String) getElement();

				if (teletexString.getLength() < 1
						|| teletexString.getLength() > 32768)
					throw new Asn1ConsVioException(
							"teletexString.getLength()",
							teletexString.getLength());

				__Len += teletexString.encode(__b, true);
				break;

			case _UNIVERSALSTRING:
				Asn1UniversalString universalString = (Asn1UniversalString) getElement();

				if (universalString.getLength() < 1
						|| universalString.getLength() > 32768)
					throw new Asn1ConsVioException(
							"universalString.getLength()",
							universalString.getLength());

				__Len += universalString.encode(__b, true);
				break;

			case _BMPSTRING:
				Asn1BMPString bmpString = (Asn1BMPString) getElement();

				if (bmpString.getLength() < 1 || bmpString.getLength() > 32768)
					throw new Asn1ConsVioException("bmpString.getLength()",
							bmpString.getLength());

				__Len += bmpString.encode(__b, true);
				break;

			default:
				throw new Asn1InvalidChoiceOptionException();
			}

			// The header comes after the content because its length is __Len; for UTF8String
			// "Oslo" the inner encoding is 6 bytes, the [1] header adds 2, and 8 is returned.
			if (__explicit)
				__Len += __b.encodeTagAndLength(TAG, __Len);
		} catch (Throwable __e) {
			throw rethrow(__e);
		}
		return __Len;
	}

	@Override
	public String getElemName() {
		String __s;
		// Maps choiceID to the field name of the alternative, or UNDEFINED for any other value.
		switch (choiceID) {
		case _UTF8STRING:
			__s = "utf8String";
			break;
		case _PRINTABLESTRING:
			__s = "printableString";
			break;
		case _TELETEXSTRING:
			__s = "teletexString";
			break;
		case _UNIVERSALSTRING:
			__s = "universalString";
			break;
		case _BMPSTRING:
			__s = "bmpString";
			break;
		default:
			__s = "UNDEFINED";
		}
		return __s;
	}

	/**
	 * The setters only replace the alternative and its choiceID; the length bound is enforced in
	 * encode.
	 */
	public void set_bmpString(Asn1BMPString bmpString) {
		setElement(_BMPSTRING, bmpString);
	}

	public void set_printableString(Asn1PrintableString printableString) {
		setElement(_PRINTABLESTRING, printableString);
	}

	public void set_teletexString(Asn1T61String teletexString) {
		setElement(_TELETEXSTRING, teletexString);
	}

	public void set_universalString(Asn1UniversalString universalString) {
		setElement(_UNIVERSALSTRING, universalString);
	}

	public void set_utf8String(Asn1UTF8String utf8String) {
		setElement(_UTF8STRING, utf8String);
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
		// return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
