/*
 * Holds a list of hash, HMAC and PRF selections and converts it to and from a BER SEQUENCE OF.
 * Each element is decoded as a TLSGostExtensionHashHMACSelect until the enclosing length runs out.
 * Elements are encoded in reverse so that the output keeps the original order.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_TLS;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class TLSGostExtensionHashHMACSelectClient extends Asn1Type {

	public TLSGostExtensionHashHMACSelectClient() {

		// Left null here, so elements must be assigned or decoded before encode, which reads
		// elements.length.
		elements = null;
	}

	/**
	 * Every slot starts null and must be filled before encode.
	 */
	public TLSGostExtensionHashHMACSelectClient(int size) {
		elements = new TLSGostExtensionHashHMACSelect[size];
	}


	public TLSGostExtensionHashHMACSelectClient(
			TLSGostExtensionHashHMACSelect[] elements) {
		this.elements = elements;
	}


	@Override
	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit,
			int implicitLen) {

		int len;
		if (explicit) {
			len = matchTag(decodeBuffer, Asn1Tag.SEQUENCE);
		} else {
			len = implicitLen;
		}

		LinkedList temp_list = new LinkedList();

		Asn1BerDecodeContext objctx = new Asn1BerDecodeContext(decodeBuffer,
				len);
		// The loop stops exactly when the len bytes are consumed. Empty content yields a
		// zero-length array, and a malformed element throws before anything is stored in elements.
		while (!objctx.expired()) {
			TLSGostExtensionHashHMACSelect elem = new TLSGostExtensionHashHMACSelect();
			elem.decode(decodeBuffer, true, 0);
			temp_list.add(elem);
		}

		elements = new TLSGostExtensionHashHMACSelect[temp_list.size()];
		temp_list.toArray(elements);

	}


	@Override
	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) {
		int totallen = 0;
		for (int objidx = elements.length - 1; objidx >= 0; --objidx) {
			totallen += elements[objidx].encode(encodeBuffer, true);
		}

		if (explicit) {
			totallen += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totallen);
		}

		return totallen;
	}

	public TLSGostExtensionHashHMACSelect[] elements;
}
