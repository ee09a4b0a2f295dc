/*
 * Decodes and encodes a CertReqMsg SEQUENCE: a required CertRequest, then an optional
 * ProofOfPossession and an optional regInfo list. decode resets the fields, matches each part by
 * its tag in that order, and skips an optional part whose tag is absent. encode writes the present
 * parts last to first, so the output keeps the same order.
 */
package ru.ZalteVio.JCP.ASN.PKIXCRMF;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class CertReqMsg extends Asn1Type {
	public CertReqMsg() {
	}
	public CertReqMsg(CertRequest certReq) {
		this.certReq = certReq;
	}
	public CertReqMsg(CertRequest certReq,
					  ProofOfPossession pop,
					  CertReqMsg_regInfo regInfo) {
		this.certReq = certReq;
		this.pop = pop;
		this.regInfo = regInfo;
	}

	// Decode the ASN.1 CertReqMsg sequence.
	public void decode(Asn1BerDecodeBuffer buf,
					   boolean explicit,
					   int implTag)
	{
		try {
			int tlvByteCount;
			
			if (explicit) {
				tlvByteCount = matchTag(buf, Asn1Tag.SEQUENCE);
			} else {
				tlvByteCount = implTag;
			}
			
			// Without the reset, pop or regInfo from an earlier decode would survive when the new
			// input leaves them out.
			init();
			
			Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, tlvByteCount);
			IntHolder lenHolder = new IntHolder();
			
			// certReq: universal constructed SEQUENCE
			if (!context.matchElemTag((short) 0,
									  (short) 32,
									  16, lenHolder, false)) {
				throw new Asn1MissingRequiredException(buf);
			}
			certReq = new CertRequest();
			certReq.decode(buf, true, lenHolder.value);
			// Example: a body holding only the certReq SEQUENCE leaves pop and regInfo null; a tag
			// that matches none of the pop alternatives skips pop, and regInfo is tried next.
			if (!context.expired()) {
				Asn1Tag tag = buf.peekTag();
				// pop is a CHOICE of context-specific tags [0]..[3]
				if (tag.equals((short) 128, (short) 0, 0) ||
					tag.equals((short) 128, (short) 32, 1) ||
					tag.equals((short) 128, (short) 32, 2) ||
					tag.equals((short) 128, (short) 32, 3)) {
					pop = new ProofOfPossession();
					pop.decode(buf, true, lenHolder.value);
				}
			}
			// regInfo is the only universal SEQUENCE allowed after certReq, so a match here is
			// taken as regInfo.
			if (context.matchElemTag((short) 0,
									 (short) 32,
									 16, lenHolder, false)) {
				regInfo = new CertReqMsg_regInfo();
				regInfo.decode(buf, true, lenHolder.value);
			}
			if (!context.expired()) {
				Asn1Tag tag = buf.peekTag();
				// A second SEQUENCE after regInfo is out of order and fails; other trailing tags
				// are not checked.
				if (tag.equals((short) 0, (short) 32, 16)) {
					throw new Asn1SeqOrderException();
				}
			}
			
		} catch(Throwable e) {
			throw rethrow(e);
		}
	}

	// Encode the ASN.1 CertReqMsg sequence.
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	{
		int tlvByteCount = 0;

		if (regInfo != null) {
			tlvByteCount += regInfo.encode(buf, true);
		}
		if (pop != null) {
			tlvByteCount += pop.encode(buf, true);
		}

		// certReq has no null check and must be set before encoding.
		tlvByteCount += certReq.encode(buf, true);

		if (explicit) {
			tlvByteCount += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, tlvByteCount);
		}

		return tlvByteCount;
	}

	// Reset all fields.
	public void init() {
		this.certReq = null;
		this.pop = null;
		this.regInfo = null;
	}

	// Rethrows any throwable unchanged, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

	public CertRequest certReq;
	public ProofOfPossession pop;
	public CertReqMsg_regInfo regInfo;
}
