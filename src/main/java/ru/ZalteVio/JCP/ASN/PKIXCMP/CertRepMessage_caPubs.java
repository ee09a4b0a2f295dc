/*
 * Converts a non-empty list of certificates to and from BER, wrapped as a [1] tag around a
 * universal SEQUENCE OF. Both decode and encode reject a list with no elements, since at least one
 * certificate is required.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Certificate;

public class CertRepMessage_caPubs extends Asn1Type {

//*** Members ***

	public Certificate[] elements;


//*** Constructors ***

	public CertRepMessage_caPubs() {
		elements = null;
	}

	public CertRepMessage_caPubs(int sizes) {
		elements = new Certificate[sizes];
	}

	public CertRepMessage_caPubs(Certificate[] elements) {
		this.elements = elements;
	}


	/**
	 * Decode this Asn1 type.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer buf,
			boolean explicit, 
			int implicitLen) {
		try {
			int implicitLen_ = (explicit) ? matchTag(buf, TAG) : implicitLen;
			// The inner SEQUENCE header is always read here, and its length bounds the loop that
			// reads the elements.
			implicitLen_ = matchTag(buf, Asn1Tag.SEQUENCE);

			LinkedList decodedElements = new LinkedList();
			Object elem2;
			Asn1BerDecodeContext seqOfContext = new Asn1BerDecodeContext(buf, implicitLen_);

			while (! seqOfContext.expired()) {
				elem2 = new Certificate();
				((Certificate) elem2).decode(buf, true, 0);
				decodedElements.add(elem2);
			}

			elements = new Certificate[decodedElements.size()];
			decodedElements.toArray(elements);
			// A SEQUENCE with no certificates is decoded in full and then rejected with
			// Asn1ConsVioException carrying the length 0.
			if (elements.length < 1) {
				throw new Asn1ConsVioException("elements.length", elements.length);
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

		try{
			if (elements.length < 1) {
				throw new Asn1ConsVioException("elements.length", elements.length);
			}
			for (int i = elements.length - 1; i >= 0; i--) {
				sublen = elements[i].encode(buf, true);
				xLen += sublen;
			}
			// The SEQUENCE header is always written, but the [1] wrapper only when explicit is
			// set, and its length covers the header just added. For example, 500 bytes of content
			// plus a 4-byte SEQUENCE header give the [1] tag a length of 504.
			sublen = buf.encodeTagAndLength(Asn1Tag.SEQUENCE, xLen);
			xLen += sublen;
			if (explicit) {
				xLen += buf.encodeTagAndLength(TAG, xLen);
			}

			return xLen;
		}
		catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Context-specific class (128), constructed form (32), number 1: this is the same [1] tag that
	 * CertRepMessage matches for caPubs.
	 */
	public static final Asn1Tag TAG = new Asn1Tag(
		(short) 128, (short) 32, 1);

}
