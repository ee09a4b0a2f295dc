/*
 * AlgorithmIdentifier subtype for signature algorithms that adds no fields or logic. Every
 * constructor forwards to the matching base constructor, which takes the algorithm either as an
 * object identifier or as an int array, with optional parameters.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

public class SignatureAlgorithmIdentifier extends AlgorithmIdentifier
{
	public SignatureAlgorithmIdentifier(Asn1ObjectIdentifier id)
	{
		super(id);
	}

	public SignatureAlgorithmIdentifier(Asn1ObjectIdentifier id,
	    Asn1OpenType parameters)
	{
		super(id, parameters);
	}

	public SignatureAlgorithmIdentifier(int algorithm[])
	{
		super(algorithm);
	}

	public SignatureAlgorithmIdentifier(int algorithm[], Asn1Type value)
	{
		super(algorithm, value);
	}

	public SignatureAlgorithmIdentifier()
	{
	}
}
