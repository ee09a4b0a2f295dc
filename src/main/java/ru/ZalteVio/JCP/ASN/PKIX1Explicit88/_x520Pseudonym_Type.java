/*
 * Reads and writes an ASN.1 CHOICE among seven character-string types, holding the chosen string
 * as the current element together with a choice ID from 1 to 7. decode reads the next universal
 * tag, creates the string class that tag stands for, stores it through setElement and then lets it
 * decode itself from the same bytes. encode switches on the stored choice ID, casts the element
 * back to the matching class and writes it. Both directions reject a string whose length lies
 * outside 0 to 32768. The byte constants at the end are shared by the setters, decode, encode and
 * getElemName, so their values must stay in step with the case labels.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BMPString;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1CharString;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1IA5String;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1NumericString;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1T61String;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.Asn1UTF8String;
import com.solnero.asn1j.runtime.Asn1UniversalString;

public class _x520Pseudonym_Type extends Asn1Choice {
	@Override
    public void decode(Asn1BerDecodeBuffer buf,boolean explicit,int implicitLen) {
        try {
        	int tlvByteCount;
 			Asn1Tag asn1Tag = FragmentStringUtils.markTag(buf, 8);
        	 // The tag and length are read here only to choose the alternative; tlvByteCount is
        	 // then handed to the chosen string's own decode as its length.
        	 tlvByteCount = buf.decodeTagAndLength(asn1Tag);
            // The arguments are tag class, form and number, as in the 0x20 constructed flag used
            // in the other files; class 0, form 0, number 12 is the universal primitive UTF8String
            // tag.
            if (asn1Tag.equals((short)0,(short)0,12))  {//UTF8String
            	// The string is decoded with explicit set, so it reads the tag again itself; reset
            	// returns buf to the start of that tag before the element decode runs.
            	buf.reset();            
               Asn1CharString utf8String;
               setElement(_UTF8STRING, utf8String = new Asn1UTF8String());
               element.decode(buf, true, tlvByteCount);
               // The bound is inclusive: a length of 32768 passes and 32769 throws
               // Asn1ConsVioException. The element has already been stored by setElement when this
               // throws.
               if (utf8String.getLength() < 0 || utf8String.getLength() > 32768) {
			throw new Asn1ConsVioException("utf8String.getLength()", utf8String.getLength());
           		}
            }
             else if (asn1Tag.equals((short)0,(short)0,18)) {//NumericString
            	buf.reset();
               Asn1CharString numericString;
               setElement(_NUMERICSTRING, numericString = new Asn1NumericString());
               element.decode(buf, true, tlvByteCount);
               if (numericString.getLength() < 0 || numericString.getLength() > 32768) {
			throw new Asn1ConsVioException("numericString.getLength()", numericString.getLength());
           		}
            }
             else if (asn1Tag.equals((short)0,(short)0,19)) {//PrintableString
            	buf.reset();
               Asn1CharString printableString;
               setElement(_PRINTABLESTRING, printableString = new Asn1PrintableString());
               element.decode(buf, true, tlvByteCount);
               if (printableString.getLength() < 0 || printableString.getLength() > 32768) {
			throw new Asn1ConsVioException("printableString.getLength()", printableString.getLength());
           		}
            }
             else if (asn1Tag.equals((short)0,(short)0,20)) {//TeletexString => T61String
            	buf.reset();
               Asn1CharString t61String;
               setElement(_TELETEXSTRING,t61String = new Asn1T61String());
               element.decode(buf, true, tlvByteCount);
               if (t61String.getLength() < 0 || t61String.getLength() > 32768) {
			throw new Asn1ConsVioException("teletexString.getLength()", t61String.getLength());
           		}
            }
             else if (asn1Tag.equals((short)0,(short)0,22)) {//IA5String
            	buf.reset();
               Asn1CharString iA5String;
               setElement(_IA5STRING, iA5String = new Asn1IA5String());
               element.decode(buf, true, tlvByteCount);
               if (iA5String.getLength() < 0 || iA5String.getLength() > 32768) {
			throw new Asn1ConsVioException("ia5String.getLength()", iA5String.getLength());
           		}
            }
             else if (asn1Tag.equals((short)0,(short)0,28)) {//UniversalString
            	buf.reset();
               Asn1UniversalString universalString;
               setElement(_UNIVERSALSTRING, universalString = new Asn1UniversalString());
               element.decode(buf, true, tlvByteCount);
               if (universalString.getLength() < 0 || universalString.getLength() > 32768) {
			throw new Asn1ConsVioException("universalString.getLength()", universalString.getLength());
           		}
            }
             else if (asn1Tag.equals((short)0,(short)0,30)) {//BMPString
               buf.reset();
        	   Asn1CharString bmpstring;
               setElement(_BMPSTRING, bmpstring=new Asn1BMPString());
               element.decode(buf, true, tlvByteCount);
               if (bmpstring.getLength() < 0 || bmpstring.getLength() > 32768) {
			throw new Asn1ConsVioException("bmpString.getLength()", bmpstring.getLength());
           		}
            }
             else throw new Asn1InvalidChoiceOptionException(buf, asn1Tag);
        }
        catch (Throwable e) {
            // rethrow never returns, and the throw in front of it only satisfies the compiler. Any
            // exception, checked or not, leaves decode as it was thrown and is not wrapped.
            throw rethrow(e);
        }
   	}

	public _x520Pseudonym_Type() {
    }

	/**
	 * choiceID must be one of the constants below, and element must be an instance of the class
	 * that matches it. encode casts by choiceID, so a mismatch shows up there as a
	 * ClassCastException rather than here.
	 */
	public _x520Pseudonym_Type(byte choiceID, Asn1Type element) {
		setElement(choiceID, element);
	}


	/**
	 * Encode this Asn1 type.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) {
		// explicit is not used. A CHOICE has no tag of its own, so the chosen string always writes
		// its own universal tag, and the returned count covers that whole tag, length and content.
		int xLen = 0;

		try {
			switch (choiceID) {
                case 1:
                {
                    // The cast depends on the element class matching the choice ID. The bound
                    // check repeats the one in decode, so a value installed through a setter is
                    // limited in the same way.
                    Asn1UTF8String utf8String = (Asn1UTF8String)getElement();
                	if (utf8String.getLength() < 0 || utf8String.getLength() > 32768) {
					    throw new Asn1ConsVioException("utf8String.getLength()", utf8String.getLength());
				    }

                    xLen = utf8String.encode(buf, true);
                    break;
                }
                case 2:
                {
                    Asn1NumericString numericString = (Asn1NumericString)getElement();
                	if (numericString.getLength() < 0 || numericString.getLength() > 32768) {
					    throw new Asn1ConsVioException("numericString.getLength()", numericString.getLength());
				    }

                    xLen = numericString.encode(buf, true);
                    break;
                }             	
                case 3:
                {
                    Asn1PrintableString printableString = (Asn1PrintableString)getElement();
                	if (printableString.getLength() < 0 || printableString.getLength() > 32768) {
					    throw new Asn1ConsVioException("printableString.getLength()", printableString.getLength());
				    }

                    xLen = printableString.encode(buf, true);
                  break;
                }              	
                case 4:
                {
                    Asn1T61String t61String = (Asn1T61String)getElement();
                	if (t61String.getLength() < 0 || t61String.getLength() > 32768) {
					    throw new Asn1ConsVioException("teletexString.getLength()", t61String.getLength());
				    }

                    xLen = t61String.encode(buf, true);
                    break;
                }                 	
                case 5:
                {
                    Asn1IA5String iA5String = (Asn1IA5String)getElement();
                	if (iA5String.getLength() < 0 || iA5String.getLength() > 32768) {
					    throw new Asn1ConsVioException("ia5String.getLength()", iA5String.getLength());
				    }

                    xLen = iA5String.encode(buf, true);
                    break;
                }                
                case 6:
                {
                    Asn1UniversalString universalString = (Asn1UniversalString)getElement();
                	if (universalString.getLength() < 0 || universalString.getLength() > 32768) {
					    throw new Asn1ConsVioException("universalString.getLength()", universalString.getLength());
				    }

                    xLen = universalString.encode(buf, true);
                    break;
                }            	
                 case 7:
                {
                    Asn1BMPString bmpString = (Asn1BMPString)getElement();
                	if (bmpString.getLength() < 0 || bmpString.getLength() > 32768) {
					    throw new Asn1ConsVioException("bmpString.getLength()", bmpString.getLength());
				    }

                    xLen = bmpString.encode(buf, true);
                    break;
                }
                 // Reached when choiceID is outside 1 to 7, for example when no alternative has
                 // been installed.
                 default:
                 	throw new Asn1InvalidChoiceOptionException();
            }

			return xLen;
		}
		catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Return the name of the field of this choice that is currently
	 * in use (or the last field decoded).
	 */
	@Override
	public java.lang.String getElemName() {
		// The names follow the same 1 to 7 numbering as the constants; any other choice ID yields
		// UNDEFINED.
		switch (choiceID) {
                case 1:
                  return "utf8String";
                case 2:
                  return "numericString";
                case 3:
                  return "printableString";
                case 4:
                  return "teletexString";
                case 5:
                  return "ia5String";
                case 6:
                  return "universalString";
                case 7:
                  return "bmpString";
            default:
                return "UNDEFINED";
 		}
	}


	/**
	 * Each setter replaces whatever alternative was held before. The length bound is not applied
	 * until encode.
	 */
	public void set_bmpString (Asn1BMPString value) {
		setElement(_BMPSTRING, value);
	}

	public void set_ia5String (Asn1IA5String value) {
		setElement(_IA5STRING, value);
	}

	public void set_numericString (Asn1NumericString value) {
		setElement(_NUMERICSTRING, value);
	}

	public void set_printableString (Asn1PrintableString value) {
		setElement(_PRINTABLESTRING, value);
	}

	public void set_teletexString (Asn1T61String value) {
		setElement(_TELETEXSTRING, value);
	}

	public void set_universalString (Asn1UniversalString value) {
		setElement(_UNIVERSALSTRING, value);
	}

	public void set_utf8String (Asn1UTF8String value) {
		setElement(_UTF8STRING, value);
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to a type parameter is erased at runtime, so the original Throwable
		// is thrown as it is. The RuntimeException return type exists so that callers can write
		// throw rethrow(e).
		throw (T) thrown;
	}

	/**
	 * These values must match the case labels in encode and getElemName.
	 */
	public static final byte _UTF8STRING = 1;
	public static final byte _NUMERICSTRING = 2;
	public static final byte _PRINTABLESTRING = 3;
	public static final byte _TELETEXSTRING = 4;
	public static final byte _IA5STRING = 5;
	public static final byte _UNIVERSALSTRING = 6;
	public static final byte _BMPSTRING = 7;



}
