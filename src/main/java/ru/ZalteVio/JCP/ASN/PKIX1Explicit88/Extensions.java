/*
 * Holds a SEQUENCE OF Extension values, with at least one element, and converts it to and from
 * BER. decode collects elements until the sequence content is used up and stores them in the
 * public elements array. encode writes them back in their given order, with no sorting, and adds a
 * SEQUENCE header when asked.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class Extensions extends Asn1Type
{
  public ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Extension elements[];
  
  public Extensions ()
  {
    elements = null;
  }
  
  public Extensions (int size)
  {
    elements = new Extension[size];
  }
  
  public Extensions
    (ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Extension[] elements)
  {
    this.elements = elements;
  }
  
  public void decode (Asn1BerDecodeBuffer buf, boolean explicitTagging, 
    int expectedLength)
  {
    try {
      java.util.LinkedList   list;
      Asn1BerDecodeContext   gd;

    if (explicitTagging)
      expectedLength = matchTag (buf, Asn1Tag.SEQUENCE);


    list = new java.util.LinkedList();

    // The context limits the loop to expectedLength content bytes; each element reads its own tag
    // and length.
    gd = new Asn1BerDecodeContext(buf, expectedLength);

    while (!gd.expired()) {
      ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Extension newelement;
      newelement = new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Extension();
      newelement.decode (buf, true, 0);
      list.add (newelement);
    }

    elements = 
      new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Extension[list.size()];
    list.toArray (elements);

      // There is no upper bound; an empty sequence is rejected only after it has been read.
      if (elements.length < 1) {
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

      // elements must be non-null, and an empty array is rejected before anything is written.
      if (elements.length < 1) {
        throw new Asn1ConsVioException (
          "elements.length", elements.length);
      }


    // Encode individual sequence components by writing backwards in the
    // buffer.
    for (int i = elements.length-1; i >= 0; i--) {
      // Each encode returns its byte count. Example: extensions of 15 and 20 bytes give totLen 35;
      // a SEQUENCE tag byte and a one-byte length then bring the result to 37.
      totLen += elements[i].encode (berbuf, true);
    }

    if (explicitTagging)
      totLen += berbuf.encodeTagAndLength (Asn1Tag.SEQUENCE, totLen);

    return totLen;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows checked exceptions that the overridden signatures do not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
  {
    // The erased cast rethrows the caught exception as it is, without wrapping it.
    throw (T) thrown;
  }
}
