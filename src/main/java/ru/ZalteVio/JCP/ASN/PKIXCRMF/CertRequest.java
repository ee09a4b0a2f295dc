/*
 * Decodes and encodes a CertRequest SEQUENCE: a required INTEGER certReqId, a required
 * CertTemplate and optional Controls. Both CertTemplate and Controls arrive with the universal
 * SEQUENCE tag, so decode tells them apart by position: the first SEQUENCE after the INTEGER is
 * the template and a second one is the controls. encode writes controls, template and id in that
 * reverse order because the buffer fills from the end.
 */
package ru.ZalteVio.JCP.ASN.PKIXCRMF;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class CertRequest extends Asn1Type {
	public CertRequest() {
	}

	/**
	 * The long id is wrapped in a new Asn1Integer; controls stays null and is left out on encode.
	 */
	public CertRequest(long certReqId, CertTemplate certTemplate) {
		this.certReqId = new Asn1Integer(certReqId);
		this.certTemplate = certTemplate;
	}

	public CertRequest(long certReqId, CertTemplate certTemplate, Controls controls) {
		this.certReqId = new Asn1Integer(certReqId);
		this.certTemplate = certTemplate;
		this.controls = controls;
	}

	public CertRequest(Asn1Integer certReqId, CertTemplate certTemplate) {
		this.certReqId = certReqId;
		this.certTemplate = certTemplate;
	}

	public CertRequest(Asn1Integer certReqId, CertTemplate certTemplate, Controls controls) {
		this.certReqId = certReqId;
		this.certTemplate = certTemplate;
		this.controls = controls;
	}

	// Decode the ASN.1 CertRequest sequence.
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

			// Resetting first keeps controls from an earlier decode from surviving input that
			// omits it.
			init();

			Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, tlvByteCount);

			IntHolder lenHolder = new IntHolder();

			// certReqId: universal primitive INTEGER
			if (!context.matchElemTag((short) 0,
									  (short) 0,
									  2,
									  lenHolder, false )) {
				throw new Asn1MissingRequiredException(buf);
			}

			certReqId = new Asn1Integer();
			certReqId.decode(buf, true, lenHolder.value);

			// certTemplate and controls: universal constructed SEQUENCE
			if (!context.matchElemTag((short) 0,
									  (short) 32,
									  16, lenHolder, false)) {
				throw new Asn1MissingRequiredException(buf);
			}

			certTemplate = new CertTemplate();
			certTemplate.decode(buf, true, lenHolder.value);

			// Example: INTEGER, SEQUENCE, SEQUENCE decodes as id, template and controls, while
			// INTEGER, SEQUENCE alone decodes with controls null.
			if (context.matchElemTag((short) 0,
									 (short) 32,
									 16, lenHolder, false)) {
				controls = new Controls();
				controls.decode(buf, true, lenHolder.value);
			}

			// Any further INTEGER or SEQUENCE is rejected as out of order, so INTEGER, SEQUENCE,
			// SEQUENCE, SEQUENCE fails here; other trailing tags are not checked.
			if (!context.expired()) {
				Asn1Tag tag = buf.peekTag();
				if (tag.equals((short) 0,
							   (short) 0,
							   2) ||
					tag.equals((short) 0,
							   (short) 32,
							   16)) {
					throw new Asn1SeqOrderException();
				}
			}

		} catch(Throwable e) {
			throw rethrow(e);
		}
	}

	// Encode the ASN.1 CertRequest sequence.
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	{
		// Returns the number of bytes written, including the SEQUENCE header when explicit is
		// true.
		int tlvByteCount = 0;

		if (controls != null) {
			tlvByteCount += controls.encode(buf, true);
		}

		// certTemplate and certReqId have no null checks and must be set before encoding.
		tlvByteCount += certTemplate.encode(buf, true);

		tlvByteCount += certReqId.encode(buf, true);

		if (explicit) {
			tlvByteCount += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, tlvByteCount);
		}

		return tlvByteCount;
	}

	// Reset all fields.
	public void init() {
		this.certReqId = null;
		this.certTemplate = null;
		this.controls = null;
	}

	// Rethrows any throwable unchanged, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

	public Asn1Integer certReqId;
	public CertTemplate certTemplate;
	public Controls controls;
}
