/*
 * Encodes and decodes a SEQUENCE of just a header and a body, the same two leading parts
 * PKIMessage reads, with the same tag rules for each. decode clears both fields through init,
 * requires both parts and rejects a second header; encode writes the body before the header
 * because the buffer fills backward. Checked decoding errors leave through rethrow unwrapped.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

public class ProtectedPart extends com.solnero.asn1j.runtime.Asn1Type
{
	public PKIHeader header;
	public PKIBody body;

	public ProtectedPart()
	{
	}

	public ProtectedPart(PKIHeader header, PKIBody body)
	{
		this.header = header;
		this.body = body;
	}

	@Override
	public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean explicit, int implLen)
		 {
	  try {
		int seql;
		com.solnero.asn1j.runtime.Asn1Tag tag;
		com.solnero.asn1j.runtime.IntHolder lenh = new com.solnero.asn1j.runtime.IntHolder();

		if (explicit)
			seql = matchTag(buffer, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
		else 
			seql = implLen;
		init();

		com.solnero.asn1j.runtime.Asn1BerDecodeContext seqxt =
		new com.solnero.asn1j.runtime.Asn1BerDecodeContext(buffer, seql);

// Decode header
		if (seqxt.matchElemTag((short)0, (short)32, 16, lenh, false))
		{
			this.header = new PKIHeader ();
			this.header.decode(buffer, true, lenh.value);
		}
		else
			throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);

		// Reaching the end of the content here means the body is absent.
		if (seqxt.expired())
			throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);

// Decode body
		tag = buffer.peekTag();
		// Any context-specific constructed tag [0] through [23] starts the body; any other tag,
		// such as a universal SEQUENCE, is reported as a missing body.
		if (tag.equals((short)0x80, (short)0x20, 0) ||
		tag.equals((short)0x80, (short)0x20, 1) ||
		tag.equals((short)0x80, (short)0x20, 2) ||
		tag.equals((short)0x80, (short)0x20, 3) ||
		tag.equals((short)0x80, (short)0x20, 4) ||
		tag.equals((short)0x80, (short)0x20, 5) ||
		tag.equals((short)0x80, (short)0x20, 6) ||
		tag.equals((short)0x80, (short)0x20, 7) ||
		tag.equals((short)0x80, (short)0x20, 8) ||
		tag.equals((short)0x80, (short)0x20, 9) ||
		tag.equals((short)0x80, (short)0x20, 10) ||
		tag.equals((short)0x80, (short)0x20, 11) ||
		tag.equals((short)0x80, (short)0x20, 12) ||
		tag.equals((short)0x80, (short)0x20, 13) ||
		tag.equals((short)0x80, (short)0x20, 14) ||
		tag.equals((short)0x80, (short)0x20, 15) ||
		tag.equals((short)0x80, (short)0x20, 16) ||
		tag.equals((short)0x80, (short)0x20, 17) ||
		tag.equals((short)0x80, (short)0x20, 18) ||
		tag.equals((short)0x80, (short)0x20, 19) ||
		tag.equals((short)0x80, (short)0x20, 20) ||
		tag.equals((short)0x80, (short)0x20, 21) ||
		tag.equals((short)0x80, (short)0x20, 22) ||
		tag.equals((short)0x80, (short)0x20, 23))
		{
			body = new PKIBody ();
			body.decode(buffer, true, lenh.value);
		}
		else
			throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);

		// Only a trailing header-style SEQUENCE counts as misordered; content with any other tag
		// after the body is left unread.
		if (!seqxt.expired() && ((tag = buffer.peekTag()).equals((short)0, (short)32, 16)))
			throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
	  } catch (Throwable caught) {
		  throw rethrow(caught);
	  }
	}


	@Override
	public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean explicit)
	 {
		int encodeLength = 0;

		// Both fields must be set before encoding; header and body are written without null
		// checks.
		encodeLength += body.encode(buffer, true);

		encodeLength += header.encode(buffer, true);

		if (explicit) {
			encodeLength += buffer.encodeTagAndLength(
					com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, encodeLength);
		}

		return encodeLength;
	}

	public void init()	{
		header = null;
		body = null;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
