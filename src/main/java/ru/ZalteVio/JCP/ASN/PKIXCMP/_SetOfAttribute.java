/*
 * Decodes and encodes a BER SET OF Attribute held in the public elements array, and puts the
 * members in sorted order when encoding. decode reads members until the enclosing length is spent.
 * encode first encodes each member on its own to get its bytes, sorts those byte strings, and then
 * writes them into the caller's buffer.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.Arrays;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Attribute;

public class _SetOfAttribute extends Asn1Type{
	public _SetOfAttribute() {
		elements = null;
	}

	public _SetOfAttribute(int len) {
		elements = new Attribute[len];
	}

	public _SetOfAttribute(Attribute elements[]) {
		this.elements = elements;
	}

	// Decode the SET OF element.
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implTag)
	{
		int implLen;

		if (explicit) {
			implLen = matchTag(buf, Asn1Tag.SET);
		} else {
			implLen = implTag;
		}
		
		java.util.LinkedList v = new java.util.LinkedList();
		
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, implLen);
		Attribute element;
		
		while (!context.expired()) {
			element = new Attribute();
			element.decode(buf, true, 0);
			v.add(element);
		}
		
		elements = new Attribute[v.size()];
		v.toArray(elements);
	}

	// Encode the SET OF element.
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	{
		int size = 0;
		// A separate DER buffer gives each member's complete encoding as a standalone byte array
		// for sorting, and reset after each copy keeps one member per copy.
		Asn1BerEncodeBuffer rest = new Asn1DerEncodeBuffer();
		Asn1OctetString v[] = new Asn1OctetString[elements.length];
		
		for (int i = elements.length - 1; i >= 0; i--) {
			size += elements[i].encode(rest, true);
			v[i] = new Asn1OctetString(rest.getMsgCopy());
			rest.reset();
		}
		// The sort follows Asn1OctetString's natural ordering, and the reverse loop below writes
		// v[0] last, so it comes first in the output.
		Arrays.sort(v);
		for(int i = elements.length - 1; i >= 0; i--) {
			// With explicit false only the raw member bytes are written, with no OCTET STRING
			// header; size already counts these bytes from the first loop.
			v[i].encode(buf, false);
		}
		if (explicit) {
			size += buf.encodeTagAndLength(Asn1Tag.SET, size);
		}
		return size;
	}

	public Attribute elements[];
}
