/*
 * Holds a BER SEQUENCE OF CrlValidatedID values as an array. The decoder reads entries until the
 * enclosing length runs out and builds a new array from them; the encoder writes entries in
 * reverse and then the SEQUENCE header over their total length.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Класс _SeqOfCrlValidatedID соответствует asn1-типу:
 * 
 * SEQUENCE OF CrlValidatedID
 * 
 */
public class _SeqOfCrlValidatedID extends Asn1Type {

	/**
	 * Null after the no-argument constructor and all-null after the int one; each slot must be set
	 * before encode.
	 */
	public CrlValidatedID[] elements;

	public _SeqOfCrlValidatedID() {
		elements = null;
	}

	public _SeqOfCrlValidatedID(int nelem) {
		elements = new CrlValidatedID[nelem];
	}

	public _SeqOfCrlValidatedID(CrlValidatedID[] elements) {
		this.elements = elements;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit,
			int explicitLen) {
		int len = (__explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : explicitLen);

		java.util.LinkedList iv_elements = new java.util.LinkedList();

		Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__b, len);
		while (!__c.expired()) {
			CrlValidatedID element = new CrlValidatedID();
			// With explicit true each entry matches its own tag and length, so 0 is passed.
			element.decode(__b, true, 0);
			iv_elements.add(element);
		}
		// The array is always rebuilt; empty content yields length 0.
		iv_elements.toArray(elements = new CrlValidatedID[iv_elements.size()]);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit) {
		int __ElemLen = 0;
		int __Len = 0;
		for (int i = elements.length - 1; i >= 0; i--) {
			__ElemLen = elements[i].encode(__b, true);
			__Len += __ElemLen;
		}
		if (__explicit)
			__Len += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __Len);
		return __Len;
	}
}
