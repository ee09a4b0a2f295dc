/*
 * Encodes and decodes a SEQUENCE of a required status integer, an optional free-text SEQUENCE and
 * an optional failure-info bit string, told apart purely by universal tag. The long-taking
 * constructors wrap the value in a new PKIStatus; decode clears the fields through init before
 * filling them, and encode writes the fields last to first.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import ru.ZalteVio.JCP.ASN.CPPKIXCMP.PKIFreeText;

public class PKIStatusInfo extends com.solnero.asn1j.runtime.Asn1Type
{
	public PKIStatus status;
	public PKIFreeText statusString;
	public PKIFailureInfo failInfo;

	public PKIStatusInfo()
	{
	}

	public PKIStatusInfo(long value)
	{
		status = new PKIStatus(value);
	}

	public PKIStatusInfo(long value, PKIFreeText statusString, PKIFailureInfo failInfo)
	{
		status = new PKIStatus(value);
		this.statusString = statusString;
		this.failInfo = failInfo;
	}

	public PKIStatusInfo(PKIStatus status)
	{
		this.status = status;
	}

	public PKIStatusInfo(PKIStatus status, PKIFreeText statusString, PKIFailureInfo failInfo)
	{
		this.status = status;
		this.statusString = statusString;
		this.failInfo = failInfo;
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
			init();

			com.solnero.asn1j.runtime.Asn1BerDecodeContext seqxt =
		new com.solnero.asn1j.runtime.Asn1BerDecodeContext(buffer, seql);

// Decode status
		if (seqxt.matchElemTag((short)0, (short)0, 2, lenh, false))
		{
			this.status = new PKIStatus();
			this.status.decode(buffer, true, lenh.value);
		}
		else throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);

// Decode statusString
		if (seqxt.matchElemTag((short)0, (short)0x20, 0x10, lenh, false))
		{
			this.statusString = new PKIFreeText();
			this.statusString.decode(buffer, true, lenh.value);
		}

// Decode failInfo
		if (seqxt.matchElemTag((short)0, (short)0, 3, lenh, false))
		{
			this.failInfo = new PKIFailureInfo();
			this.failInfo.decode(buffer, true, lenh.value);
		}

		// A further status, text or failure-info tag after the fields already read means a
		// repeated or misordered element.
		if (!seqxt.expired() && ((tag = buffer.peekTag()).equals((short)0, (short)0, 2) ||
			tag.equals((short)0, (short)0x20, 0x10) || tag.equals((short)0, (short)0, 3)))
		throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
	  } catch (Throwable caught) {
		  throw rethrow(caught);
	  }
	}

	@Override
 	public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean explicit)
 	{
	  int encodeLength = 0;

	  if (failInfo != null) {
		encodeLength += failInfo.encode(buffer, true);
	  }

	  if (statusString != null) {
		encodeLength += statusString.encode(buffer, true);
	  }

	  // status is required; encoding with it null throws a NullPointerException.
	  encodeLength += status.encode(buffer, true);

	  if (explicit) {
		encodeLength += buffer.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE,
		  encodeLength);
	  }

	  return encodeLength;
	}


	public void init()
	{
		status = null;
		statusString = null;
		failInfo = null;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
