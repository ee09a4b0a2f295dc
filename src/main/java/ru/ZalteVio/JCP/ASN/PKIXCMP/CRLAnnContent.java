/*
 * Decodes and encodes a BER SEQUENCE OF certificate lists held as a plain array, with no limit on
 * the count, so an empty sequence yields an empty array.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.CertificateList;

public class CRLAnnContent extends Asn1Type {

//*** Members ***

	public CertificateList[] elements;


//*** Constructors ***

	public CRLAnnContent() {
		elements = null;
	}

	public CRLAnnContent(int sizes) {
		elements = new CertificateList[sizes];
	}

	public CRLAnnContent(CertificateList[] elements) {
		this.elements = elements;
	}


	/**
	 * Decode this Asn1 type.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer buf,
			boolean explicit, 
			int implicitLen) {
		int implicitLen_ = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;

		LinkedList decodedElements = new LinkedList();
		Object elem2;
		Asn1BerDecodeContext seqOfContext = new Asn1BerDecodeContext(buf, implicitLen_);

		// Each element is decoded with explicit set, so it reads its own tag and length. The loop
		// stops once the bytes given by the outer length are used up.
		while (! seqOfContext.expired()) {
			elem2 = new CertificateList();
			((CertificateList) elem2).decode(buf, true, 0);
			decodedElements.add(elem2);
		}

		// The collected list is copied into a new array, which replaces any earlier contents.
		elements = new CertificateList[decodedElements.size()];
		decodedElements.toArray(elements);
	}


	/**
	 * Encode this Asn1 type.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
		int xLen = 0;
		int sublen = 0;

		// Elements are written from last to first because the buffer fills from the end, and this
		// keeps their original order in the output. A null array or a null entry fails here.
		for (int i = elements.length - 1; i >= 0; i--) {
			sublen = elements[i].encode(buf, true);
			xLen += sublen;
		}
		if (explicit) {
			xLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, xLen);
		}

		return xLen;
	}

}
