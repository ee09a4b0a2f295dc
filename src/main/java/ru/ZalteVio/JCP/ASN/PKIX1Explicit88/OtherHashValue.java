/*
 * Gives the hash value its own OCTET STRING type; each constructor hands its arguments to the
 * library base class, which does the encoding and decoding.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class OtherHashValue extends Asn1OctetString {
	public OtherHashValue() { }

	public OtherHashValue(String value_) throws
		Asn1ValueParseException {
		super(value_);
	}

	public OtherHashValue(byte[] value_) {
		super(value_);
	}

	public OtherHashValue(byte[] value_, int offset_, int len_) {
		super(value_, offset_, len_);
	}

} // end of class
