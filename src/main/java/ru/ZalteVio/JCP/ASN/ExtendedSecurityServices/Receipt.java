/*
 * Holds a SEQUENCE of four required fields (a version, a content type, a content identifier and an
 * octet string) and converts it to and from BER. decode reads the fields in a fixed order,
 * checking each against its universal tag first, and rejects a repeat of any of those tags after
 * the last field. encode writes the fields back to front into a buffer that grows toward its
 * start, so the SEQUENCE header comes last. init clears the fields at the start of each decode.
 */
package ru.ZalteVio.JCP.ASN.ExtendedSecurityServices;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax.ContentType;

public class Receipt extends Asn1Type {

	public ESSVersion version;
	public ContentType contentType;
	public ContentIdentifier signedContentIdentifier;
	public Asn1OctetString originatorSignatureValue;

	public Receipt() {
	}

	public Receipt(	ESSVersion version,
					ContentType contentType,
					ContentIdentifier signedContentIdentifier,
					Asn1OctetString originatorSignatureValue) {
		this.version = version;
		this.contentType = contentType;
		this.signedContentIdentifier = signedContentIdentifier;
		this.originatorSignatureValue = originatorSignatureValue;
	}

	public Receipt(	long _version,
					int[] _contentType,
					byte[] _signedContentIdentifier,
					byte[] _originatorSignatureValue) {
		this.version = new ESSVersion(_version);
		this.contentType = new ContentType(_contentType);
		this.signedContentIdentifier = new ContentIdentifier(_signedContentIdentifier);
		this.originatorSignatureValue = new Asn1OctetString(_originatorSignatureValue);
	}

	public void decode(Asn1BerDecodeBuffer __p, boolean __hasTag, int __tlvByteCount)  {
		try {
			// With __hasTag false, the caller has already consumed the SEQUENCE header and passes
			// its content length in __tlvByteCount.
			if (__hasTag)
				__tlvByteCount = matchTag(__p, Asn1Tag.SEQUENCE);
			init();
			Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__p, __tlvByteCount);
			IntHolder __tlv = new IntHolder();
			// Tags 2, 6 and 4 are the universal INTEGER, OBJECT IDENTIFIER and OCTET STRING tags;
			// a field that is absent or out of place fails with Asn1MissingRequiredException.
			if (__c.matchElemTag((short)0, (short)0, 2, __tlv, false) == false)
				throw new Asn1MissingRequiredException(__p);
			version = new ESSVersion();
			version.decode(__p, true, __tlv.value);
			if (__c.matchElemTag((short)0, (short)0, 6, __tlv, false) == false)
				throw new Asn1MissingRequiredException(__p);
			contentType = new ContentType();
			contentType.decode(__p, true, __tlv.value);
			if (__c.matchElemTag((short)0, (short)0, 4, __tlv, false) == false)
				throw new Asn1MissingRequiredException(__p);
			signedContentIdentifier = new ContentIdentifier();
			signedContentIdentifier.decode(__p, true, __tlv.value);
			if (__c.matchElemTag((short)0, (short)0, 4, __tlv, false) == false)
				throw new Asn1MissingRequiredException(__p);
			originatorSignatureValue = new Asn1OctetString();
			originatorSignatureValue.decode(__p, true, __tlv.value);
			// Bytes left inside the SEQUENCE are rejected only if the next tag repeats a field
			// tag; any other trailing element is left unread.
			if (__c.expired() == false) {
				Asn1Tag __t = __p.peekTag();
				if (__t.equals((short)0, (short)0, 2) ||
					__t.equals((short)0, (short)0, 6) ||
					__t.equals((short)0, (short)0, 4))
					throw new Asn1SeqOrderException();
			}
		} catch (Throwable __e) {
			throw sneakyThrow(__e);
		}
	}

	public int encode(Asn1BerEncodeBuffer __p, boolean __hasTag) {
		int __totalBytes = 0;
		// The fields go in reverse order because each encode prepends. For example, contents
		// totalling 40 bytes get a two-byte header 30 28, and the method returns 42.
		__totalBytes += originatorSignatureValue.encode(__p, true);
		__totalBytes += signedContentIdentifier.encode(__p, true);
		__totalBytes += contentType.encode(__p, true);
		__totalBytes += version.encode(__p, true);
		if (__hasTag)
			__totalBytes += __p.encodeTagAndLength(Asn1Tag.SEQUENCE, __totalBytes);
		return __totalBytes;
	}

	public void init() {
		version = null;
		contentType = null;
		signedContentIdentifier = null;
		originatorSignatureValue = null;
	}

	// Rethrows checked ASN.1 exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The declared return type lets callers write throw sneakyThrow(e); the method itself
		// never returns.
		throw (T) thrown;
	}

}
