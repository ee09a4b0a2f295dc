/*
 * Encodes and decodes, in BER, a SEQUENCE of three optional fields: a country-name choice under
 * context tag [0], a locality-name choice under [1], and a postal address under [2]. Decoding
 * clears every field, then tries each tag in that fixed order and leaves absent fields null.
 * Encoding writes the present fields last to first and the SEQUENCE header after them, once the
 * content length is known.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Класс SignerLocation соответствует asn1-типу:
 * 
 * SignerLocation ::= SEQUENCE {
 *     countryName     [0] SignerLocation_countryName OPTIONAL,
 *     localityName    [1] SignerLocation_localityName OPTIONAL,
 *     postalAdddress  [2] PostalAddress OPTIONAL
 *     }
 */
public class SignerLocation extends Asn1Type {

	/**
	 * Each field is null when absent; decode sets only the fields it finds, and encode skips null
	 * ones.
	 */
	public SignerLocation_countryName countryName;
	public SignerLocation_localityName localityName;
	public PostalAddress postalAdddress;

	public SignerLocation() {
	}

	public SignerLocation(
			SignerLocation_countryName countryName,
			SignerLocation_localityName localityName,
			PostalAddress postalAdddress) {
		this.countryName = countryName;
		this.localityName = localityName;
		this.postalAdddress = postalAdddress;

	}

	@Override
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit,
			int explicitLen) {
		try {
			// With __explicit the SEQUENCE tag is matched here and its length used; otherwise the
			// caller has already read the header and passes the content length.
			int len = (__explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : explicitLen);
			// Runs before any field is read, so a reused object keeps no value from an earlier
			// decode.
			init();

			Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__b, len);
			IntHolder __explLen = new IntHolder();

			// Each tag is tried once, in order; the [0] and [1] choices match their own context
			// tag again through their TAG when decoded with explicit true.
			if (__c.matchElemTag((short) 128, (short) 32, 0, __explLen, false)) {
				countryName = new SignerLocation_countryName();
				countryName.decode(__b, true, __explLen.value);
			}

			if (__c.matchElemTag((short) 128, (short) 32, 1, __explLen, false)) {
				localityName = new SignerLocation_localityName();
				localityName.decode(__b, true, __explLen.value);
			}

			if (__c.matchElemTag((short) 128, (short) 32, 2, __explLen, true)) {
				postalAdddress = new PostalAddress();
				postalAdddress.decode(__b, true, __explLen.value);
			}

			// Leftover content carrying a field tag means a field came out of order or twice: for
			// [1] then [0], [1] decodes, [2] fails to match, and the remaining [0] raises
			// Asn1SeqOrderException.
			if (!__c.expired()) {
				Asn1Tag __tag = __b.peekTag();
				if (__tag.equals((short) 128, (short) 32, 0)
						|| __tag.equals((short) 128, (short) 32, 1)
						|| __tag.equals((short) 128, (short) 32, 2)) {
					throw new Asn1SeqOrderException();
				}
			}
		} catch (Throwable __e) {
			throw rethrow(__e);
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit) {
		int __Len = 0;
		if (postalAdddress != null) {
			int sublen = postalAdddress.encode(__b, true);
			__Len += sublen;
			// Only postalAdddress gets its [2] header written here; the two choices write their
			// own [0] or [1] header when encoded with explicit true.
			__Len += __b.encodeTagAndLength((short) 128, (short) 32, 2, sublen);
		}

		if (localityName != null)
			__Len += localityName.encode(__b, true);

		if (countryName != null)
			__Len += countryName.encode(__b, true);

		if (__explicit)
			__Len += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __Len);
		return __Len;
	}

	public void init() {
		countryName = null;
		localityName = null;
		postalAdddress = null;
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
