/*
 * Represents a choice between a plain hash value and an algorithm-plus-value structure, told apart
 * by the first tag in the input. decode reads the tag, picks the matching element type, rewinds
 * and lets that element decode itself. encode dispatches on the stored choiceID. The constructor
 * and both setters set choiceID and element together through setElement.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;

public class OtherHash extends Asn1Choice
{
  // Constants defining the selectable elements
  public final static byte _SHA1HASH = 1;
  public final static byte _OTHERHASH = 2;

  // Constructor. Used to decode the data into.
  public OtherHash ()
  {
  }

  // Constructor. Used to encode new elements.
  public OtherHash
    (byte choiceID, com.solnero.asn1j.runtime.Asn1Type val)
  {
    setElement (choiceID, val);
  }

  public void decode
    (Asn1BerDecodeBuffer buf, boolean explicitTagging, int expectedLength)
  {
    try {
    Asn1Tag t;

    t = FragmentStringUtils.markTag(buf, 8);
    // The length read here replaces the caller's expectedLength and is later handed to the chosen
    // element.
    expectedLength = buf.decodeTagAndLength (t);

    // An OCTET STRING, tag 4, selects the sha1Hash option.
    if (t.equals ((short) 0x00, (short) 0x00, 0x04)) {
        // The buffer is reset so the chosen element, decoded with explicit tagging, can read the
        // tag and length again itself.
        buf.reset();
      setElement (_SHA1HASH, 
        new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHashValue());
    }
    else
        if (t.equals ((short) 0x00, (short) 0x20, 0x10)) {
        buf.reset();
      setElement (_OTHERHASH, 
        new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHashAlgAndValue());
    }
    else
      throw new Asn1InvalidChoiceOptionException (buf, t);

    element.decode (buf, true, expectedLength);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public int encode
    (Asn1BerEncodeBuffer berbuf, boolean explicitTagging)
  {
    try {
    int  totLen = 0;

    // Case 1 is _SHA1HASH and case 2 is _OTHERHASH. The stored element must be of the class cast
    // for its choiceID, or the cast fails.
    switch (choiceID) {
      case 1:
        totLen = ((ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHashValue)getElement()).encode (berbuf, true);

        break;
      case 2:
        totLen = ((ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHashAlgAndValue)getElement()).encode (berbuf, true);

        break;

      // An unset or unknown choiceID throws before anything is written.
      default:
        throw new Asn1InvalidChoiceOptionException();
    }

    return totLen;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Set methods for the choice elements.

  public void set_sha1Hash (ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHashValue val)
  { setElement (_SHA1HASH, val); }

  public void set_otherHash (ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHashAlgAndValue val)
  { setElement (_OTHERHASH, val); }

  /**
   * Returns the name of the selected option, or UNDEFINED when choiceID matches neither constant.
   */
  public String getElemName()
  { 
    switch (choiceID) {
    case _SHA1HASH:
      return "sha1Hash";
    case _OTHERHASH:
      return "otherHash";
    default:
      return "UNDEFINED";
    }
  }

  // Rethrows checked exceptions that the overridden signatures do not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
  {
    // Rethrows through an erased cast so decode and encode keep signatures with no checked
    // exceptions.
    throw (T) thrown;
  }
}
