/*
 * Reads and writes a BER choice whose two options are an ASN.1 NULL and a
 * GostR3410_2001_PublicKeyParameters SEQUENCE. decode peeks the leading tag, rewinds the buffer
 * and hands the full TLV to a fresh element of the matching option. encode selects the option by
 * choiceID and casts the stored element to that class. Any exception, checked or not, leaves
 * through rethrow.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.GostR3410_2001_PKISyntax.GostR3410_2001_PublicKeyParameters;

public class _gost94WithGostR34102001Sign_Type extends Asn1Choice {
  /**
   * Each setter and decode branch passes the same values as literals, so these IDs and those
   * literals must change together.
   */
  public static final byte _NULL_  = 1;
  public static final byte _PARAMS = 2;

  // Constructors
  public _gost94WithGostR34102001Sign_Type() {}

  /**
   * Accepts any Asn1Type under any ID; a wrong pairing surfaces only in encode, where the cast
   * throws ClassCastException.
   */
  public _gost94WithGostR34102001Sign_Type(byte _choiceID, Asn1Type element) {
    setElement(_choiceID, element);
  }

  @Override
  public void decode(Asn1BerDecodeBuffer _decodeBuf, boolean _explicit, int _implicitLen) {
    try {
      int        _bytesDecoded;
      Asn1Tag    _lastTag = FragmentStringUtils.markTag(_decodeBuf, 8);
      _bytesDecoded = _decodeBuf.decodeTagAndLength(_lastTag);
      // Tag class 0, form 0, number 5 is universal NULL; the next test matches class 0,
      // constructed form 32, number 16, a SEQUENCE.
      if (_lastTag.equals((short)0, (short)0, 5)) {
        // Rewinds so the element decodes its own tag and length, since it is called with explicit
        // true.
        _decodeBuf.reset();
        setElement(1, new NULLParams());
      } else if (_lastTag.equals((short)0, (short)32, 16)) {
        _decodeBuf.reset();
        setElement(2, new GostR3410_2001_PublicKeyParameters());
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
          _bytesEncoded = ((GostR3410_2001_PublicKeyParameters)getElement()).encode(_b, true);
          break;
        default:
          // Thrown when nothing was set or choiceID is neither 1 nor 2.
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

  public void set_params(GostR3410_2001_PublicKeyParameters value) {
    setElement(2, value);
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so no checked exception needs declaring, and the
    // RuntimeException return type lets each call site use throw.
    throw (T) thrown;
  }

}
