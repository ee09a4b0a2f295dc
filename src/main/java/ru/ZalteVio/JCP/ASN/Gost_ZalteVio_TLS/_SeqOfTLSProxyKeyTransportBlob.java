/*
 * Holds the list of TLSProxyKeyTransportBlob values that fills the optional proxy field of
 * TLSGostKeyTransportBlob, and converts it to and from a BER SEQUENCE OF. decode collects elements
 * until the outer length is consumed. encode writes them last to first so the list keeps its order
 * in the output.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_TLS;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class _SeqOfTLSProxyKeyTransportBlob extends Asn1Type {

	public _SeqOfTLSProxyKeyTransportBlob() {

		// Stays null until assigned or decoded; encode needs a non-null array with no null
		// entries.
		elements = null;
	}

	public _SeqOfTLSProxyKeyTransportBlob(int size) {
		elements = new TLSProxyKeyTransportBlob[size];
	}

	public _SeqOfTLSProxyKeyTransportBlob(TLSProxyKeyTransportBlob[] elements) {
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
		// Each element reads its own SEQUENCE tag. A failure in any element propagates out and
		// leaves elements as it was before the call, since the array is assigned only after the
		// loop.
		while (!objctx.expired()) {
			TLSProxyKeyTransportBlob elem = new TLSProxyKeyTransportBlob();
			elem.decode(decodeBuffer, true, 0);
			temp_list.add(elem);
		}

		elements = new TLSProxyKeyTransportBlob[temp_list.size()];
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

	public TLSProxyKeyTransportBlob[] elements;
}
