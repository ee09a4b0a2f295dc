/*
 * Decodes and encodes a BER SEQUENCE OF CertResponse held in the public elements array. decode
 * reads elements into a list until the enclosing length is used up, then stores them as an array.
 * encode writes the elements last to first, because the encode buffer fills from the end, and adds
 * the SEQUENCE tag and length only when explicit is true.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class _SeqOfCertResponse extends Asn1Type{
	public _SeqOfCertResponse() {
		elements = null;
	}

	public _SeqOfCertResponse(int len) {
		elements = new CertResponse[len];
	}

	public _SeqOfCertResponse(CertResponse elements[]) {
		this.elements = elements;
	}

	// Decode the SEQUENCE OF element.
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implTag)
	{
		int implLen;

		if (explicit) {
			implLen = matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			// When explicit is false the caller has already read the tag, and implTag is taken as
			// the content length.
			implLen = implTag;
		}

		java.util.LinkedList v = new java.util.LinkedList();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, implLen);
		CertResponse element;

		while (!context.expired()) {
			element = new CertResponse();
			element.decode(buf, true, 0);
			v.add(element);
		}

		elements = new CertResponse[v.size()];
		v.toArray(elements);
	}

	// Encode the SEQUENCE OF element.
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	{
		int size = 0;

		// Going backwards puts elements[0] first in the finished output; elements must be
		// non-null, and an empty array gives zero content bytes.
		for (int i = elements.length - 1; i >= 0; i--) {
			size += elements[i].encode(buf, true);
		}
		if (explicit) {
			size += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		}
		return size;
	}

	public CertResponse[] elements;
}
