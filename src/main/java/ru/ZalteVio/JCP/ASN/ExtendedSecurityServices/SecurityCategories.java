/*
 * Holds a SET OF SecurityCategory with 1 to 64 entries and converts it to and from BER. Decoding
 * keeps entries in the order they arrive. Encoding writes them in sorted order of their separately
 * DER-encoded bytes, so the output order does not depend on the array order.
 */
package ru.ZalteVio.JCP.ASN.ExtendedSecurityServices;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.Arrays;
import java.util.LinkedList;

public class SecurityCategories extends Asn1Type {

	public SecurityCategory[] elements;

	public SecurityCategories() {
		elements = null;
	}

	public SecurityCategories(int __size) {
		elements = new SecurityCategory[__size];
	}

	public SecurityCategories(SecurityCategory[] elements) {
		this.elements = elements;
	}

	public void decode(Asn1BerDecodeBuffer __p, boolean __hasTag, int __tlvByteCount)  {
		try {
			LinkedList __v;

			if (__hasTag)
				__tlvByteCount = matchTag(__p, Asn1Tag.SET);
			__v = new LinkedList();
			Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__p, __tlvByteCount);
			while (__c.expired() == false) {
				SecurityCategory __v2 = new SecurityCategory();
				// Each entry carries its own SEQUENCE tag, so the length argument is 0.
				__v2.decode(__p, true, 0);
				__v.add(__v2); 
			}
			elements = new SecurityCategory [__v.size()];
			__v.toArray(elements);
			if ((elements.length < 1) || (elements.length > 64))
				throw new Asn1ConsVioException("elements.length", elements.length);
		} catch (Throwable __e) {
			throw sneakyThrow(__e);
		}
	}

	public int encode(Asn1BerEncodeBuffer __p, boolean __hasTag) {
		try {
			int __totalBytes = 0;
			if ((elements.length < 1) || (elements.length > 64))
				throw new Asn1ConsVioException("elements.length", elements.length);
			Asn1OctetString[] _sorted;
			// Scratch buffer: each entry is encoded alone, copied out, then reset so that the next
			// copy holds only that entry.
			Asn1BerEncodeBuffer _buf = new Asn1DerEncodeBuffer();
			_sorted = new Asn1OctetString[elements.length];
			for (int _i=elements.length-1; _i>=0; _i--) {
				// The byte count comes from this pass; the later writes to __p repeat the same
				// bytes and so add nothing new to the total.
				__totalBytes += elements[_i].encode(_buf, true);
				byte[] _bytes = _buf.getMsgCopy();
				_sorted[_i] = new Asn1OctetString(_bytes);
				_buf.reset();
			}
			Arrays.sort(_sorted);
			for (int _i=elements.length-1; _i>=0; _i--)
				_sorted[_i].encode(__p, false);
			if (__hasTag)
				__totalBytes += __p.encodeTagAndLength(Asn1Tag.SET, __totalBytes);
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
