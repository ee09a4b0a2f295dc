/*
 * Holds a SEQUENCE OF GeneralNames limited to 1 to 16 entries and converts it to and from BER,
 * checking the count after decoding and before encoding.
 */
package ru.ZalteVio.JCP.ASN.ExtendedSecurityServices;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralNames;

public class ReceiptRequest_receiptsTo extends Asn1Type {

	public GeneralNames[] elements;

	public ReceiptRequest_receiptsTo() {
		elements = null;
	}

	public ReceiptRequest_receiptsTo(int __size) {
		elements = new GeneralNames[__size];
	}

	public ReceiptRequest_receiptsTo(GeneralNames[] elements) {
		this.elements = elements;
	}

	public void decode(Asn1BerDecodeBuffer __p, boolean __hasTag, int __tlvByteCount)  {
		try {
			LinkedList __v;

			if (__hasTag)
				__tlvByteCount = matchTag(__p, Asn1Tag.SEQUENCE);
			__v = new LinkedList();
			Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__p, __tlvByteCount);
			while (__c.expired() == false) {
				GeneralNames __v2 = new GeneralNames();
				// Each entry reads its own tag and length, so the length argument is 0; the loop
				// stops when the enclosing content length is used up.
				__v2.decode(__p, true, 0);
				__v.add(__v2); 
			}
			elements = new GeneralNames [__v.size()];
			__v.toArray(elements);
			// The count is checked only once all entries are read, so an empty SEQUENCE or a 17th
			// entry surfaces as Asn1ConsVioException carrying the actual count.
			if ((elements.length < 1) || (elements.length > 16))
				throw new Asn1ConsVioException("elements.length", elements.length);
		} catch (Throwable __e) {
			throw sneakyThrow(__e);
		}
	}

	public int encode(Asn1BerEncodeBuffer __p, boolean __hasTag) {
		try {
			int __totalBytes = 0;
			if ((elements.length < 1) || (elements.length > 16))
				throw new Asn1ConsVioException("elements.length", elements.length);
			// Entries go in from the last index down because the buffer prepends, which leaves
			// elements[0] first in the output.
			for (int __i=elements.length-1; __i>=0; __i--)
				__totalBytes += elements[__i].encode(__p, true);
			if (__hasTag)
				__totalBytes += __p.encodeTagAndLength(Asn1Tag.SEQUENCE, __totalBytes);
			return __totalBytes;
		} catch (Throwable __e) {
			throw sneakyThrow(__e);
		}
	}

	// Rethrows checked ASN.1 exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
