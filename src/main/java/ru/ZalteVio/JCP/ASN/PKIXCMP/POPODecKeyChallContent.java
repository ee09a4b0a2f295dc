/*
 * Represents a BER SEQUENCE OF Challenge as an array; decode reads challenges until the sequence's
 * content ends and encode writes them last to first so they come out in array order.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

public class POPODecKeyChallContent extends com.solnero.asn1j.runtime.Asn1Type
{

	public Challenge[] elements;

	public POPODecKeyChallContent()
	{
		this.elements = null;
	}

	public POPODecKeyChallContent(int n)
	{
		this.elements = new Challenge[n];
	}

	public POPODecKeyChallContent(Challenge[] elements)
	{
		this.elements = elements;
	}

	@Override
	public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean explicit, int implLen)
	 {
		int seql;
		java.util.List l = new java.util.LinkedList();

  		if (explicit)
		{
			seql = matchTag(buffer, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
		}
		else
			seql = implLen;

		com.solnero.asn1j.runtime.Asn1BerDecodeContext seqxt =
		    new com.solnero.asn1j.runtime.Asn1BerDecodeContext(buffer, seql);

		// No minimum count is enforced, so an empty sequence decodes to a zero-length array;
		// encode then needs elements non-null and writes at most the SEQUENCE header.
		while (!seqxt.expired())
		{
			Challenge elm = new Challenge();
			elm.decode(buffer, true, 0);
			l.add(elm);
		}
		this.elements = new Challenge[l.size()];
		this.elements = (Challenge [])l.toArray(this.elements);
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
