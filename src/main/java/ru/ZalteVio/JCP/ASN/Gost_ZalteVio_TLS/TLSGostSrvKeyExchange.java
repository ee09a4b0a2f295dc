/*
 * Carries a list of octet strings as a BER SEQUENCE OF. decode reads OCTET STRING elements until
 * the outer length is used up. encode writes them last to first and then the header, so their
 * order is kept.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_TLS;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

/**
 * TLS-блок серверного обмена ключами: последовательность октетных строк.
 */
public class TLSGostSrvKeyExchange extends Asn1Type {

	public TLSGostSrvKeyExchange() {

		// elements starts null and must be set before encode, which reads its length.
		elements = null;
	}

	public TLSGostSrvKeyExchange(int size) {
		elements = new Asn1OctetString[size];
	}

	public TLSGostSrvKeyExchange(Asn1OctetString[] elements) {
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
		// Each element is decoded with explicit true and implicitLen 0, so it reads its own tag
		// and length; an empty sequence gives a zero-length array.
		while (!objctx.expired()) {
			Asn1OctetString elem = new Asn1OctetString();
			elem.decode(decodeBuffer, true, 0);
			temp_list.add(elem);
		}

		elements = new Asn1OctetString[temp_list.size()];
		temp_list.toArray(elements);

	}


	@Override
	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) {
		int totallen = 0;
		// Reverse iteration suits a buffer that grows toward the front: with two strings a then b,
		// b is written first and a lands before it.
		for (int objidx = elements.length - 1; objidx >= 0; --objidx) {
			totallen += elements[objidx].encode(encodeBuffer, true);
		}

		if (explicit) {
			totallen += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totallen);
		}

		return totallen;
	}

	public Asn1OctetString[] elements;
}
