/*
 * Decodes and encodes a SEQUENCE OF CertReqMsg that must hold at least one element. decode reads
 * messages until the enclosing length runs out and only then checks the count. encode checks the
 * count before writing anything, then writes the messages last to first and adds the SEQUENCE
 * header when explicit is true. Errors on either side leave through rethrow unchanged.
 */
package ru.ZalteVio.JCP.ASN.PKIXCRMF;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class CertReqMessages extends Asn1Type {
	public CertReqMessages() {
		elements = null;
	}

	public CertReqMessages(int len) {
		elements = new CertReqMsg[len];
	}

	public CertReqMessages(CertReqMsg elements[]) {
		this.elements = elements;
	}

	// Decode the SEQUENCE OF element.
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implTag)
	{
		try {
			int implLen;

			if (explicit) {
				implLen = matchTag(buf, Asn1Tag.SEQUENCE);
			} else {
				implLen = implTag;
			}

			java.util.LinkedList v = new java.util.LinkedList();

			Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, implLen);
			CertReqMsg element;

			while (!context.expired()) {
				element = new CertReqMsg();
				element.decode(buf, true, 0);
				v.add(element);
			}

			elements = new CertReqMsg[v.size()];
			v.toArray(elements);
			// An empty SEQUENCE still decodes into a zero-length array, which is then rejected
			// with a constraint violation that reports the length 0.
			if(elements.length < 1) {
				throw new Asn1ConsVioException("elements.length",
											   elements.length);
			}
		} catch(Throwable e) {
			throw rethrow(e);
		}
	}

	// Encode the SEQUENCE OF element.
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	{
		try {
			int size = 0;

			// Checking before the loop means an empty array fails before any bytes reach buf.
			if(elements.length < 1) {
				throw new Asn1ConsVioException("elements.length",
											   elements.length);
			}
			for (int i = elements.length - 1; i >= 0; i--) {
				size += elements[i].encode(buf, true);
			}
			if (explicit) {
				size += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
			}
			return size;
		} catch(Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable unchanged, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

	public CertReqMsg elements[];
}
