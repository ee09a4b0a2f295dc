/*
 * Holds three certificates in a fixed order and converts them to and from a BER SEQUENCE in which
 * all three are required. decode clears the fields, then matches each certificate's SEQUENCE tag
 * in turn and throws on the first one that is missing. encode writes them in reverse order,
 * because the buffer is filled from the end.
 */
package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Certificate;

public class CAKeyUpdAnnContent extends Asn1Type {

//*** Members ***

	public Certificate oldWithNew;
	public Certificate newWithOld;
	public Certificate newWithNew;


//*** Constructors ***

	public CAKeyUpdAnnContent() {
	}

	public CAKeyUpdAnnContent(Certificate oldWithNew, Certificate newWithOld, Certificate newWithNew) {
		this.oldWithNew = oldWithNew;
		this.newWithOld = newWithOld;
		this.newWithNew = newWithNew;
	}


	/**
	 * Decode this Asn1 type.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer buf,
			boolean explicit, 
			int implicitLen) {
		try {
			// With explicit set, the outer SEQUENCE tag is read here and its length is used.
			// Otherwise the caller has already read that tag and passes the length in.
			int implicitLen_ = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;

			// Clearing first means a failed decode leaves the later certificates null instead of
			// holding values from an earlier decode.
			init();

			boolean reqdField;
			IntHolder tmpLen = new IntHolder();
			Asn1BerDecodeContext seqContext =
				new Asn1BerDecodeContext(buf, implicitLen_);

			// oldWithNew Certificate
			reqdField = seqContext.matchElemTag(
				(short)0, (short)0x20, 0x10, tmpLen, false);
			// Class 0, constructed flag 0x20 and number 0x10 make a universal SEQUENCE tag, which
			// is the outer tag of each Certificate.
			if (reqdField) {
				oldWithNew = new Certificate();
				oldWithNew.decode(buf, true, tmpLen.value);
			}
			else {
				throw new Asn1MissingRequiredException(buf);
			}

			// newWithOld Certificate
			reqdField = seqContext.matchElemTag(
				(short)0, (short)0x20, 0x10, tmpLen, false);
			if (reqdField) {
				newWithOld = new Certificate();
				newWithOld.decode(buf, true, tmpLen.value);
			}
			else {
				throw new Asn1MissingRequiredException(buf);
			}

			// newWithNew Certificate
			reqdField = seqContext.matchElemTag(
				(short)0, (short)0x20, 0x10, tmpLen, false);
			if (reqdField) {
				newWithNew = new Certificate();
				newWithNew.decode(buf, true, tmpLen.value);
			}
			else {
				throw new Asn1MissingRequiredException(buf);
			}

			// If bytes remain and the next one starts another SEQUENCE, it is reported as an order
			// error. Other trailing tags are not checked here.
			if (!seqContext.expired()) {
				Asn1Tag term = buf.peekTag();
				if (term.equals((short)0, (short)0x20, 0x10))
					throw new Asn1SeqOrderException();
			}
		}
		catch (Throwable e) {
			throw rethrow(e);
		}
	}


	/**
	 * Encode this Asn1 type.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
		int xLen = 0;
		int sublen = 0;

		// The buffer grows toward the front, so the last field is written first and the SEQUENCE
		// header last. All three fields must be non-null. For example, parts of 320, 310 and 300
		// bytes give an xLen of 930 before the header.
		sublen = newWithNew.encode(buf, true);
		xLen += sublen;
		sublen = newWithOld.encode(buf, true);
		xLen += sublen;
		sublen = oldWithNew.encode(buf, true);
		xLen += sublen;
		if (explicit) {
			xLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, xLen);
		}

		return xLen;
	}

	/**
	 * Initialize members of this Asn1 Type.
	 */
	public void init()
	{
		oldWithNew = null;
		newWithOld = null;
		newWithNew = null;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
