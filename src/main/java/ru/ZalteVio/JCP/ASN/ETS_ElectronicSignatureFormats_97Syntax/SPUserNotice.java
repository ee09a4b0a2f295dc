/*
 * Decodes and encodes a BER sequence that holds an optional notice reference followed by an
 * optional display text. decode clears both fields with init, then reads each component only when
 * the next tag fits it, so an absent component stays null. encode writes whichever fields are
 * non-null and returns the number of bytes it added. Failures pass through rethrow, so checked
 * ASN.1 exceptions escape without being declared.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class SPUserNotice extends Asn1Type {

    public NoticeReference noticeRef;
    public DisplayText explicitText;
    
	public SPUserNotice() {
		
	}

	public SPUserNotice (NoticeReference _noticeRef, DisplayText _explicitText) {
		
		noticeRef = _noticeRef;
		explicitText = _explicitText;
		
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implictLen) {
		
		try {
			int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implictLen;
			init();
			Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
			IntHolder lenHolder = new IntHolder();
			// Universal constructed tag 16 marks a SEQUENCE, and at this position only noticeRef
			// can have that shape.
			if (context.matchElemTag((short) 0, (short) 32, 0x10, lenHolder, false)) {
				noticeRef = new NoticeReference();
				noticeRef.decode(buffer, true, lenHolder.value);
			}
			if (!context.expired()) {
				final Asn1Tag peekTag = buffer.peekTag();
				// Universal tags 12, 26 and 30 are UTF8String, VisibleString and BMPString; any
				// other tag leaves explicitText null.
				if (peekTag.equals((short) 0, (short) 0, 0x0c)
						|| peekTag.equals((short) 0, (short) 0, 0x1a)
						|| peekTag.equals((short) 0, (short) 0, 0x1e)) {
					explicitText = new DisplayText();
					explicitText.decode(buffer, true, lenHolder.value);
				}
			}
			// A SEQUENCE still waiting after the text would mean the reference came second, which
			// the component order forbids.
			if (!context.expired()) {
				if (buffer.peekTag().equals((short) 0, (short) 32, 0x10)) {
					throw new Asn1SeqOrderException();
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
		
		int elementLength = 0;
		// The text is written before the reference, the reverse of the order decode reads them, as
		// the buffer is filled from its end.
		if (this.explicitText != null) {
			elementLength = this.explicitText.encode(buffer, true);
		}
		if (this.noticeRef != null) {
			elementLength += this.noticeRef.encode(buffer, true);
		} 
		if (explicit) {
			elementLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, elementLength);
		}

		return elementLength;
	}
	
	public void init() {
		noticeRef = null;
		explicitText = null;
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
