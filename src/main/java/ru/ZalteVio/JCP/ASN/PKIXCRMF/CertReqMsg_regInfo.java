/*
 * Decodes and encodes the regInfo list of a certificate request message: a SEQUENCE OF
 * AttributeTypeAndValue with at least one member. decode reads members until the enclosing length
 * is spent and then rejects an empty result. encode rejects an empty array first, then writes the
 * members last to first and adds the SEQUENCE header only when explicit is true. Failures pass
 * through rethrow unchanged.
 */
package ru.ZalteVio.JCP.ASN.PKIXCRMF;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AttributeTypeAndValue;

public class CertReqMsg_regInfo extends Asn1Type {
	public CertReqMsg_regInfo() {
		elements = null;
	}

	public CertReqMsg_regInfo(int len) {
		elements = new AttributeTypeAndValue[len];
	}

	public CertReqMsg_regInfo(AttributeTypeAndValue elements[]) {
		this.elements = elements;
	}

	// Decode the SEQUENCE OF element.
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implTag)
	{
		try {
			int implLen;

			if (explicit) {
				implLen = matchTag(buf, Asn1Tag.SEQUENCE);
			} else {
				// With explicit false the caller has already consumed the tag, and implTag carries
				// the content length.
				implLen = implTag;
			}

			java.util.LinkedList v = new java.util.LinkedList();

			Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, implLen);
			AttributeTypeAndValue element;

			while (!context.expired()) {
				element = new AttributeTypeAndValue();
				// Each member brings its own tag, hence explicit true and no length from outside.
				element.decode(buf, true, 0);
				v.add(element);
			}

			elements = new AttributeTypeAndValue[v.size()];
			v.toArray(elements);
			// The count is checked only after the loop, so an empty body decodes into a
			// zero-length array and then fails the size constraint.
			if(elements.length < 1) {
				throw new Asn1ConsVioException("elements.length",
											   elements.length);
			}
		} catch(Throwable e) {
			throw rethrow(e);
		}
	}

	// Encode the SEQUENCE OF element.
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	{
		try {
			int size = 0;

			// A null array fails here with a NullPointerException before any output; a zero-length
			// one fails the size constraint.
			if(elements.length < 1) {
				throw new Asn1ConsVioException("elements.length",
											   elements.length);
			}
			for (int i = elements.length - 1; i >= 0; i--) {
				size += elements[i].encode(buf, true);
			}
			if (explicit) {
				size += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
			}
			return size;
		} catch(Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable unchanged, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

	public AttributeTypeAndValue elements[];
}
