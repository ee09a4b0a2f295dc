/*
 * Holds three algorithm identifiers, for hash, HMAC and PRF, and converts them to and from a BER
 * SEQUENCE through the asn1j runtime. decode reads the fields in the order hash, HMAC, PRF, and
 * each must be present as a universal constructed SEQUENCE. encode writes them in the reverse
 * order and then puts the outer header in front. The three public fields are the shared state:
 * decode clears them through init before filling them, and encode expects all three to be set.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_TLS;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

public class TLSGostExtensionHashHMACSelect extends Asn1Type {


	public TLSGostExtensionHashHMACSelect() {
	}


	public TLSGostExtensionHashHMACSelect(AlgorithmIdentifier hashAlgorithm,
			AlgorithmIdentifier hmacAlgorithm,
			AlgorithmIdentifier prfAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
		this.hmacAlgorithm = hmacAlgorithm;
		this.prfAlgorithm = prfAlgorithm;
	}


	@Override
	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit,
			int implicitLen) {
		try {
			int len;
			if (explicit) {
				// With explicit set, the outer SEQUENCE tag is consumed here and its length bounds
				// the fields; otherwise the caller has already read the tag and passes the content
				// length in implicitLen.
				len = matchTag(decodeBuffer, Asn1Tag.SEQUENCE);
			} else {
				len = implicitLen;
			}

			// Clearing first means a decode that throws partway leaves the fields it has not yet
			// reached null, rather than holding values from an earlier decode.
			init();
			Asn1BerDecodeContext com_solnero_asn1j_ctx = new Asn1BerDecodeContext(
					decodeBuffer, len);
			IntHolder com_solnero_asn1j_taglen = new IntHolder();
			short com_solnero_asn1j_taghi = 0;
			// Class 0 with form 32 and tag number 16 is a universal constructed SEQUENCE, the
			// encoding each AlgorithmIdentifier field must have.
			short com_solnero_asn1j_taglo = 32;

			if (!com_solnero_asn1j_ctx.matchElemTag(com_solnero_asn1j_taghi,
					com_solnero_asn1j_taglo, 16,
					com_solnero_asn1j_taglen, false)) {
				// A missing or differently tagged hash field aborts the whole decode; none of the
				// three fields is optional.
				throw new Asn1MissingRequiredException(decodeBuffer);
			}
			hashAlgorithm = new AlgorithmIdentifier();
			hashAlgorithm.decode(decodeBuffer, true,
					com_solnero_asn1j_taglen.value);

			com_solnero_asn1j_taghi = 0;
			com_solnero_asn1j_taglo = 32;

			if (!com_solnero_asn1j_ctx.matchElemTag(com_solnero_asn1j_taghi,
					com_solnero_asn1j_taglo, 16,
					com_solnero_asn1j_taglen, false)) {
				throw new Asn1MissingRequiredException(decodeBuffer);
			}
			hmacAlgorithm = new AlgorithmIdentifier();
			hmacAlgorithm.decode(decodeBuffer, true,
					com_solnero_asn1j_taglen.value);

			com_solnero_asn1j_taghi = 0;
			com_solnero_asn1j_taglo = 32;

			if (!com_solnero_asn1j_ctx.matchElemTag(com_solnero_asn1j_taghi,
					com_solnero_asn1j_taglo, 16,
					com_solnero_asn1j_taglen, false)) {
				throw new Asn1MissingRequiredException(decodeBuffer);
			}
			prfAlgorithm = new AlgorithmIdentifier();
			prfAlgorithm.decode(decodeBuffer,true, com_solnero_asn1j_taglen.value);

			// Content left after the PRF field is tolerated unless its next tag is another
			// SEQUENCE, which is reported as an ordering error.
			if (!com_solnero_asn1j_ctx.expired()) {
				Asn1Tag tag = decodeBuffer.peekTag();
				if (tag.equals((short) 0, (short) 32, 16)) {
					throw new Asn1SeqOrderException();
				}
			}
		} catch (Throwable e) {
			// rethrow never returns; it throws the caught object unchanged, so callers see the
			// runtime's original exception type, and the throw keyword only tells the compiler
			// that the branch ends.
			throw rethrow(e);
		}
	}


	@Override
	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) {
		int totallen = 0;

		// Fields go in last to first and the header after them, so the buffer fills from the end
		// toward the start. For example, contents of 12, 12 and 14 bytes give totallen 38, and a
		// one-byte tag with a short-form length adds 2 for a total of 40.
		totallen += prfAlgorithm.encode(encodeBuffer, true);
		totallen += hmacAlgorithm.encode(encodeBuffer, true);
		totallen += hashAlgorithm.encode(encodeBuffer, true);

		if (explicit) {
			totallen += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totallen);
		}

		return totallen;
	}


	/**
	 * Also clears a reused instance; after this call encode cannot run until all three fields are
	 * set again.
	 */
	public void init() {
		hashAlgorithm = null;
		hmacAlgorithm = null;
		prfAlgorithm = null;
	}

	// Rethrows any exception, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Public and assigned directly by callers or by decode; none may be null when encode runs.
	 */
	public AlgorithmIdentifier hashAlgorithm;
	public AlgorithmIdentifier hmacAlgorithm;
	public AlgorithmIdentifier prfAlgorithm;
}
