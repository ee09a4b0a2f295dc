/*
 * Decodes and encodes a two-way CHOICE whose alternatives are told apart by a context-specific
 * constructed tag: [0] for claimed attributes and [1] for certified attributes. decode reads the
 * outer tag, stores the matching alternative with setElement, and then lets that alternative
 * decode its own explicitly tagged content. encode writes the stored alternative and wraps it in
 * the tag that its choiceID maps to. The choiceID, set through setElement, is the state that both
 * directions share.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class SignerAttribute_element extends Asn1Choice {

    public static final byte _CLAIMEDATTRIBUTES = 1;
    public static final byte _CERTIFIEDATTRIBUTES = 2;
     
	public SignerAttribute_element() {
	}
 
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implictLen) {
		try {
			Asn1Tag tag = FragmentStringUtils.markTag(buffer, 8);
			// len is the length of the outer wrapper; because explicit is true, the chosen element
			// reads its own inner tag inside it.
			int len = buffer.decodeTagAndLength(tag);
			if (tag.equals((short)(128), (short)(32), 0)) {// [0] ClaimedAttributes
				setElement((byte) _CLAIMEDATTRIBUTES, new ClaimedAttributes());
			} else if (tag.equals((short)(128), (short)(32), 1)) { // [1] CertifiedAttributes
				setElement((byte) _CERTIFIEDATTRIBUTES, new CertifiedAttributes());
			} else {
				// Any other tag, including a universal one, matches neither alternative.
				throw new Asn1InvalidChoiceOptionException(buffer, tag);
			}
			element.decode(buffer, true, len);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
  	
	public SignerAttribute_element(byte which, Asn1Type what) {
		setElement(which, what);
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
		try {
			int elementLength, tagNum;
			switch (this.choiceID) {
			case _CLAIMEDATTRIBUTES:
				elementLength = ((ClaimedAttributes) getElement()).encode(buffer, true);
				tagNum = 0;
				break;
			case _CERTIFIEDATTRIBUTES:
				elementLength = ((CertifiedAttributes) getElement()).encode(buffer, true);
				tagNum = 1;
				break;
			default:
				// Any choiceID other than the two constants ends here, before anything is written
				// to the buffer.
				throw new Asn1InvalidChoiceOptionException();
			}
			// Class 128 plus the constructed bit 32 with tagNum 0 gives the identifier byte 0xA0,
			// so a claimed alternative comes out as A0, then its length, then its own encoding.
			elementLength += buffer.encodeTagAndLength((short)(128), (short)(32), tagNum, elementLength);
			return elementLength;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public String getElemName() {
		switch (this.choiceID) {
		case _CLAIMEDATTRIBUTES:
			return "claimedAttributes";
		case _CERTIFIEDATTRIBUTES:
			return "certifiedAttributes";
		}
		return "UNDEFINED";
	}

	public void set_certifiedAttributes(CertifiedAttributes element) {
		setElement((byte) _CERTIFIEDATTRIBUTES, element);
	}

	public void set_claimedAttributes(ClaimedAttributes element) {
		setElement((byte) _CLAIMEDATTRIBUTES, element);
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
