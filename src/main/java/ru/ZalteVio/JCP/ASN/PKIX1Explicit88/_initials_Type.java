/*
 * Encodes and decodes a BER choice among seven ASN.1 character string types, each limited to a
 * length of 0 to 32768. decode reads the tag once and maps its universal tag number to one string
 * option. It then rewinds the buffer, lets a fresh string object decode the full TLV, and checks
 * the length afterwards. encode finds the option by choiceID, repeats the same length check before
 * writing anything, and encodes the string with its own tag. getElemName and the set_ methods use
 * the same choice IDs, and every failure leaves through rethrow without being wrapped.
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

public class _initials_Type extends Asn1Choice {
  /**
   * Choice IDs 1 to 7. The decode branches and the set_ methods pass these as literals, so
   * renumbering must touch those calls too, or encode will cast the element to the wrong class.
   */
  public static final byte _UTF8STRING      = 1;
  public static final byte _NUMERICSTRING   = 2;
  public static final byte _PRINTABLESTRING = 3;
  public static final byte _TELETEXSTRING   = 4;
  public static final byte _IA5STRING       = 5;
  public static final byte _UNIVERSALSTRING = 6;
  public static final byte _BMPSTRING       = 7;

  // Constructors
  public _initials_Type() {}

  /**
   * No check ties element to _choiceID. For example, an Asn1IA5String stored with _UTF8STRING
   * fails only at encode, as a ClassCastException.
   */
  public _initials_Type(byte _choiceID, Asn1Type element) {
    setElement(_choiceID, element);
  }

  @Override
  public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean _explicit, int _implicitLen) {
    try {
      int        _bytesDecoded;
      // The length that decodeTagAndLength returns is kept and passed to the chosen string's
      // decode.
      Asn1Tag    _lastTag = FragmentStringUtils.markTag(_decodeBuf, 8);
      _bytesDecoded = _decodeBuf.decodeTagAndLength(_lastTag);
      // Universal tag 12 is UTF8String. The later branches test 18 NumericString, 19
      // PrintableString, 20 TeletexString, 22 IA5String, 28 UniversalString and 30 BMPString, all
      // in primitive form (0), so a string sent in constructed form matches none of them.
      if (_lastTag.equals((short)0, (short)0, 12)) {
        // Rewinds so the string, decoded with explicit true, reads its own tag and length.
        _decodeBuf.reset();
        Asn1UTF8String _temp = new Asn1UTF8String();
        // The element is set before decoding, so if decoding or the length check throws, this
        // choice is left holding the partly decoded string under ID 1.
        setElement(1, _temp);
        element.decode(_decodeBuf, true, _bytesDecoded);
        // Checked after decoding: a length of 32768 passes, while 32769 or a negative length
        // raises Asn1ConsVioException. The other six branches apply the same bound.
        if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
          throw new Asn1ConsVioException("utf8String.getLength()", _temp.getLength());
      } else if (_lastTag.equals((short)0, (short)0, 18)) {
        _decodeBuf.reset();
        Asn1NumericString _temp = new Asn1NumericString();
        setElement(2, _temp);
        element.decode(_decodeBuf, true, _bytesDecoded);
        if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
          throw new Asn1ConsVioException("numericString.getLength()", _temp.getLength());
      } else if (_lastTag.equals((short)0, (short)0, 19)) {
        _decodeBuf.reset();
        Asn1PrintableString _temp = new Asn1PrintableString();
        setElement(3, _temp);
        element.decode(_decodeBuf, true, _bytesDecoded);
        if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
          throw new Asn1ConsVioException("printableString.getLength()", _temp.getLength());
      } else if (_lastTag.equals((short)0, (short)0, 20)) {
        _decodeBuf.reset();
        Asn1T61String _temp = new Asn1T61String();
        setElement(4, _temp);
        element.decode(_decodeBuf, true, _bytesDecoded);
        if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
          throw new Asn1ConsVioException("teletexString.getLength()", _temp.getLength());
      } else if (_lastTag.equals((short)0, (short)0, 22)) {
        _decodeBuf.reset();
        Asn1IA5String _temp = new Asn1IA5String();
        setElement(5, _temp);
        element.decode(_decodeBuf, true, _bytesDecoded);
        if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
          throw new Asn1ConsVioException("ia5String.getLength()", _temp.getLength());
      } else if (_lastTag.equals((short)0, (short)0, 28)) {
        _decodeBuf.reset();
        Asn1UniversalString _temp = new Asn1UniversalString();
        setElement(6, _temp);
        element.decode(_decodeBuf, true, _bytesDecoded);
        if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
          throw new Asn1ConsVioException("universalString.getLength()", _temp.getLength());
      } else if (_lastTag.equals((short)0, (short)0, 30)) {
        _decodeBuf.reset();
        Asn1BMPString _temp = new Asn1BMPString();
        setElement(7, _temp);
        element.decode(_decodeBuf, true, _bytesDecoded);
        if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
          throw new Asn1ConsVioException("bmpString.getLength()", _temp.getLength());
      }
      else throw new Asn1InvalidChoiceOptionException(_decodeBuf, _lastTag);
    } catch (Throwable e) {
      // Catches Throwable, so Asn1 exceptions and any runtime error alike reach the caller
      // unchanged.
      throw rethrow(e);
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) {
    try {
      int _bytesEncoded;
      // The cases run in a different order from the IDs, but each maps to its own ID, so the order
      // has no effect.
      switch (choiceID) {
        case _BMPSTRING:
          {
            Asn1BMPString _temp = (Asn1BMPString)getElement();
            // Checked before encoding, so an over-long value throws before anything is written to
            // _b.
            if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
              throw new Asn1ConsVioException("bmpString.getLength()", _temp.getLength());
            // Encoded with explicit true, so the string writes its own universal tag. The returned
            // count comes only from this element, because the choice adds no bytes of its own.
            _bytesEncoded = _temp.encode(_b, true);
          }
          break;
        case _IA5STRING:
          {
            Asn1IA5String _temp = (Asn1IA5String)getElement();
            if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
              throw new Asn1ConsVioException("ia5String.getLength()", _temp.getLength());
            _bytesEncoded = _temp.encode(_b, true);
          }
          break;
        case _NUMERICSTRING:
          {
            Asn1NumericString _temp = (Asn1NumericString)getElement();
            if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
              throw new Asn1ConsVioException("numericString.getLength()", _temp.getLength());
            _bytesEncoded = _temp.encode(_b, true);
          }
          break;
        case _PRINTABLESTRING:
          {
            Asn1PrintableString _temp = (Asn1PrintableString)getElement();
            if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
              throw new Asn1ConsVioException("printableString.getLength()", _temp.getLength());
            _bytesEncoded = _temp.encode(_b, true);
          }
          break;
        case _TELETEXSTRING:
          {
            Asn1T61String _temp = (Asn1T61String)getElement();
            if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
              throw new Asn1ConsVioException("teletexString.getLength()", _temp.getLength());
            _bytesEncoded = _temp.encode(_b, true);
          }
          break;
        case _UNIVERSALSTRING:
          {
            Asn1UniversalString _temp = (Asn1UniversalString)getElement();
            if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
              throw new Asn1ConsVioException("universalString.getLength()", _temp.getLength());
            _bytesEncoded = _temp.encode(_b, true);
          }
          break;
        case _UTF8STRING:
          {
            Asn1UTF8String _temp = (Asn1UTF8String)getElement();
            if ((_temp.getLength() < 0) || (_temp.getLength() > 32768))
              throw new Asn1ConsVioException("utf8String.getLength()", _temp.getLength());
            _bytesEncoded = _temp.encode(_b, true);
          }
          break;
        default:
          // Thrown when nothing was set or choiceID is outside 1 to 7.
          throw new Asn1InvalidChoiceOptionException();
      }
      return _bytesEncoded;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public String getElemName() {
    // The returned names match those used in the Asn1ConsVioException messages. An unset or
    // unknown ID yields UNDEFINED.
    String _ret = "UNDEFINED";
    switch (choiceID) {
      case _BMPSTRING:
        _ret = "bmpString";
        break;
      case _IA5STRING:
        _ret = "ia5String";
        break;
      case _NUMERICSTRING:
        _ret = "numericString";
        break;
      case _PRINTABLESTRING:
        _ret = "printableString";
        break;
      case _TELETEXSTRING:
        _ret = "teletexString";
        break;
      case _UNIVERSALSTRING:
        _ret = "universalString";
        break;
      case _UTF8STRING:
        _ret = "utf8String";
        break;
    }
    return _ret;
  }

  /**
   * Stores value under ID 7. No length check runs here, so an over-long string is rejected only
   * when encode runs.
   */
  public void set_bmpString(Asn1BMPString value) {
    setElement(7, value);
  }

  public void set_ia5String(Asn1IA5String value) {
    setElement(5, value);
  }

  public void set_numericString(Asn1NumericString value) {
    setElement(2, value);
  }

  public void set_printableString(Asn1PrintableString value) {
    setElement(3, value);
  }

  public void set_teletexString(Asn1T61String value) {
    setElement(4, value);
  }

  public void set_universalString(Asn1UniversalString value) {
    setElement(6, value);
  }

  public void set_utf8String(Asn1UTF8String value) {
    setElement(1, value);
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T lets checked exceptions pass without declaring them. The
    // RuntimeException return type exists only so callers can write throw rethrow(e) and the
    // compiler treats that path as ending.
    throw (T) thrown;
  }

}
