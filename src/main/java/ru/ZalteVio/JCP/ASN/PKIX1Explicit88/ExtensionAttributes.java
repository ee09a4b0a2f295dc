/*
 * Holds a SET OF ExtensionAttribute values with 1 to 256 members, decoding it from BER and
 * encoding it in DER order. decode reads elements until the set's content length is used up, then
 * checks the count. encode checks the count, encodes each element on its own, sorts those
 * encodings and writes them to the caller's buffer. Both methods work on the public elements
 * array, which must be non-null before encode.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class ExtensionAttributes extends Asn1Type
{
  public ru.ZalteVio.JCP.ASN.PKIX1Explicit88.ExtensionAttribute elements[];
  
  public ExtensionAttributes ()
  {
    elements = null;
  }
  
  public ExtensionAttributes (int size)
  {
    elements = new ExtensionAttribute[size];
  }
  
  public ExtensionAttributes
    (ru.ZalteVio.JCP.ASN.PKIX1Explicit88.ExtensionAttribute[] elements)
  {
    this.elements = elements;
  }
  
  public void decode (Asn1BerDecodeBuffer buf, boolean explicitTagging, 
    int expectedLength)
  {
    try {
      java.util.LinkedList   list;
      Asn1BerDecodeContext   gd;

    // With explicit tagging the SET tag is matched here and its length replaces expectedLength;
    // otherwise the caller has already read the tag and passes the length in.
    if (explicitTagging)
      expectedLength = matchTag (buf, Asn1Tag.SET);


    list = new java.util.LinkedList();
    gd = new Asn1BerDecodeContext(buf, expectedLength);

    // Each element is decoded with explicit tagging and length 0, so it reads its own tag and
    // length; the context reports expiry once the set's content bytes are consumed.
    while (!gd.expired()) {
      ru.ZalteVio.JCP.ASN.PKIX1Explicit88.ExtensionAttribute newelement;
      newelement = new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.ExtensionAttribute();
      newelement.decode (buf, true, 0);
      list.add (newelement);
    }

    elements = 
      new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.ExtensionAttribute[list.size()];
    list.toArray (elements);

      // The count is checked only after the whole set has been parsed, so an empty set or one with
      // 257 members fails here, after decoding.
      if (elements.length < 1 || elements.length > 256) {
        throw new Asn1ConsVioException (
          "elements.length", elements.length);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public int encode (Asn1BerEncodeBuffer berbuf, boolean explicitTagging)
  {
    try {
    int                       totLen = 0;
    Asn1BerEncodeBuffer       encBuf;
      Asn1OctetString              entries[];

      // Checked before anything is written, so an out-of-range array leaves berbuf unchanged.
      if (elements.length < 1 || elements.length > 256) {
        throw new Asn1ConsVioException (
          "elements.length", elements.length);
      }

    // A separate DER buffer lets each element's bytes be captured alone; the reset after each copy
    // keeps earlier elements out of the next copy.
    encBuf = new Asn1DerEncodeBuffer();

    // Encode individual set components by writing backwards in the buffer.
      entries = new Asn1OctetString[elements.length];

      for (int i = elements.length-1; i >= 0; i--) {
        totLen += elements[i].encode (encBuf, true);
        entries[i] = new Asn1OctetString(encBuf.getMsgCopy());
        encBuf.reset();
      }

      // DER orders SET OF components by their encodings; the sort uses Asn1OctetString's ordering
      // of the copied bytes.
      java.util.Arrays.sort(entries);

      // The buffer fills from the end, so writing the sorted entries last to first leaves the
      // smallest encoding first in the output. Passing false writes only the stored bytes with no
      // octet-string header, so totLen from the first loop still equals the bytes written.
      for (int i = elements.length-1; i >= 0; i--) {
        entries[i].encode(berbuf, false);
      }


    if (explicitTagging)
      totLen += berbuf.encodeTagAndLength (Asn1Tag.SET, totLen);

    return totLen;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows checked exceptions that the overridden signatures do not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
  {
    // The cast is erased at run time, so the original exception is rethrown unchanged while the
    // compiler sees no checked type.
    throw (T) thrown;
  }
}
