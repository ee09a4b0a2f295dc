/*
 * Holds a protection value as a BIT STRING; every constructor hands its argument straight to the
 * base bit-string type, which does all encoding and decoding.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

public class PKIProtection extends com.solnero.asn1j.runtime.Asn1BitString
{

 	public PKIProtection()
    {
    }

	public PKIProtection (int numBits , byte[] value)
	{
	  super(numBits, value);
	}

	public PKIProtection(java.lang.String bitStr) throws
	  com.solnero.asn1j.runtime.Asn1ValueParseException
  {
		super(bitStr);
	}

	public PKIProtection(java.util.BitSet value)
	{
	  super(value);
	}

	public PKIProtection(boolean[] value)
	{
	  super(value);
	}
}
