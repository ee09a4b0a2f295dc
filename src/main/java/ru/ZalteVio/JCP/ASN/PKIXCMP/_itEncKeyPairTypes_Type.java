/*
 * Decodes and encodes a BER SEQUENCE OF AlgorithmIdentifier kept in the public elements array.
 * decode gathers the entries into a list until the enclosing length is used up, then turns the
 * list into an array. encode writes the entries last to first, since the buffer grows from the
 * end, and adds the SEQUENCE header only when explicit is true.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

public class _itEncKeyPairTypes_Type extends Asn1Type{
	public _itEncKeyPairTypes_Type() {
		elements = null;
	}

	public _itEncKeyPairTypes_Type(int len) {
		elements = new AlgorithmIdentifier[len];
	}

	public _itEncKeyPairTypes_Type(AlgorithmIdentifier elements[]) {
		this.elements = elements;
	}

	// Decode the SEQUENCE OF element.
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implTag)
	{
		int implLen;

		if (explicit) {
			implLen = matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			implLen = implTag;
		}

		java.util.LinkedList v = new java.util.LinkedList();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, implLen);
		AlgorithmIdentifier element;

		while (!context.expired()) {
			element = new AlgorithmIdentifier();
			// Each entry carries its own tag, so explicit is true and no outside length is passed.
			element.decode(buf, true, 0);
			v.add(element);
		}

		elements = new AlgorithmIdentifier[v.size()];
		v.toArray(elements);
	}

	// Encode the SEQUENCE OF element.
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	{
		int size = 0;

		// The reverse loop keeps elements[0] first in the output; elements must not be null, and
		// an empty array encodes to no content bytes.
		for (int i = elements.length - 1; i >= 0; i--) {
			size += elements[i].encode(buf, true);
		}
		if (explicit) {
			size += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		}
		return size;
	}

	public AlgorithmIdentifier elements[];
}
