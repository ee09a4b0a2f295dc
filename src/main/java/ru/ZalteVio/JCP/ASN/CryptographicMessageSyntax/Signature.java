/*
 * ASN.1 BIT STRING type for a signature; each constructor forwards its arguments to Asn1BitString,
 * so encoding and decoding are inherited unchanged.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.util.BitSet;

public class Signature extends Asn1BitString
{
	public Signature(int iLength, byte[] value)
	{
		super(iLength, value);
	}

	public Signature(String str) throws Asn1ValueParseException
	{
		super(str);
	}

	public Signature(BitSet val)
	{
		super(val);
	}

	public Signature(boolean val[])
	{
		super(val);
	}

	public Signature()
	{
	}
}
