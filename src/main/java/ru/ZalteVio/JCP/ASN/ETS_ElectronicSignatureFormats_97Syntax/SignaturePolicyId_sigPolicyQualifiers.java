/*
 * Holds a SEQUENCE OF qualifier entries that must contain at least one element. decode reads
 * entries until the enclosing length is used up and then turns them into an array. encode writes
 * the entries and adds the SEQUENCE header when asked. Both directions enforce the minimum size of
 * one by throwing Asn1ConsVioException.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class SignaturePolicyId_sigPolicyQualifiers extends Asn1Type {

    public SigPolicyQualifierInfo[] elements;

	public SignaturePolicyId_sigPolicyQualifiers() {
		elements = null;
	}
    
	/**
	 * Allocates an array of the given size whose slots are null until the caller fills them.
	 */
	public SignaturePolicyId_sigPolicyQualifiers(int sigPolicyQualifiers) {
		elements = new SigPolicyQualifierInfo[sigPolicyQualifiers];
	}

	public SignaturePolicyId_sigPolicyQualifiers(SigPolicyQualifierInfo[] elements) {
		this.elements = elements;
	}
	
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implictLen) {
		
		try {
			int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implictLen;
			LinkedList list = new LinkedList();
			Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
			while (!context.expired()) {
				SigPolicyQualifierInfo element = new SigPolicyQualifierInfo();
				// Decoding with explicit set makes each entry read its own tag and length.
				element.decode(buffer, true, 0);
				list.add(element);
			}
			elements = new SigPolicyQualifierInfo[list.size()];
			list.toArray(elements);
			// An empty body, such as a content length of zero, yields a zero-length array, and
			// this check rejects it.
			if (1 > elements.length) {
				throw new Asn1ConsVioException("elements.length", elements.length);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
		
		try {
			int elementsLength = 0;
			if (1 > this.elements.length) {
				throw new Asn1ConsVioException("elements.length", this.elements.length);
			}
			// Entries are encoded last to first so that, with the buffer filled from its end, they
			// appear in index order in the output.
			for (int i = this.elements.length - 1; i >= 0; i--) {
				elementsLength += this.elements[i].encode(buffer, true);
			}
			if (explicit) {
				elementsLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
						elementsLength);
			}

			return elementsLength;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
