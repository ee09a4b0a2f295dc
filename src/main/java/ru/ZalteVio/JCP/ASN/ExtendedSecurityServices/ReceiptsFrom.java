/*
 * Represents a CHOICE between allOrFirstTier under context tag [0] and receiptList under
 * constructed context tag [1], with choiceID and element recording which one is set. decode picks
 * the alternative from the tag it reads and lets that alternative decode the content. encode does
 * the reverse, writing the content and then the tag that marks the alternative.
 */
package ru.ZalteVio.JCP.ASN.ExtendedSecurityServices;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class ReceiptsFrom extends Asn1Choice {

	public static final byte _ALLORFIRSTTIER = 1;
	public static final byte _RECEIPTLIST = 2;

	public ReceiptsFrom() {
	}

	public void decode(Asn1BerDecodeBuffer __p, boolean __hasTag, int __tlvByteCount)  {
		try {
			Asn1Tag __tag = FragmentStringUtils.markTag(__p, 8);
			// After this call the tag is known, and __tlvByteCount holds the content length,
			// overriding the value passed in.
			__tlvByteCount = __p.decodeTagAndLength(__tag);
			if (__tag.equals((short)128, (short)0, 0)) {
				setElement(_ALLORFIRSTTIER, new AllOrFirstTier());
			}
			else if (__tag.equals((short)128, (short)32, 1)) {
				setElement(_RECEIPTLIST, new _SeqOfGeneralNames());
			}
			else {
				throw new Asn1InvalidChoiceOptionException(__p, __tag);
			}
			// false tells the alternative not to look for its own tag, since the context tag has
			// already been consumed.
			element.decode(__p, false, __tlvByteCount);
		} catch (Throwable __e) {
			throw sneakyThrow(__e);
		}
	}

	public ReceiptsFrom(byte __type, Asn1Type __val) {
		setElement(__type, __val);
	}

	public int encode(Asn1BerEncodeBuffer __p, boolean __hasTag) {
		try {
			int __totalBytes = 0;
			int __tmp;
			switch (choiceID) {
			case _ALLORFIRSTTIER:
				__totalBytes += ((AllOrFirstTier)element).encode(__p, false);
				__tmp = __p.encodeTagAndLength((short)128, (short)0, 0, __totalBytes);
				__totalBytes += __tmp;
				break;
			case _RECEIPTLIST:
				__totalBytes += ((_SeqOfGeneralNames)element).encode(__p, false);
				__tmp = __p.encodeTagAndLength((short)128, (short)32, 1, __totalBytes);
				__totalBytes += __tmp;
				break;
			default:
				// Reached when no alternative has been set, so nothing is written.
				throw new Asn1InvalidChoiceOptionException();
			}
			return __totalBytes;
		} catch (Throwable __e) {
			throw sneakyThrow(__e);
		}
	}

	public String getElemName() {
		switch (choiceID) {
		case _ALLORFIRSTTIER:
			return "allOrFirstTier";
		case _RECEIPTLIST:
			return "receiptList";
		}
		// Any choiceID other than the two constants, such as that of an unset choice, maps here.
		return "UNDEFINED";
	}

	public void set_allOrFirstTier(AllOrFirstTier _val) {
		setElement(_ALLORFIRSTTIER, _val);
	}

	public void set_receiptList(_SeqOfGeneralNames _val) {
		setElement(_RECEIPTLIST, _val);
	}

	// Rethrows checked ASN.1 exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
