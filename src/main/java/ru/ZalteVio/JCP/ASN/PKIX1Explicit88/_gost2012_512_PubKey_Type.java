/*
 * Encodes and decodes a BER choice between an ASN.1 NULL and a GostR3410_2012_PublicKeyParameters
 * SEQUENCE. On decode the option is picked from the tag read at the front of the buffer; on encode
 * it is picked from choiceID. decode reads the tag, rewinds, creates the matching element and lets
 * it decode the whole TLV. Every failure leaves through rethrow, so checked exceptions reach the
 * caller unwrapped.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.GostR3410_2012_PKISyntax.GostR3410_2012_PublicKeyParameters;

public class _gost2012_512_PubKey_Type extends Asn1Choice {
  /**
   * Choice IDs. decode and the setters pass the same values as the literals 1 and 2, so changing a
   * constant alone breaks the pairing with encode and getElemName.
   */
  public static final byte _NULL_  = 1;
  public static final byte _PARAMS = 2;

  // Constructors
  public _gost2012_512_PubKey_Type() {}

  /**
   * No check ties element to _choiceID, so a mismatched pair fails only later, in encode, as a
   * ClassCastException from the cast.
   */
  public _gost2012_512_PubKey_Type(byte _choiceID, Asn1Type element) {
    setElement(_choiceID, element);
  }

  @Override
  public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean _explicit, int _implicitLen) {
    try {
      int        _bytesDecoded;
      Asn1Tag    _lastTag = FragmentStringUtils.markTag(_decodeBuf, 8);
      _bytesDecoded = _decodeBuf.decodeTagAndLength(_lastTag);
      // Universal primitive tag 5 is NULL, and universal constructed tag 16 (form flag 32) below
      // is SEQUENCE; any other tag is rejected.
      if (_lastTag.equals((short)0, (short)0, 5)) {
        // Rewinds so the new element, which decodes with explicit true, reads the tag and length
        // again itself.
        _decodeBuf.reset();
        setElement(1, new NULLParams());
      } else if (_lastTag.equals((short)0, (short)32, 16)) {
        _decodeBuf.reset();
        setElement(2, new GostR3410_2012_PublicKeyParameters());
      }
      else throw new Asn1InvalidChoiceOptionException(_decodeBuf, _lastTag);
      element.decode(_decodeBuf, true, _bytesDecoded);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) {
    try {
      int _bytesEncoded;
      switch (choiceID) {
        case _NULL_:
          _bytesEncoded = ((NULLParams)getElement()).encode(_b, true);
          break;
        case _PARAMS:
          _bytesEncoded = ((GostR3410_2012_PublicKeyParameters)getElement()).encode(_b, true);
          break;
        default:
          // Reached when no element was set or choiceID holds a value other than 1 or 2.
          throw new Asn1InvalidChoiceOptionException();
      }
      return _bytesEncoded;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public String getElemName() {
    String _ret = "UNDEFINED";
    switch (choiceID) {
      case _NULL_:
        _ret = "null_";
        break;
      case _PARAMS:
        _ret = "params";
        break;
    }
    return _ret;
  }

  public void set_null_(NULLParams value) {
    setElement(1, value);
  }

  public void set_params(GostR3410_2012_PublicKeyParameters value) {
    setElement(2, value);
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Returns RuntimeException only so callers can write throw rethrow(e) and the compiler sees
    // the path end there.
    throw (T) thrown;
  }

}
