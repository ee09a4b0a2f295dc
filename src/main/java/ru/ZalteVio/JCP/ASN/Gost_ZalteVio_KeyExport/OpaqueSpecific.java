/*
 * Reads and writes a BER CHOICE between two alternatives, each wrapped in a constructed
 * context-specific tag: [0] for a GostOpaqueSpecific (choice id 1) and [1] for a
 * ForeignOpaqueSpecific (choice id 2). The selected value is kept in the inherited choiceID and
 * element, set through setElement by decode, the setters or the two-argument constructor.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_KeyExport;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * ASN.1 Definitions - Opaque means "непрозрачный".
 * 
 */
public class OpaqueSpecific extends Asn1Choice { 

	public static final byte _GOSTOPAQUESPECIFIC = 1;
	public static final byte _FOREIGNOPAQUESPECIFIC = 2;

	public OpaqueSpecific() {
	}

	@Override
	public void decode(Asn1BerDecodeBuffer pBuf, boolean explicit_flag, int total)  {
		Asn1Tag memtag;
		int len = 0;

		try {
			memtag = FragmentStringUtils.markTag(pBuf, 8);
			len = pBuf.decodeTagAndLength(memtag);
			// Class 128 with form 32 is context-specific constructed, so [0] arrives as byte 0xA0
			// and [1] as 0xA1; the length already read bounds the inner value.
			if (memtag.equals((short)128,(short)32, 0)) {
				setElement(1, new GostOpaqueSpecific());
			}
			else if(memtag.equals((short)128,(short)32,1)) {
				setElement(2, new ForeignOpaqueSpecific());
			}
			else {
				throw new Asn1InvalidChoiceOptionException(pBuf, memtag);
			}

		element.decode(pBuf, true, len);
		}
		catch (Throwable ex) {
		throw rethrowUnchecked(ex);
		}
	}

	/**
	 * id should be one of the two constants, since encode rejects any other choiceID.
	 */
	public OpaqueSpecific(byte id, Asn1Type data) {
		setElement(id, data);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer pBuf, boolean explicit_flag)  {
		int elen = 0;
		int retVal = 0;
		int primFlag=0;
		try {
			switch(choiceID) {
				case _FOREIGNOPAQUESPECIFIC:
					
					// element is already tagged.
					elen = ((ForeignOpaqueSpecific)element).encode(pBuf, true);
					// primFlag carries the outer tag number, not a form flag: 1 here and 0 for the
					// GOST branch, matching the numbers decode checks.
					primFlag=1;
					break; 
				case _GOSTOPAQUESPECIFIC:
					
					// element is already tagged.
					elen = ((GostOpaqueSpecific)element).encode(pBuf, true);
					break; 
			default:
				throw new Asn1InvalidChoiceOptionException();
			}
			retVal += elen;
			// The context tag is always added, whatever explicit_flag is, with the inner element's
			// full encoded size as its length.
			retVal += pBuf.encodeTagAndLength((short)128,(short)32, primFlag,elen);
			return retVal;
		}
		catch (Throwable ex) {
		throw rethrowUnchecked(ex);
		}
	}

	public void set_gostOpaqueSpecific(GostOpaqueSpecific val) {
		setElement(_GOSTOPAQUESPECIFIC,val);
	}
	public void set_foreignOpaqueSpecific(ForeignOpaqueSpecific val) {
		setElement(_FOREIGNOPAQUESPECIFIC,val);
	}

	@Override
	public String getElemName() {
		// UNDEFINED is returned when no alternative has been chosen.
		String curr = "UNDEFINED";
		switch (choiceID) {
		case _GOSTOPAQUESPECIFIC:
		curr = "gostOpaqueSpecific";
		break;
		case _FOREIGNOPAQUESPECIFIC:
		curr = "foreignOpaqueSpecific";
		break;
		}
			return curr;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
};
