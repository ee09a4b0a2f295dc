/*
 * Holds a BER SEQUENCE OF CertificateList values as an array. Decoding keeps reading lists until
 * the enclosing length is consumed and replaces the array with what it read; encoding emits the
 * elements from last to first and then the SEQUENCE header covering their summed length.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.CertificateList;

/**
 * Класс _SeqOfCertificateList соответствует asn1-типу:
 * 
 * SEQUENCE OF CertificateList
 * 
 */
public class _SeqOfCertificateList extends Asn1Type {

	/**
	 * Starts null with the no-argument constructor and as nulls with the int constructor; encode
	 * needs every slot filled.
	 */
	public CertificateList[] elements;

	public _SeqOfCertificateList() {
		elements = null;
	}

	public _SeqOfCertificateList(int nelem) {
		elements = new CertificateList[nelem];
	}

	public _SeqOfCertificateList(CertificateList[] elements) {
		this.elements = elements;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit,
			int explicitLen) {
		int len = (__explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : explicitLen);

		java.util.LinkedList iv_elements = new java.util.LinkedList();

		Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__b, len);
		while (!__c.expired()) {
			CertificateList element = new CertificateList();
			// Each list is decoded with explicit true, so it matches its own tag; the 0 length is
			// not used for its size.
			element.decode(__b, true, 0);
			iv_elements.add(element);
		}
		// A fresh array always replaces elements; with no content it has length 0.
		iv_elements.toArray(elements = new CertificateList[iv_elements.size()]);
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
