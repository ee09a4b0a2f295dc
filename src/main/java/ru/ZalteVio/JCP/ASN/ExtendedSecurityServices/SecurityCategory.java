/*
 * Holds a SEQUENCE of an object identifier under implicit context tag [0] and an open-type value
 * wrapped in constructed context tag [1], and converts it to and from BER. decode clears both
 * fields, then requires them in that order. encode writes them back to front, adding the [1] and
 * [0] headers around each.
 */
package ru.ZalteVio.JCP.ASN.ExtendedSecurityServices;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class SecurityCategory extends Asn1Type {

	public Asn1ObjectIdentifier type;
	public Asn1OpenType value;

	public SecurityCategory() {
	}

	public SecurityCategory(Asn1ObjectIdentifier _type, Asn1OpenType _value) {
		this.type = _type;
		this.value = _value;
	}

	public SecurityCategory(int[] _type, Asn1OpenType _value) {
		this.type = new Asn1ObjectIdentifier(_type);
		this.value = _value;
	}

	public void decode(Asn1BerDecodeBuffer __p, boolean __hasTag, int __tlvByteCount)  {
		try {
			if (__hasTag)
				__tlvByteCount = matchTag(__p, Asn1Tag.SEQUENCE);
			init();
			Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__p, __tlvByteCount);
			IntHolder __tlv = new IntHolder();
			if (__c.matchElemTag((short)128, (short)0, 0, __tlv, true) == false)
				throw new Asn1MissingRequiredException(__p);
			type = new Asn1ObjectIdentifier();
			// The [0] tag replaces the OID's own tag, so it is decoded without a tag, using the
			// content length found by matchElemTag.
			type.decode(__p, false, __tlv.value);
			if (__c.matchElemTag((short)128, (short)32, 1, __tlv, true) == false)
				throw new Asn1MissingRequiredException(__p);
			value = new Asn1OpenType();
			// Inside [1] the value keeps its own full tag and length, so it is read as a complete
			// element with length 0.
			value.decode(__p, true, 0);
			// Leftover bytes fail only when they start with one of the two field tags.
			if (__c.expired() == false) {
				Asn1Tag __t = __p.peekTag();
				if (__t.equals((short)128, (short)0, 0) ||
					__t.equals((short)128, (short)32, 1))
					throw new Asn1SeqOrderException();
			}
		} catch (Throwable __e) {
			throw sneakyThrow(__e);
		}
	}

	public int encode(Asn1BerEncodeBuffer __p, boolean __hasTag) {
		int __totalBytes = 0;
		__totalBytes += value.encode(__p, true);
		__totalBytes += __p.encodeTagAndLength((short)128, (short)32, 1, __totalBytes);
		int __typeLen = type.encode(__p, false);
		__totalBytes += __typeLen;
		// The [0] header covers only the OID contents, hence __typeLen. For example, a 3-byte OID
		// gets header 80 03 and adds 5 bytes to the total.
		__totalBytes += __p.encodeTagAndLength((short)128, (short)0, 0, __typeLen);
		if (__hasTag)
			__totalBytes += __p.encodeTagAndLength(Asn1Tag.SEQUENCE, __totalBytes);
		return __totalBytes;
	}

	public void init() {
		type = null;
		value = null;
	}

	// Rethrows checked ASN.1 exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
