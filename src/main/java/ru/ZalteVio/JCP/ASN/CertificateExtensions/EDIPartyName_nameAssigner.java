/*
 * Maps an explicitly tagged ASN.1 CHOICE among five character-string types to and from BER,
 * keeping the chosen alternative and its string in the inherited choice state. Decoding reads the
 * outer tag, then peeks at the inner universal tag to pick the alternative, builds the matching
 * string object, and lets it decode itself. Encoding works the other way: it encodes the held
 * string first and then wraps it in the outer tag. Both directions allow only 1 to 32768
 * characters, and the setters, the decode branches and getElemName all use the same numeric choice
 * IDs.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BMPString;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1CharString;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1T61String;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.Asn1UTF8String;
import com.solnero.asn1j.runtime.Asn1UniversalString;

public class EDIPartyName_nameAssigner extends Asn1Choice
{
  /**
   * Choice IDs passed to setElement and read back from choiceID; the setters, the decode branches
   * and getElemName use these same numbers as literals, so changing one value means changing all
   * of them.
   */
  public static final byte _BMPSTRING = 5;
  public static final byte _PRINTABLESTRING = 2;
  public static final byte _TELETEXSTRING = 3;
  public static final byte _UNIVERSALSTRING = 4;
  public static final byte _UTF8STRING = 1;
  /**
   * Context-specific (class 128), constructed (32) tag number 0, which explicitly wraps whichever
   * string alternative is chosen.
   */
  public static final Asn1Tag TAG = new Asn1Tag((short)128, (short)32, 0);

  /**
   * Sets the alternative directly; the type must match the ID, or encode's cast for that ID fails.
   */
  public EDIPartyName_nameAssigner(byte paramByte, Asn1Type paramAsn1Type)
  {
    this.setElement(paramByte, paramAsn1Type);
  }

  public EDIPartyName_nameAssigner()
  {
  }

  /**
   * When paramBoolean is true the outer [0] tag must come first; the incoming paramInt is ignored
   * because it is replaced by the inner element's length.
   */
  public void decode(Asn1BerDecodeBuffer paramAsn1BerDecodeBuffer, boolean paramBoolean, int paramInt)
  {
    try
    {
    if (paramBoolean)
      matchTag(paramAsn1BerDecodeBuffer, TAG);
    // Reads the inner universal tag so the branches below can choose the alternative; the reset in
    // each branch rewinds past it, because element.decode is called with true and reads that tag
    // again itself.
    Asn1Tag tmpAsn1Tag = FragmentStringUtils.markTag(paramAsn1BerDecodeBuffer, 8);
    paramInt = paramAsn1BerDecodeBuffer.decodeTagAndLength(tmpAsn1Tag);
    // Universal tags 12, 19, 20, 28 and 30 select UTF8String, PrintableString, TeletexString,
    // UniversalString and BMPString; any other tag raises Asn1InvalidChoiceOptionException.
    if (tmpAsn1Tag.equals((short)0, (short)0, 12))
    {
      paramAsn1BerDecodeBuffer.reset();
      /*UTF8String*/final Asn1CharString tmpUTF8String = new Asn1UTF8String();
      this.setElement(1, tmpUTF8String);
      element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
      // The size check runs after decoding, so an empty string, for example length 0, is fully
      // read and then rejected with Asn1ConsVioException.
      if (tmpUTF8String.getLength() < 1 || tmpUTF8String.getLength() > 32768)
        throw new Asn1ConsVioException("utf8String.getLength()", tmpUTF8String.getLength());
    }
    else if (tmpAsn1Tag.equals((short)0, (short)0, 19))
    {
      paramAsn1BerDecodeBuffer.reset();
      /*PrintableString*/final Asn1CharString tmpPrintableString = new Asn1PrintableString();
      this.setElement(2, tmpPrintableString);
      element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
      if (tmpPrintableString.getLength() < 1 || tmpPrintableString.getLength() > 32768)
        throw new Asn1ConsVioException("printableString.getLength()", tmpPrintableString.getLength());
    }
    else if (tmpAsn1Tag.equals((short)0, (short)0, 20))
    {
      paramAsn1BerDecodeBuffer.reset();
      /*TeletexString*/final Asn1CharString tmpTeletexString = new Asn1T61String();
      this.setElement(3, tmpTeletexString);
      element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
      if (tmpTeletexString.getLength() < 1 || tmpTeletexString.getLength() > 32768)
        throw new Asn1ConsVioException("teletexString.getLength()", tmpTeletexString.getLength());
    }
    else if (tmpAsn1Tag.equals((short)0, (short)0, 28))
    {
      paramAsn1BerDecodeBuffer.reset();
      /*UniversalString*/final Asn1UniversalString tmpUniversalString = new Asn1UniversalString();
      this.setElement(4, tmpUniversalString);
      element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
      if (tmpUniversalString.getLength() < 1 || tmpUniversalString.getLength() > 32768)
        throw new Asn1ConsVioException("universalString.getLength()", tmpUniversalString.getLength());
    }
    else if (tmpAsn1Tag.equals((short)0, (short)0, 30))
    {
      paramAsn1BerDecodeBuffer.reset();
      /*BMPString*/final Asn1CharString tmpBMPString = new Asn1BMPString();
      this.setElement(5, tmpBMPString);
      element.decode(paramAsn1BerDecodeBuffer, true, paramInt);
      if (tmpBMPString.getLength() < 1 || tmpBMPString.getLength() > 32768)
        throw new Asn1ConsVioException("bmpString.getLength()", tmpBMPString.getLength());
    }
    else
      throw new Asn1InvalidChoiceOptionException(paramAsn1BerDecodeBuffer, tmpAsn1Tag);
    }
    catch (Throwable e)
    {
      // Passes any failure on unchanged, including checked ASN.1 exceptions, even though decode
      // declares none.
      throw rethrow(e);
    }
  }

  /**
   * Returns the total number of bytes written; when paramBoolean is true that count includes the
   * outer tag and length.
   */
  public int encode(Asn1BerEncodeBuffer paramAsn1BerEncodeBuffer, boolean paramBoolean)
  {
    try
    {
    int num1 = 0;
    // The cast in each case assumes the element was stored with the matching ID, as the setters
    // and decode do; a choiceID that matches no case throws.
    switch (this.choiceID)
    {
      case _BMPSTRING:
        Asn1BMPString tmpBMPString = (Asn1BMPString) this.getElement();
        // The same 1 to 32768 rule as decode, checked before encoding, so an out-of-range string
        // writes nothing.
        if (tmpBMPString.getLength() < 1 ||
            tmpBMPString.getLength() > 32768)
          throw new Asn1ConsVioException("bmpString.getLength()", tmpBMPString.getLength());
        num1 = tmpBMPString.encode(paramAsn1BerEncodeBuffer, true);
        break;
      case _PRINTABLESTRING:
        Asn1PrintableString tmpPrintableString = (Asn1PrintableString) this.getElement();
        if (tmpPrintableString.getLength() < 1 ||
            tmpPrintableString.getLength() > 32768)
          throw new Asn1ConsVioException("printableString.getLength()", tmpPrintableString.getLength());
        num1 = tmpPrintableString.encode(paramAsn1BerEncodeBuffer, true);
        break;
      case _TELETEXSTRING:
        Asn1T61String tmpTeletexString = (Asn1T61String) this.getElement();
        if (tmpTeletexString.getLength() < 1 ||
            tmpTeletexString.getLength() > 32768)
          throw new Asn1ConsVioException("teletexString.getLength()", tmpTeletexString.getLength());
        num1 = tmpTeletexString.encode(paramAsn1BerEncodeBuffer, true);
        break;
      case _UNIVERSALSTRING:
        Asn1UniversalString tmpUniversalString = (Asn1UniversalString) this.getElement();
        if (tmpUniversalString.getLength() < 1 ||
            tmpUniversalString.getLength() > 32768)
          throw new Asn1ConsVioException("universalString.getLength()", tmpUniversalString.getLength());
        num1 = tmpUniversalString.encode(paramAsn1BerEncodeBuffer, true);
        break;
      case _UTF8STRING:
        Asn1UTF8String tmpUTF8String = (Asn1UTF8String) this.getElement();
        if (tmpUTF8String.getLength() < 1 ||
            tmpUTF8String.getLength() > 32768)
          throw new Asn1ConsVioException("utf8String.getLength()", tmpUTF8String.getLength());
        num1 = tmpUTF8String.encode(paramAsn1BerEncodeBuffer, true);
        break;
      default:
        throw new Asn1InvalidChoiceOptionException();
    }
    // The outer tag is encoded after the content, since its length field needs num1; for example,
    // 10 content bytes plus a 2-byte tag and length give 12.
    if (paramBoolean)
      num1 += paramAsn1BerEncodeBuffer.encodeTagAndLength(TAG, num1);
    return num1;
    }
    catch (Throwable e)
    {
      throw rethrow(e);
    }
  }

  /**
   * Gives the field name of the current alternative, or UNDEFINED when no valid choice is set,
   * such as after the no-argument constructor.
   */
  public String getElemName()
  {
    String str;
    switch (this.choiceID)
    {
      case /*_BMPSTRING*/5:
        str = "bmpString";
        break;
      case /*_PRINTABLESTRING*/2:
        str = "printableString";
        break;
      case /*_TELETEXSTRING*/3:
        str = "teletexString";
        break;
      case /*_UNIVERSALSTRING*/4:
        str = "universalString";
        break;
      case /*_UTF8STRING*/1:
        str = "utf8String";
        break;
      default:
        str = "UNDEFINED";
    }
    return str;
  }

  /**
   * Each setter stores its string under its fixed choice ID and replaces any earlier alternative;
   * length is checked only when encoding.
   */
  public void set_bmpString(Asn1BMPString paramAsn1BMPString)
  {
    this.setElement(5, paramAsn1BMPString);
  }

  public void set_printableString(Asn1PrintableString paramAsn1PrintableString)
  {
    this.setElement(2, paramAsn1PrintableString);
  }

  public void set_teletexString(Asn1T61String paramAsn1T61String)
  {
    this.setElement(3, paramAsn1T61String);
  }

  public void set_universalString(Asn1UniversalString paramAsn1UniversalString)
  {
    this.setElement(4, paramAsn1UniversalString);
  }

  public void set_utf8String(Asn1UTF8String paramAsn1UTF8String)
  {
    this.setElement(1, paramAsn1UTF8String);
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
