/*
 * Holds a list of certificates as a BER SEQUENCE OF Certificate, optionally wrapped in the context
 * tag [1] kept in TAG. decode collects certificates until the sequence's content runs out and
 * encode writes them back in reverse, and both reject a list with no certificates.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Certificate;

public class PKIMessage_extraCerts extends com.solnero.asn1j.runtime.Asn1Type
{

	public static final com.solnero.asn1j.runtime.Asn1Tag TAG = new com.solnero.asn1j.runtime.Asn1Tag(
	(short)0x80,
	(short)0x20, 
	0x1);
	public Certificate elements[];

	public PKIMessage_extraCerts()
	{
		this.elements = null;
	}

	public PKIMessage_extraCerts(int n)
	{
		this.elements = new Certificate[n];
	}

	public PKIMessage_extraCerts(Certificate elements[])
	{
	  this.elements = elements;
	}

	@Override
	public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean explicit, int implLen)
	 {
	  try {
	  	int seql;
		java.util.List l = new java.util.LinkedList();
	  	if (explicit)
	  	{
				matchTag(buffer, PKIMessage_extraCerts.TAG);
	  	}
	  	// The SEQUENCE tag is read whatever explicit says, so implLen is never used; the length
	  	// returned here bounds the loop below.
	  	seql = matchTag(buffer, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
	  	com.solnero.asn1j.runtime.Asn1BerDecodeContext seqxt =
			new com.solnero.asn1j.runtime.Asn1BerDecodeContext(buffer, seql);

			while (!seqxt.expired())
			{
				Certificate elm = new Certificate();
				elm.decode(buffer, true, 0);
				l.add(elm);
			}
			// toArray fills the presized array in list order, so element 0 is the first
			// certificate read.
			this.elements = new Certificate[l.size()];
			this.elements = (Certificate [])l.toArray(this.elements);
			if ( this.elements.length < 1)
			throw new com.solnero.asn1j.runtime.Asn1ConsVioException("elements.length",this.elements.length);
	  } catch (Throwable caught) {
		  throw rethrow(caught);
	  }
	}

	@Override
	public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean explicit)
	 {
	  try {
	  	int encodeLength = 0;
		if ( this.elements.length < 1)
				throw new com.solnero.asn1j.runtime.Asn1ConsVioException("elements.length",this.elements.length);
			// Encoding from the last element back leaves the first certificate first in the
			// output, since the buffer fills from the end.
			for (int i = this.elements.length - 1; i >= 0; i--)
			{
		    	encodeLength += this.elements[i].encode(buffer, true);
			}

		  encodeLength += buffer.encodeTagAndLength(
		  	com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, encodeLength);

		if (explicit)
		{
		    encodeLength += buffer.encodeTagAndLength(
				PKIMessage_extraCerts.TAG, encodeLength);
		}

		  	return encodeLength;
	  } catch (Throwable caught) {
		  throw rethrow(caught);
	  }
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
