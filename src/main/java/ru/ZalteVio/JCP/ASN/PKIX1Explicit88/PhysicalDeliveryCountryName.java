/*
 * Holds one of two country-code alternatives, selected by choiceID: a numeric string that must be
 * 3 characters, or a printable string that must be 2. decode picks the alternative from the
 * universal tag it finds and checks the length after decoding; encode checks the same length
 * before writing. The setters and the two-argument constructor store an element without checking,
 * so a wrong length is caught only when encoding.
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

public class PhysicalDeliveryCountryName extends Asn1Choice {
	public static final byte _X121_DCC_CODE         =    1;
	public static final byte _ISO_3166_ALPHA2_CODE  =    2;

	public PhysicalDeliveryCountryName() { }

	public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen) {
		try {
			// The tag and its length are read here only to choose the alternative.
			Asn1Tag _tag = FragmentStringUtils.markTag(_b, 8);
			int _stralen = _b.decodeTagAndLength(_tag );

			if (_tag.equals((short) 0, (short) 0, 0x12)) {
				// The element is decoded with explicit set, so it matches its own tag and length;
				// the buffer is reset first, rather than left past the header read above.
				_b.reset();
				Asn1CharString _str = new Asn1NumericString();
				setElement(_X121_DCC_CODE, _str);
				element.decode(_b, true, _stralen);
				// The length is checked only after decoding, so a numeric string such as "12" is
				// read in full and then rejected with length 2.
				if (_str.getLength() != 3)
					throw new Asn1ConsVioException("x121_dcc_code.getLength()", _str.getLength());
			}
			else {
				if (_tag.equals((short) 0, (short) 0, 0x13)) {
					_b.reset();
					Asn1CharString _str = new Asn1PrintableString();
					setElement(_ISO_3166_ALPHA2_CODE, _str);
					element.decode(_b, true, _stralen);
					if (_str.getLength() != 2)
						throw new Asn1ConsVioException("iso_3166_alpha2_code.getLength()", _str.getLength());
				}
				else
					throw new Asn1InvalidChoiceOptionException(_b, _tag );
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public PhysicalDeliveryCountryName(byte val, Asn1Type obj) {
		setElement(val, obj);
	}

	public int encode(Asn1BerEncodeBuffer _b, boolean explicit) {
		try {
			int _total;

			// A choice has no tag of its own, so the chosen element always writes its own tag. The
			// cast fails if the element was stored with a different type than the one for its
			// choiceID.
			switch (choiceID) {
				case _X121_DCC_CODE:
				{
					Asn1NumericString _x = (Asn1NumericString)getElement();
					if (_x.getLength() != 3)
						throw new Asn1ConsVioException("x121_dcc_code.getLength()", _x.getLength());
					_total = _x.encode(_b, true);
					break;
				}

				case _ISO_3166_ALPHA2_CODE:
				{
					Asn1PrintableString _x = (Asn1PrintableString)getElement();
					if (_x.getLength() != 2)
						throw new Asn1ConsVioException("iso_3166_alpha2_code.getLength()", _x.getLength());
					_total = _x.encode(_b, true);
					break;
				}

				default:
					throw new Asn1InvalidChoiceOptionException();
			}
			return _total;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public String getElemName() {
		String elemName;

		switch (choiceID) {
			case _X121_DCC_CODE:            elemName = "x121_dcc_code";           break;
			case _ISO_3166_ALPHA2_CODE:     elemName = "iso_3166_alpha2_code";    break;
			// Any other choiceID gives UNDEFINED here, where encode throws instead.
			default:                        elemName = "UNDEFINED";
		}
		return elemName ;
	}

	public void set_x121_dcc_code(Asn1NumericString val) {

		setElement(_X121_DCC_CODE, val);
	}

	public void set_iso_3166_alpha2_code(Asn1PrintableString val) {

		setElement(_ISO_3166_ALPHA2_CODE, val);
	}

	/* Rethrows any throwable, checked ones included, without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

} // end of class
