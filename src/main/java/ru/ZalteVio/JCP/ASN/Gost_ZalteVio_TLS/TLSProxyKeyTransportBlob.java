/*
 * Pairs a GostR3410_KeyTransport with certificate bytes held in an OCTET STRING, and converts them
 * to and from a BER SEQUENCE. Both fields are required. decode reads the key blob as a universal
 * constructed SEQUENCE and then the certificate as a universal primitive OCTET STRING, and it
 * fails if either is absent. encode writes cert before keyBlob so that the key blob comes first in
 * the output.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_TLS;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.GostR3410_EncryptionSyntax.GostR3410_KeyTransport;

public class TLSProxyKeyTransportBlob extends Asn1Type {


	public TLSProxyKeyTransportBlob() {
	}


	public TLSProxyKeyTransportBlob(GostR3410_KeyTransport keyBlob,
			Asn1OctetString cert) {
		this.keyBlob = keyBlob;
		this.cert = cert;
	}


	/**
	 * Wraps the raw bytes in an Asn1OctetString so that callers can pass a certificate encoding
	 * directly.
	 */
	public TLSProxyKeyTransportBlob(GostR3410_KeyTransport keyBlob, byte [] cert) {
		this.keyBlob = keyBlob;
		this.cert = new Asn1OctetString(cert);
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
			// Form 0 with tag number 4 is a universal primitive OCTET STRING, the form expected
			// for cert.
			com_solnero_asn1j_taglo = 0;

			if (!com_solnero_asn1j_ctx.matchElemTag(com_solnero_asn1j_taghi,
					com_solnero_asn1j_taglo, 4,
					com_solnero_asn1j_taglen, false)) {
				throw new Asn1MissingRequiredException(decodeBuffer);
			}
			cert = new Asn1OctetString();
			cert.decode(decodeBuffer, true,
					com_solnero_asn1j_taglen.value);
			// After cert, a further SEQUENCE or OCTET STRING tag signals a repeated or misplaced
			// field and raises an ordering error; any other trailing tag is not checked here.
			if (!com_solnero_asn1j_ctx.expired()) {
				Asn1Tag com_solnero_asn1j_fulltag = decodeBuffer.peekTag();
				if (com_solnero_asn1j_fulltag.equals((short) 0,
						(short) 32, 16)
						|| com_solnero_asn1j_fulltag.equals(
								(short) 0, (short) 0,
								4)) {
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

		// Written before keyBlob because the buffer fills backward; both fields must be non-null
		// here.
		totallen += cert.encode(encodeBuffer, true);

		totallen += keyBlob.encode(encodeBuffer, true);

		if (explicit) {
			totallen += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totallen);
		}

		return totallen;
	}

	public void init() {
		keyBlob = null;
		cert = null;
	}

	// Rethrows any exception, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Set by decode or by the constructors; the default constructor leaves both null.
	 */
	public GostR3410_KeyTransport keyBlob;
	public Asn1OctetString cert;
}
