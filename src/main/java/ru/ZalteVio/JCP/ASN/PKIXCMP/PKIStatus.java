/*
 * Represents a status code as an ASN.1 INTEGER with named constants 0 to 6 for the known codes;
 * encode and decode only defer to the integer base type.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

public class PKIStatus extends com.solnero.asn1j.runtime.Asn1Integer
{

	/**
	 * The constants are not checked, so any decoded integer is kept as is.
	 */
	public static final int granted = 0;
	public static final int grantedWithMods = 1;
	public static final int rejection = 2;
	public static final int waiting = 3;
	public static final int revocationWarning = 4;
	public static final int revocationNotification = 5;
	public static final int keyUpdateWarning = 6;

	public PKIStatus()
	{
	}

	public PKIStatus(long value)
	{
		super(value);
	}

	@Override
	public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean explicit, int implLen)
	 {
	  super.decode(buffer, explicit, implLen);
	}

	@Override
	public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean explicit)
	 {
	  	return super.encode(buffer, explicit);
    }
}
