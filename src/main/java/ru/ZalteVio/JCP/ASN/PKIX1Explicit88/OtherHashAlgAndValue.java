/*
 * Holds a hash algorithm identifier and its hash bytes as one BER SEQUENCE, and converts it to and
 * from that form. decode reads the two components in a fixed order through a decode context
 * bounded by the sequence length. encode writes them last-first, so the outer header can be put in
 * front once their total length is known. init clears both fields at the start of each decode.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class OtherHashAlgAndValue extends Asn1Type {

	public AlgorithmIdentifier hashAlgorithm;
	public OtherHashValue      hashValue;

	public OtherHashAlgAndValue() {}

	public OtherHashAlgAndValue(AlgorithmIdentifier hashAlgorithm_,OtherHashValue hashValue_) {
		this.hashAlgorithm = hashAlgorithm_;
		this.hashValue = hashValue_;
	}

	public OtherHashAlgAndValue(AlgorithmIdentifier hashAlgorithm_, byte[] hashValue_) {
		this.hashAlgorithm = hashAlgorithm_;
		hashValue = new OtherHashValue(hashValue_);
	}

	public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen) {
		try {
			int explicitLen = implicitLen;
			Asn1Tag tag;
			IntHolder _len = new IntHolder();

			if (explicit) {
				// With explicit set, the outer SEQUENCE tag is matched here and its length bounds
				// the context; otherwise the caller has already read the header and passes its
				// length in implicitLen.
				explicitLen = matchTag(_b, Asn1Tag.SEQUENCE);
			}

			init();
			Asn1BerDecodeContext _bc;
			_bc = new Asn1BerDecodeContext(_b, explicitLen);

			/* Match SEQUENCE */

			if (!_bc.matchElemTag((short) 0, (short) 0x20, 0x10, _len, false)) {
				throw new Asn1MissingRequiredException(_b);
			}

			hashAlgorithm = new AlgorithmIdentifier();
			hashAlgorithm.decode(_b, true, _len.value);

			/* Match OCTET STRING */

			if (!_bc.matchElemTag((short) 0, (short) 0, 0x4, _len, false)) {
				throw new Asn1MissingRequiredException(_b);
			}

			hashValue = new OtherHashValue();
			hashValue.decode(_b, true, _len.value);

			/* No further known elements may follow in the SEQUENCE */

			if (!_bc.expired()) {
				tag = _b.peekTag();

				if (tag.equals((short) 0, (short) 0x20, 0x10) || tag.equals((short) 0, (short) 0, 0x4)) {
					throw new Asn1SeqOrderException();
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public int encode(Asn1BerEncodeBuffer _b, boolean explicit) {

		int _bytes, _total;

		_total = 0;
		// Components are encoded in reverse order because the buffer fills from the end. For
		// example, a 32-byte hash gives 34 bytes, a 12-byte identifier brings _total to 46, and
		// the explicit header adds 2 more, for 48.
		_bytes = hashValue.encode(_b, true);
		_total += _bytes;

		_bytes = hashAlgorithm.encode(_b, true);
		_total += _bytes;

		if (explicit) {
			_bytes = _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _total);
			_total += _bytes;
		}

		return _total;
	}

	public void init() {

		hashAlgorithm = null;
		hashValue = null;
	}

	/* Rethrows any throwable, checked ones included, without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// It never returns normally; the RuntimeException return type lets callers write throw, so
		// the compiler sees the catch branch end.
		throw (T) thrown;
	}

} // end of class
