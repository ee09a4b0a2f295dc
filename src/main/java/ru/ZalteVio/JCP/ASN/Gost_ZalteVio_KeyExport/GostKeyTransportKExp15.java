/*
 * Reads and writes a BER SEQUENCE of three OCTET STRING components, held in the public fields ukm,
 * encryptedKeyData and encryptedMac in that order. Decoding clears the fields and then fills each
 * one as its tag is matched. Encoding needs all three set and writes them last to first.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_KeyExport;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * ASN.1 Definitions - GostKeyTransportKExp15.
 * 
 */
public class GostKeyTransportKExp15 extends Asn1Type { 

	public Asn1OctetString ukm; //Asn1OctetString;

	public Asn1OctetString encryptedKeyData; //Asn1OctetString;

	public Asn1OctetString encryptedMac; //Asn1OctetString;


	public GostKeyTransportKExp15() {
	}

	public GostKeyTransportKExp15(Asn1OctetString p_ukm, 
		Asn1OctetString p_encryptedKeyData, 
		Asn1OctetString p_encryptedMac) {
		ukm = p_ukm;
		encryptedKeyData = p_encryptedKeyData;
		encryptedMac = p_encryptedMac;
	}

	public GostKeyTransportKExp15(byte[] p_ukm, byte[] p_encryptedKeyData, byte[] p_encryptedMac) {
		ukm = new Asn1OctetString(p_ukm);
		encryptedKeyData = new Asn1OctetString(p_encryptedKeyData);
		encryptedMac = new Asn1OctetString(p_encryptedMac);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer pSrcBuf, boolean explicit_flag, int total)  {
		try {
			int seq_len = 0; 
			if (explicit_flag)
				seq_len = matchTag(pSrcBuf, Asn1Tag.SEQUENCE);
			else
				seq_len = total;
			 
			// Clearing first means a decode that throws part way leaves the unread fields null
			// rather than keeping values from an earlier decode.
			init();
			Asn1BerDecodeContext seqComps = new Asn1BerDecodeContext(pSrcBuf,seq_len);

			IntHolder tlvByteCount = new IntHolder();

			// Each component must be a universal, primitive OCTET STRING (tag number 4), and all
			// three are required and matched strictly in order.
			if (!seqComps.matchElemTag((short)0,(short)0,4,tlvByteCount,false)) 
				throw new Asn1MissingRequiredException(pSrcBuf);
			ukm = new Asn1OctetString();
			ukm.decode(pSrcBuf, true, tlvByteCount.value);

			if (!seqComps.matchElemTag((short)0,(short)0,4,tlvByteCount,false)) 
				throw new Asn1MissingRequiredException(pSrcBuf);
			encryptedKeyData = new Asn1OctetString();
			encryptedKeyData.decode(pSrcBuf, true, tlvByteCount.value);

			if (!seqComps.matchElemTag((short)0,(short)0,4,tlvByteCount,false))
				throw new Asn1MissingRequiredException(pSrcBuf);
			encryptedMac = new Asn1OctetString();
			encryptedMac.decode(pSrcBuf, true, tlvByteCount.value);

			// If content is left over and its next tag is another OCTET STRING, an order error is
			// raised; trailing elements with other tags are left unread.
			if (!seqComps.expired()){
				Asn1Tag tmpTag = pSrcBuf.peekTag();
				if (tmpTag.equals((short)0,(short)0,4))
					throw new Asn1SeqOrderException();
			}
		}
		catch (Throwable ex) {
			throw rethrowUnchecked(ex);
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer pBuf, boolean explicit_flag)  {
		int tlen = 0;
		// Fields are written in reverse order, with the header after them, because the buffer is
		// filled from the back; each field must be non-null. Example: three 8-byte strings take 10
		// bytes each, so tlen is 30, and a two-byte header makes 32.
		tlen = encryptedMac.encode(pBuf, true);
		tlen += encryptedKeyData.encode(pBuf, true);
		tlen += ukm.encode(pBuf, true);

		if (explicit_flag) {
			// encode sequence header
			tlen += pBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, tlen);
		}
		return tlen;
	}



	public void init() {
		ukm = null;
		encryptedKeyData = null;
		encryptedMac = null;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Type erasure makes this cast unchecked, so a checked exception passes out unchanged; the
		// RuntimeException return type only lets callers write throw rethrowUnchecked(ex).
		throw (T) thrown;
	}
}
