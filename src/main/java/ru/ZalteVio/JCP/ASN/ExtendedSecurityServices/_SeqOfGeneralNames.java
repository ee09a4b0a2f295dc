/*
 * Holds a SEQUENCE OF GeneralNames with no limit on the count, used by ReceiptsFrom as its
 * receiptList alternative, and converts it to and from BER.
 */
package ru.ZalteVio.JCP.ASN.ExtendedSecurityServices;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralNames;

public class _SeqOfGeneralNames extends Asn1Type {

	public GeneralNames[] elements;

	public _SeqOfGeneralNames() {
		elements = null;
	}

	public _SeqOfGeneralNames(int __size) {
		elements = new GeneralNames[__size];
	}

	public _SeqOfGeneralNames(GeneralNames[] elements) {
		this.elements = elements;
	}

	public void decode(Asn1BerDecodeBuffer __p, boolean __hasTag, int __tlvByteCount)  {
		LinkedList __v;

		if (__hasTag)
			__tlvByteCount = matchTag(__p, Asn1Tag.SEQUENCE);
		__v = new LinkedList();
		Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__p, __tlvByteCount);
		while (__c.expired() == false) {
			GeneralNames __v2 = new GeneralNames();
			// Each entry reads its own tag, so 0 is passed as the length.
			__v2.decode(__p, true, 0);
			__v.add(__v2); 
		}
		elements = new GeneralNames [__v.size()];
		// Unlike ReceiptRequest_receiptsTo there is no count check, so empty content yields a
		// zero-length array.
		__v.toArray(elements);
	}

	public int encode(Asn1BerEncodeBuffer __p, boolean __hasTag) {
		int __totalBytes = 0;
		// Encoding from the last index down leaves elements[0] first; an empty array with __hasTag
		// true produces just the two-byte header 30 00.
		for (int __i=elements.length-1; __i>=0; __i--)
			__totalBytes += elements[__i].encode(__p, true);
		if (__hasTag)
			__totalBytes += __p.encodeTagAndLength(Asn1Tag.SEQUENCE, __totalBytes);
		return __totalBytes;
	}

}
