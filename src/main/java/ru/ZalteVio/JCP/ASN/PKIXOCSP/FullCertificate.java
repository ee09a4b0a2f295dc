/*
 * Represents a two-way CHOICE between a public-key certificate under explicit tag [0] and an
 * attribute certificate under explicit tag [1]. decode reads one outer tag and length, sets the
 * matching element through setElement, and then lets that element decode its own tagged content
 * inside the wrapper. encode does the reverse: it writes the chosen element with its own tag and
 * then wraps it in the context tag for choiceID. choiceID 1 maps to tag 0 and choiceID 2 maps to
 * tag 1.
 */
package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax.AttributeCertificate;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Certificate;

/**
 * <pre>
 * FullCertificate ::= CHOICE
 * {
 *    certificate [0] EXPLICIT Certificate
 *    ,attributeCert [1] EXPLICIT AttributeCertificate
 * }
 * </pre>
 */

public class FullCertificate extends Asn1Choice
{
  /* * */
  public static final byte _CERTIFICATE = 1;

  /* * */
  public static final byte _ATTRIBUTECERT = 2;

  public FullCertificate(byte choiceID, Asn1Type _El)
  {
    super();
    setElement(choiceID, _El);
  }

  public FullCertificate()
  {
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean implicit_tag, int len)
  {
    try
    {
      // The tag comes from FragmentStringUtils.markTag, and decodeTagAndLength then reads the
      // header and gives vlen, the length of the wrapped content.
      Asn1Tag tag = FragmentStringUtils.markTag(buf, 8);
      int vlen = buf.decodeTagAndLength(tag);

      if (tag.equals((short) 0x80, (short) 32, 0))
      {
        Certificate c = new Certificate();
        setElement(_CERTIFICATE, c);
      }
      else if (tag.equals((short) 0x80, (short) 32, 1))
      {
        AttributeCertificate a = new AttributeCertificate();
        setElement(_ATTRIBUTECERT, a);
      }
      else
      {
        // Any tag other than constructed context [0] or [1] is reported as an invalid choice, with
        // the buffer and the tag passed to the exception.
        throw new Asn1InvalidChoiceOptionException(buf, tag);
      }

      // The element is decoded with its own tag expected inside the explicit wrapper, and vlen
      // bounds it.
      element.decode(buf, true, vlen);
    }
    catch (Throwable e)
    {
      throw rethrow(e);
    }
  }

  public int encode(Asn1BerEncodeBuffer buf, boolean explicit_tag)
  {
    try
    {
      int id_tag;
      int len = 0;
      int tlen = 0;


      switch (choiceID)
      {
        case _CERTIFICATE:
          id_tag = 0;
          // The cast relies on choiceID and the element agreeing, which setElement keeps when the
          // constructor or the setters are used.
          tlen = ((Certificate) getElement()).encode(buf, true);
          break;
        case _ATTRIBUTECERT:
          id_tag = 1;
          tlen = ((AttributeCertificate) getElement()).encode(buf, true);
          break;
        default:
          // A choiceID other than 1 or 2, including an unset choice, stops encoding here before
          // anything is written.
          throw new com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException();
      }

      // The wrapper is written after the element because the buffer fills back to front, so tlen
      // must be known first. A 300-byte certificate gives 300 plus its [0] header.
      len += tlen + buf.encodeTagAndLength((short) 0x80, (short) 32, id_tag, tlen);


      return len;
    }
    catch (Throwable e)
    {
      throw rethrow(e);
    }
  }

  public void set_certificate(Certificate c)
  {
    setElement(_CERTIFICATE, c);
  }

  public void set_attributeCert(AttributeCertificate a)
  {
    setElement(_ATTRIBUTECERT, a);
  }

  public String getElemName()
  {
    switch (choiceID)
    {
      case _CERTIFICATE:
        return new String("certificate");
      case _ATTRIBUTECERT:
        return new String("attributeCert");
      default:
        // Returned for any choiceID outside the two options, including a choice that was never
        // set.
        return new String("UNDEFINED");
    }
  }

  /* Rethrows a checked exception without declaring it */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
