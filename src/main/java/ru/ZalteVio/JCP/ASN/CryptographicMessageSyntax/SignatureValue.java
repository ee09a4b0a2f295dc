/*
 * OCTET STRING type for signature bytes; every constructor forwards to Asn1OctetString, whose
 * encoding and decoding it inherits unchanged.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class SignatureValue extends Asn1OctetString
{
	public SignatureValue(byte data[], int offset, int length)
	{
		super(data, offset, length);
	}

	public SignatureValue(byte[] value)
	{
		super(value);
	}

	public SignatureValue(String str) throws Asn1ValueParseException
	{
		super(str);
	}

	public SignatureValue()
	{
	}
}
