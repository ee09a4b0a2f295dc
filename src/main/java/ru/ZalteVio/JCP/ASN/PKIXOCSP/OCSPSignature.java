/*
 * Encodes and decodes the signature block of an OCSP request: an algorithm identifier, a BIT
 * STRING signature and optional certificates under explicit tag [0]. decode clears every field
 * through init, requires the first two in that order, and accepts [0] only after them. encode
 * writes the fields in reverse order, because the buffer is filled back to front, and the SEQUENCE
 * header comes last. Both paths pass on checked exceptions through rethrow.
 */
package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

/**
 * <pre>
 * OCSPSignature ::= SEQUENCE
 * {
 *    signatureAlgorithm AlgorithmIdentifier (TAG_TYPE = 16)
 *    ,signature Bit String (TAG_TYPE = 3)
 *    ,certs [0] Certificates OPTIONAL
 * }
 * </pre>
 */

public class OCSPSignature extends Asn1Type
{
  public AlgorithmIdentifier signatureAlgorithm;
  public Asn1BitString signature;
  /* [0] */
  public Certificates certs;

  public OCSPSignature(AlgorithmIdentifier new_signatureAlgorithm,
                       Asn1BitString new_signature)
  {
    signatureAlgorithm = new_signatureAlgorithm;
    signature = new_signature;
  }

  public OCSPSignature(AlgorithmIdentifier new_signatureAlgorithm,
                       Asn1BitString new_signature,
                       Certificates new_certs)
  {
    signatureAlgorithm = new_signatureAlgorithm;
    signature = new_signature;
    certs = new_certs;
  }

  public OCSPSignature()
  {
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean implicit_tag, int len)
  {
    try
    {
      if (implicit_tag) len = matchTag(buf, Asn1Tag.SEQUENCE);
      init();

      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, len);
      IntHolder x_len = new IntHolder();
      // The algorithm identifier must appear first as a universal constructed SEQUENCE (tag 16).
      if (!context.matchElemTag((short) 0x00, (short) 32, 16, x_len, false))
        throw new Asn1MissingRequiredException(buf);

      signatureAlgorithm = new AlgorithmIdentifier();
      signatureAlgorithm.decode(buf, true, x_len.value);

      // The signature must follow as a universal primitive tag 3 (BIT STRING); if it is missing,
      // decoding stops with a missing-required error.
      if (!context.matchElemTag((short) 0x00, (short) 0, 3, x_len, false))
        throw new Asn1MissingRequiredException(buf);

      signature = new Asn1BitString();
      signature.decode(buf, true, x_len.value);

      // When [0] is present, its content is handed to Certificates, which decodes its own inner
      // tag.
      if (context.matchElemTag((short) 0x80, (short) 32, 0, x_len, true))
      {
        certs = new Certificates();
        certs.decode(buf, true, x_len.value);
      }


      // If a tag already consumed appears again before the sequence ends, the input is rejected as
      // out of order.
      if (!context.expired())
      {
        Asn1Tag tag = buf.peekTag();
        if (tag.equals((short) 0x00, (short) 32, 16) ||
                tag.equals((short) 0x00, (short) 0, 3) ||
                tag.equals((short) 0x80, (short) 32, 0))
          throw new Asn1SeqOrderException();
      }
    }
    catch (Throwable e)
    {
      throw rethrow(e);
    }
  }

  public int encode(Asn1BerEncodeBuffer buf, boolean explicit_tag)
  {
    int tlen = 0;
    int len = 0;

    tlen = 0;
    if (certs != null)
    {
      len = certs.encode(buf, true);

      tlen += len + buf.
              encodeTagAndLength((short) 0x80, (short) 32, 0, len);
    }

    // signature and signatureAlgorithm are written without a context wrapper, so only their
    // returned lengths count, and both must be non-null.
    len = signature.encode(buf, true);
    tlen += len;

    len = signatureAlgorithm.encode(buf, true);
    tlen += len;

    if (explicit_tag)
    {
      // Example: 12 bytes of algorithm, 67 bytes of signature and no certs give tlen 79 before the
      // SEQUENCE header.
      tlen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, tlen);
    }

    return tlen;
  }

  public void init()
  {
    signatureAlgorithm = null;
    signature = null;
    certs = null;
  }

  /* Rethrows a checked exception without declaring it */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
