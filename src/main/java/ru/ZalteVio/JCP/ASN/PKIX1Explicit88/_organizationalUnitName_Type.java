/*
 * Models a BER choice holding one string of seven possible ASN.1 kinds, each limited to a length
 * from 0 to 32768. On decode the first tag picks the kind; that string object is stored with its
 * ID via setElement and then decodes its own bytes. On encode the stored ID drives a switch that
 * casts the element back, rechecks the bound and writes it. The inherited choiceID and element
 * make up all the state and change only as a pair. Something must set an option (decode, the
 * two-argument constructor or a setter) before encode is called.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BMPString;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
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

public class _organizationalUnitName_Type extends Asn1Choice {
  /**
   * These are the choice IDs for the seven kinds. The methods below use matching literals rather
   * than these constants, so editing a value here does not change decoding or encoding.
   */
  public static final byte _BMPSTRING = (byte)7;
  
  public static final byte _IA5STRING = (byte)5;
  
  public static final byte _NUMERICSTRING = (byte)2;
  
  public static final byte _PRINTABLESTRING = (byte)3;
  
  public static final byte _TELETEXSTRING = (byte)4;
  
  public static final byte _UNIVERSALSTRING = (byte)6;
  
  public static final byte _UTF8STRING = (byte)1;
  
  /**
   * Leaves the option unset until decode or a setter runs.
   */
  public _organizationalUnitName_Type() {}
  
  @Override
  public void decode(Asn1BerDecodeBuffer paramAsn1BerDecodeBuffer, boolean paramBoolean, int paramInt) {
    try {
      // Fetches the tag used to choose the branch. The incoming length argument is overwritten by
      // the length that decodeTagAndLength reads with it.
      Asn1Tag asn1Tag = FragmentStringUtils.markTag(paramAsn1BerDecodeBuffer, 8);
      paramInt = paramAsn1BerDecodeBuffer.decodeTagAndLength(asn1Tag);
      // The branches each compare against one tag number. For example, 12 leads to a UTF8String
      // with ID 1, and a tag matching none of them leads to Asn1InvalidChoiceOptionException.
      if (asn1Tag.equals((short)0, (short)0, 12)) {
        // Moves back in the buffer so the element, decoding with true, consumes its own tag and
        // length. Without it, those header bytes would already be gone.
        paramAsn1BerDecodeBuffer.reset();
        Asn1UTF8String asn1UTF8String = new Asn1UTF8String();
        // setElement runs before decode, so a failure in decoding or in the bound check still
        // leaves this option and its partial value in place.
        setElement((byte)1, (Asn1Type)asn1UTF8String);
        this.element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
        // The limit includes both ends. For example, 0 and 32768 are accepted, while 32769 raises
        // Asn1ConsVioException with the field name and that length.
        if (asn1UTF8String.getLength() < 0 || asn1UTF8String
          .getLength() > 32768)
          throw new Asn1ConsVioException("utf8String.getLength()", 
              asn1UTF8String.getLength()); 
      } else if (asn1Tag.equals((short)0, (short)0, 18)) {
        // Tag 18 follows the identical order with ID 2. Tags 19, 20, 22, 28 and 30 below map in
        // the same way to IDs 3 to 7.
        paramAsn1BerDecodeBuffer.reset();
        Asn1NumericString asn1NumericString = new Asn1NumericString();
        setElement((byte)2, (Asn1Type)asn1NumericString);
        this.element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
        if (asn1NumericString.getLength() < 0 || asn1NumericString
          .getLength() > 32768)
          throw new Asn1ConsVioException("numericString.getLength()", 
              asn1NumericString.getLength()); 
      } else if (asn1Tag.equals((short)0, (short)0, 19)) {
        paramAsn1BerDecodeBuffer.reset();
        Asn1PrintableString asn1PrintableString = new Asn1PrintableString();
        setElement((byte)3, (Asn1Type)asn1PrintableString);
        this.element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
        if (asn1PrintableString.getLength() < 0 || asn1PrintableString
          .getLength() > 32768)
          throw new Asn1ConsVioException("printableString.getLength()", 
              asn1PrintableString.getLength()); 
      } else if (asn1Tag.equals((short)0, (short)0, 20)) {
        paramAsn1BerDecodeBuffer.reset();
        Asn1T61String asn1T61String = new Asn1T61String();
        setElement((byte)4, (Asn1Type)asn1T61String);
        this.element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
        if (asn1T61String.getLength() < 0 || asn1T61String
          .getLength() > 32768)
          throw new Asn1ConsVioException("teletexString.getLength()", 
              asn1T61String.getLength()); 
      } else if (asn1Tag.equals((short)0, (short)0, 22)) {
        paramAsn1BerDecodeBuffer.reset();
        Asn1IA5String asn1IA5String = new Asn1IA5String();
        setElement((byte)5, (Asn1Type)asn1IA5String);
        this.element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
        if (asn1IA5String.getLength() < 0 || asn1IA5String
          .getLength() > 32768)
          throw new Asn1ConsVioException("ia5String.getLength()", 
              asn1IA5String.getLength()); 
      } else if (asn1Tag.equals((short)0, (short)0, 28)) {
        paramAsn1BerDecodeBuffer.reset();
        Asn1UniversalString asn1UniversalString = new Asn1UniversalString();
        setElement((byte)6, (Asn1Type)asn1UniversalString);
        this.element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
        if (asn1UniversalString.getLength() < 0 || asn1UniversalString
          .getLength() > 32768)
          throw new Asn1ConsVioException("universalString.getLength()", 
              asn1UniversalString.getLength()); 
      } else if (asn1Tag.equals((short)0, (short)0, 30)) {
        paramAsn1BerDecodeBuffer.reset();
        Asn1BMPString asn1BMPString = new Asn1BMPString();
        setElement((byte)7, (Asn1Type)asn1BMPString);
        this.element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
        if (asn1BMPString.getLength() < 0 || asn1BMPString
          .getLength() > 32768)
          throw new Asn1ConsVioException("bmpString.getLength()", 
              asn1BMPString.getLength()); 
      } else {
        // This path never calls setElement, so whatever option was held before remains.
        throw new Asn1InvalidChoiceOptionException(paramAsn1BerDecodeBuffer, asn1Tag);
      } 
    } catch (Throwable throwable) {
      // Any throwable from the branches, whether checked or not, is passed on as is.
      throw rethrow$(throwable);
    } 
  }
  
  /**
   * Accepts any ID and element pairing unchecked. If they disagree, encode fails when it casts the
   * element for that ID.
   */
  public _organizationalUnitName_Type(byte paramByte, Asn1Type paramAsn1Type) {
    setElement(paramByte, paramAsn1Type);
  }
  
  @Override
  public int encode(Asn1BerEncodeBuffer paramAsn1BerEncodeBuffer, boolean paramBoolean) {
    try {
      // Uses the ID recorded by setElement to decide which type the element is cast to.
      switch (this.choiceID) {
        case 1:
          Asn1UTF8String asn1UTF8String = (Asn1UTF8String)getElement();
          // The bound is verified before encoding, so a value of length 50000 is rejected before
          // this method writes to the buffer.
          if (asn1UTF8String.getLength() < 0 || asn1UTF8String
            .getLength() > 32768)
            throw new Asn1ConsVioException("utf8String.getLength()", 
                asn1UTF8String.getLength()); 
          // Passes true so the string handles its own tag. The choice adds no wrapper and returns
          // the element's result.
          return asn1UTF8String.encode(paramAsn1BerEncodeBuffer, true);
        case 2:
          Asn1NumericString asn1NumericString = (Asn1NumericString)getElement();
          if (asn1NumericString.getLength() < 0 || asn1NumericString
            .getLength() > 32768)
            throw new Asn1ConsVioException("numericString.getLength()", 
                asn1NumericString.getLength()); 
          return asn1NumericString.encode(paramAsn1BerEncodeBuffer, true);
        case 3:
          Asn1PrintableString asn1PrintableString = (Asn1PrintableString)getElement();
          if (asn1PrintableString.getLength() < 0 || asn1PrintableString
            .getLength() > 32768)
            throw new Asn1ConsVioException("printableString.getLength()", 
                asn1PrintableString.getLength()); 
          return asn1PrintableString.encode(paramAsn1BerEncodeBuffer, true);
        case 4:
          Asn1T61String asn1T61String = (Asn1T61String)getElement();
          if (asn1T61String.getLength() < 0 || asn1T61String
            .getLength() > 32768)
            throw new Asn1ConsVioException("teletexString.getLength()", 
                asn1T61String.getLength()); 
          return asn1T61String.encode(paramAsn1BerEncodeBuffer, true);
        case 5:
          Asn1IA5String asn1IA5String = (Asn1IA5String)getElement();
          if (asn1IA5String.getLength() < 0 || asn1IA5String
            .getLength() > 32768)
            throw new Asn1ConsVioException("ia5String.getLength()", 
                asn1IA5String.getLength()); 
          return asn1IA5String.encode(paramAsn1BerEncodeBuffer, true);
        case 6:
          Asn1UniversalString asn1UniversalString = (Asn1UniversalString)getElement();
          if (asn1UniversalString.getLength() < 0 || asn1UniversalString
            .getLength() > 32768)
            throw new Asn1ConsVioException("universalString.getLength()", 
                asn1UniversalString.getLength()); 
          return asn1UniversalString.encode(paramAsn1BerEncodeBuffer, true);
        case 7:
          Asn1BMPString asn1BMPString = (Asn1BMPString)getElement();
          if (asn1BMPString.getLength() < 0 || asn1BMPString
            .getLength() > 32768)
            throw new Asn1ConsVioException("bmpString.getLength()", 
                asn1BMPString.getLength()); 
          return asn1BMPString.encode(paramAsn1BerEncodeBuffer, true);
      } 
      // Thrown for every choiceID other than 1 to 7.
      throw new Asn1InvalidChoiceOptionException();
    } catch (Throwable throwable) {
      throw rethrow$(throwable);
    } 
  }
  
  @Override
  public String getElemName() {
    // Maps the ID back to the field name used in the error messages. IDs outside 1 to 7 yield
    // UNDEFINED.
    switch (this.choiceID) {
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
    } 
    return "UNDEFINED";
  }
  
  /**
   * Each setter fixes the ID that belongs to its parameter type, so options set here always pass
   * encode's cast.
   */
  public void set_bmpString(Asn1BMPString paramAsn1BMPString) {
    setElement((byte)7, (Asn1Type)paramAsn1BMPString);
  }
  
  public void set_ia5String(Asn1IA5String paramAsn1IA5String) {
    setElement((byte)5, (Asn1Type)paramAsn1IA5String);
  }
  
  public void set_numericString(Asn1NumericString paramAsn1NumericString) {
    setElement((byte)2, (Asn1Type)paramAsn1NumericString);
  }
  
  public void set_printableString(Asn1PrintableString paramAsn1PrintableString) {
    setElement((byte)3, (Asn1Type)paramAsn1PrintableString);
  }
  
  public void set_teletexString(Asn1T61String paramAsn1T61String) {
    setElement((byte)4, (Asn1Type)paramAsn1T61String);
  }
  
  public void set_universalString(Asn1UniversalString paramAsn1UniversalString) {
    setElement((byte)6, (Asn1Type)paramAsn1UniversalString);
  }
  
  public void set_utf8String(Asn1UTF8String paramAsn1UTF8String) {
    setElement((byte)1, (Asn1Type)paramAsn1UTF8String);
  }
  
  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // Erasure makes this cast a no-op, so the original throwable is thrown unchanged. The declared
    // return type exists only so call sites can say throw and end the path.
    throw (T) thrown;
  }
}
