/*
 * Encodes and decodes in BER a SEQUENCE of a required header and body, an optional protection bit
 * string under context tag [0] and an optional certificate list under context tag [1]. decode
 * clears every field through init and fills them in that order, rejecting a missing header or
 * body; encode walks the parts in reverse. Each part handles its own bytes through its type's
 * encode or decode, and checked failures escape unwrapped through rethrow.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

public class PKIMessage extends com.solnero.asn1j.runtime.Asn1Type
{
	public PKIHeader header;
	public PKIBody body;
	public PKIProtection protection;
	public PKIMessage_extraCerts extraCerts;

	public PKIMessage()
	{
	}

	public PKIMessage(PKIHeader header, PKIBody body)
	{
		this.header = header;
		this.body = body;
	}

	public PKIMessage(PKIHeader header, PKIBody body, PKIProtection protection, PKIMessage_extraCerts extraCerts)
	{
		this.header = header;
		this.body = body;
		this.protection = protection;
		this.extraCerts = extraCerts;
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
		  	else seql = implLen;
		  	// Clearing first stops an optional part left from an earlier decode of a reused object
		  	// from surviving when the new input omits it.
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

				if (seqxt.expired())
					throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);

			// Decode body
				tag = buffer.peekTag();
			  // The body is recognised by its outer tag alone: any context-specific constructed
			  // tag [0] through [23] is accepted, and anything else counts as a missing body.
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
					  this.body = new PKIBody ();
					  this.body.decode(buffer, true, lenh.value);
					}
					else
					  throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);

				if (seqxt.matchElemTag((short)0x80, (short)0x20, 0, lenh, true))
				{
				  this.protection = new PKIProtection ();
				  this.protection.decode(buffer, true, lenh.value);
				}

				if (seqxt.matchElemTag((short)0x80, (short)0x20, 1, lenh, false))
				{
				  this.extraCerts = new PKIMessage_extraCerts();
				  this.extraCerts.decode(buffer, true, lenh.value);
				}

				// Leftover content starting with a tag this sequence already handled means a
				// repeated or misordered element; other trailing tags are not rejected here.
				if (!seqxt.expired() && ((tag = buffer.peekTag()).equals((short)0, (short)32, 16) ||
				  tag.equals((short)0x80, (short)0x20, 0) ||
				  tag.equals((short)0x80, (short)0x20, 1)))
					throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
		  } catch (Throwable caught) {
			  throw rethrow(caught);
		  }
	    }

		@Override
		public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean explicit) {
		  	// Parts go last to first, each tag after its content, so the buffer fills from the end
		  	// toward the start; the running total counts every byte written.
		  	int encodeLength = 0;
		
		  	if (extraCerts != null) {
			    encodeLength += extraCerts.encode(buffer, true);
		  	}
		
		  	if (protection != null) {
			    int protectionLength = protection.encode(buffer, true);
			    encodeLength += protectionLength;
			    // protection gets its explicit [0] tag here: if protection.encode wrote 5 bytes,
			    // the short-form tag and length add 2 more, so 7 is added in all.
			    encodeLength += buffer.encodeTagAndLength((short)0x80,
					(short)0x20, 0, protectionLength);
		  	}
		
			  // header and body have no null check, so both must be set before encoding.
			  encodeLength += body.encode(buffer, true);
		
			  encodeLength += header.encode(buffer, true);
		
		  	if (explicit) {
				encodeLength += buffer.encodeTagAndLength(
		    	com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, encodeLength);
		  	}
		
		  	return encodeLength;
		}

			public void init()
				{
				header = null;
				body = null;
				protection = null;
				extraCerts = null;
    	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// Erasure turns the cast into a no-op, so the caught exception is thrown as is, checked or
		// not; the return type only lets callers write throw rethrow(...) as an ending statement.
		throw (T) thrown;
	}

}
