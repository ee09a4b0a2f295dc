/*
 * Holds a SEQUENCE OF signer attribute choices with no limit on size. decode collects entries
 * until the enclosing length is consumed. encode writes the entries in reverse index order and,
 * when asked, prefixes the SEQUENCE tag and the total length.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class SignerAttribute extends Asn1Type {

    public SignerAttribute_element[] elements;

	public SignerAttribute() {
		elements = null;
	}
    
	public SignerAttribute(int elements) {
		this.elements = new SignerAttribute_element[elements];
	}

	public SignerAttribute(SignerAttribute_element[] elements) {
		this.elements = elements;
	}
	
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implictLen) {
		
		int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implictLen;
		LinkedList list = new LinkedList();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		while (!context.expired()) {
			SignerAttribute_element element = new SignerAttribute_element();
			element.decode(buffer, true, 0);
			list.add(element);
		}
		// An empty body gives a zero-length array rather than null, so later encode calls still
		// see a valid array.
		this.elements = new SignerAttribute_element[list.size()];
		list.toArray(this.elements);
	}
	
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
		
		int elementsLength = 0;
		for (int i = this.elements.length - 1; i >= 0; i--) {
			elementsLength += this.elements[i].encode(buffer, true);
		}
		// With an empty array, only the tag and a zero length are written when explicit is set,
		// and 0 is returned when it is not.
		if (explicit) {
			elementsLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					elementsLength);
		}

		return elementsLength;
	}
}
