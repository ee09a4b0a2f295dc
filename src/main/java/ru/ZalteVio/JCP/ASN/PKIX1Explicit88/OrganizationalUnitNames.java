/*
 * Holds a SEQUENCE OF between one and four OrganizationalUnitName values and converts it to and
 * from BER. decode gathers elements until the sequence content ends, then checks the count. encode
 * checks the count first and writes the elements back in their given order, adding a SEQUENCE
 * header when asked.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class OrganizationalUnitNames extends Asn1Type
{
  public
    ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OrganizationalUnitName elements[];
  
  public OrganizationalUnitNames ()
  {
    elements = null;
  }
  
  public OrganizationalUnitNames (int size)
  {
    elements = new OrganizationalUnitName[size];
  }
  
  public OrganizationalUnitNames
    (ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OrganizationalUnitName[] elements)
  {
    this.elements = elements;
  }
  
  public void decode (Asn1BerDecodeBuffer buf, boolean explicitTagging, 
    int expectedLength)
  {
    try {
      java.util.LinkedList   list;
      Asn1BerDecodeContext   gd;

    // With explicit tagging the outer SEQUENCE tag is matched here and supplies the content
    // length.
    if (explicitTagging)
      expectedLength = matchTag (buf, Asn1Tag.SEQUENCE);


    list = new java.util.LinkedList();

    gd = new Asn1BerDecodeContext(buf, expectedLength);

    // Each element reads its own tag and length; the loop ends when the content length is
    // consumed.
    while (!gd.expired()) {
      ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OrganizationalUnitName newelement;
      newelement = new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OrganizationalUnitName();
      newelement.decode (buf, true, 0);
      list.add (newelement);
    }

    elements = 
      new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OrganizationalUnitName[list.size()];
    list.toArray (elements);

      // Example: a sequence with five unit names decodes all five into elements, then fails here
      // with length 5, and elements still holds them when the exception propagates.
      if (elements.length < 1 || elements.length > 4) {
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

      // elements must be non-null; an empty array or one with five or more entries is rejected
      // before berbuf is touched.
      if (elements.length < 1 || elements.length > 4) {
        throw new Asn1ConsVioException (
          "elements.length", elements.length);
      }


    // Encode individual sequence components by writing backwards in the
    // buffer.
    for (int i = elements.length-1; i >= 0; i--) {
      // The loop runs from the last element because the buffer fills backwards, so element 0 ends
      // up first.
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
    // Rethrows the caught exception through an erased cast so the method needs no throws clause.
    throw (T) thrown;
  }
}
