/*
 * Holds a GostR3410_KeyTransport value and an optional list of proxy key transport blobs, and
 * converts them to and from a BER SEQUENCE. decode requires the key blob as the first universal
 * constructed SEQUENCE, then takes a second SEQUENCE, if one follows, as the proxy list. encode
 * writes the proxy list, when present, before the key blob because the buffer fills from the end,
 * then adds the outer header. keyBlob must be set for encode, while proxyKeyBlobs may be null.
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

import ru.ZalteVio.JCP.ASN.GostR3410_EncryptionSyntax.GostR3410_KeyTransport;

public class TLSGostKeyTransportBlob extends Asn1Type {


	public TLSGostKeyTransportBlob() {
	}


	public TLSGostKeyTransportBlob(GostR3410_KeyTransport keyBlob) {
		this.keyBlob = keyBlob;
	}

	public TLSGostKeyTransportBlob(GostR3410_KeyTransport keyBlob,
			_SeqOfTLSProxyKeyTransportBlob proxyKeyBlobs) {
		this.keyBlob = keyBlob;
		this.proxyKeyBlobs = proxyKeyBlobs;
	}


	@Override
	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit,
			int implicitLen) {
		try {
			int len;
			if (explicit) {
				len = matchTag(decodeBuffer, Asn1Tag.SEQUENCE);
			} else {
				len = implicitLen;
			}

			// Both fields are nulled first, so a message without the proxy list leaves
			// proxyKeyBlobs null instead of carrying one over from an earlier decode.
			init();
			Asn1BerDecodeContext com_solnero_asn1j_ctx = new Asn1BerDecodeContext(
					decodeBuffer, len);
			IntHolder com_solnero_asn1j_taglen = new IntHolder();
			short com_solnero_asn1j_taghi = 0;
			short com_solnero_asn1j_taglo = 32;

			if (!com_solnero_asn1j_ctx.matchElemTag(com_solnero_asn1j_taghi,
					com_solnero_asn1j_taglo, 16,
					com_solnero_asn1j_taglen, false)) {
				throw new Asn1MissingRequiredException(decodeBuffer);
			}
			keyBlob = new GostR3410_KeyTransport();
			keyBlob.decode(decodeBuffer, true,
					com_solnero_asn1j_taglen.value);

			com_solnero_asn1j_taghi = 0;
			com_solnero_asn1j_taglo = 32;

			// Unlike the key blob, a missing proxy list is not an error; the field simply stays
			// null.
			if (com_solnero_asn1j_ctx.matchElemTag(com_solnero_asn1j_taghi,
					com_solnero_asn1j_taglo, 16,
					com_solnero_asn1j_taglen, false)) {
				proxyKeyBlobs = new _SeqOfTLSProxyKeyTransportBlob();
				proxyKeyBlobs.decode(decodeBuffer, true,
						com_solnero_asn1j_taglen.value);
			}
			// A further SEQUENCE after the proxy list means a repeated or misplaced field and
			// raises an ordering error; other trailing tags are left unread.
			if (!com_solnero_asn1j_ctx.expired()) {
				Asn1Tag tag = decodeBuffer.peekTag();
				if (tag.equals((short) 0, (short) 32, 16)) {
					throw new Asn1SeqOrderException();
				}
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}


	@Override
	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) {
		int totallen = 0;

		// The optional list is written only when set, and it goes in first so that it ends up
		// after the key blob in the finished encoding.
		if (proxyKeyBlobs != null) {
			totallen += proxyKeyBlobs.encode(encodeBuffer, true);
		}
		totallen += keyBlob.encode(encodeBuffer, true);

		if (explicit) {
			totallen += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totallen);
		}

		return totallen;
	}

	public void init() {
		keyBlob = null;
		proxyKeyBlobs = null;
	}

	// Rethrows any exception, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public GostR3410_KeyTransport keyBlob;
	public _SeqOfTLSProxyKeyTransportBlob proxyKeyBlobs;
}
