/*
 * Represents a BER SEQUENCE OF INTEGER as an array of Asn1Integer, decoding until the sequence's
 * content is used up and encoding in reverse so that array order is kept in the output.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

public class POPODecKeyRespContent extends com.solnero.asn1j.runtime.Asn1Type
{

	public com.solnero.asn1j.runtime.Asn1Integer[] elements;

	public POPODecKeyRespContent()
	{
	  this.elements = null;
	}

	public POPODecKeyRespContent(int n)
	{
	  this.elements = new com.solnero.asn1j.runtime.Asn1Integer[n];
	}

	public POPODecKeyRespContent(com.solnero.asn1j.runtime.Asn1Integer[] elements)
	{
	  this.elements = elements;
	}

	@Override
	public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean explicit, int implLen)
	 {
		int seql;
		java.util.List l = new java.util.LinkedList();

	  	// With explicit false the caller has read the SEQUENCE tag and implLen is the content
	  	// length; for three small integers of 3 bytes each (tag, length, one value byte) implLen
	  	// is 9 and the loop runs three times.
	  	if (explicit)
	  	{
			seql = matchTag(buffer, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
	  	}
	  	else
			seql = implLen;

	  com.solnero.asn1j.runtime.Asn1BerDecodeContext seqxt =
		new com.solnero.asn1j.runtime.Asn1BerDecodeContext(buffer, seql);

	  while (!seqxt.expired())
		{
			com.solnero.asn1j.runtime.Asn1Integer elm = new com.solnero.asn1j.runtime.Asn1Integer();
			elm.decode(buffer, true, 0);
			l.add(elm);
		}
	  this.elements = new com.solnero.asn1j.runtime.Asn1Integer[l.size()];
	  this.elements = (com.solnero.asn1j.runtime.Asn1Integer [])l.toArray(this.elements);
	}

	@Override
	public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean explicit)
	 {
		int encodeLength = 0;

 		for (int i = this.elements.length - 1; i >= 0; i--)
		{
			encodeLength += this.elements[i].encode(buffer, true);
		}

		if (explicit)
		{
			encodeLength += buffer.encodeTagAndLength(
			  com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, encodeLength);
		}

	  return encodeLength;
	}
}
