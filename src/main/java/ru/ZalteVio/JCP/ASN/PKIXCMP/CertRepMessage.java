/*
 * Converts a message body to and from BER: an optional [1]-tagged list of certificates followed by
 * a required sequence of responses. decode looks for the [1] tag first and skips caPubs when it is
 * absent, then requires the response SEQUENCE. encode writes response before caPubs, because the
 * buffer fills from the end.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class CertRepMessage extends Asn1Type {

//*** Members ***

	public CertRepMessage_caPubs caPubs;	// OPTIONAL
	/**
	 * This field is required, and encode dereferences it without a null check.
	 */
	public _SeqOfCertResponse response;


//*** Constructors ***

	public CertRepMessage() {
	}

	public CertRepMessage(CertRepMessage_caPubs caPubs, _SeqOfCertResponse response) {
		this.caPubs = caPubs;
		this.response = response;
	}

	public CertRepMessage(_SeqOfCertResponse response) {
		this.response = response;
	}


	/**
	 * Decode this Asn1 type.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer buf,
			boolean explicit, 
			int implicitLen) {
		try {
			int implicitLen_ = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;

			init();

			boolean reqdField;
			IntHolder tmpLen = new IntHolder();
			Asn1BerDecodeContext seqContext =
				new Asn1BerDecodeContext(buf, implicitLen_);

			// caPubs [1] SEQUENCE OF Certificate OPTIONAL
			reqdField = seqContext.matchElemTag(
				(short)0x80, (short)0x20, 1, tmpLen, false);
			// Class 0x80 with flag 0x20 is a context-specific constructed tag, so this matches
			// [1]. When it is absent, nothing is consumed and the same bytes are tested for
			// response.
			if (reqdField) {
				caPubs = new CertRepMessage_caPubs();
				caPubs.decode(buf, true, tmpLen.value);
			}

			// response SEQUENCE OF CertResponse
			reqdField = seqContext.matchElemTag(
				(short)0, (short)0x20, 0x10, tmpLen, false);
			if (reqdField) {
				response = new _SeqOfCertResponse();
				response.decode(buf, true, tmpLen.value);
			}
			else {
				throw new Asn1MissingRequiredException(buf);
			}

			// If bytes remain and the next tag belongs to either field, that field has been
			// repeated or placed out of order, and an order error is thrown.
			if (!seqContext.expired()) {
				Asn1Tag term = buf.peekTag();
				if (term.equals((short)0x80, (short)0x20, 1) ||
						term.equals((short)0, (short)0x20, 0x10))
					throw new Asn1SeqOrderException();
			}
		}
		catch (Throwable e) {
			throw rethrow(e);
		}
	}


	/**
	 * Encode this Asn1 type.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
		int xLen = 0;
		int sublen = 0;

		sublen = response.encode(buf, true);
		xLen += sublen;
		// A null caPubs is simply left out, in line with its optional handling in decode.
		if (caPubs != null) {
			sublen = caPubs.encode(buf, true);
			xLen += sublen;
		}
		if (explicit) {
			xLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, xLen);
		}

		return xLen;
	}

	/**
	 * Initialize members of this Asn1 Type.
	 */
	public void init()
	{
		caPubs = null;
		response = null;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
