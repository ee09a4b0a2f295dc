/*
 * Encodes and decodes an OCSP request: a required TBSRequest followed by an optional signature
 * under explicit tag [0]. decode calls init to clear both fields, requires a universal constructed
 * tag 16 (SEQUENCE) for tbsRequest, and then looks for [0]. encode writes the optional signature
 * first and tbsRequest second, because the buffer is filled back to front.
 */
package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * <pre>
 * OCSPRequest ::= SEQUENCE
 * {
 *    tbsRequest      TBSRequest (TAG_TYPE = 16)
 *    optionalSignature[0] OCSPSignature OPTIONAL
 * }
 * </pre>
 */

public class OCSPRequest extends Asn1Type
{
  public TBSRequest tbsRequest;
  /* [0] */
  public OCSPSignature optionalSignature;

  public OCSPRequest(TBSRequest new_tbsRequest)
  {
    tbsRequest = new_tbsRequest;
  }

  public OCSPRequest(TBSRequest new_tbsRequest,
                     OCSPSignature new_optionalSignature)
  {
    tbsRequest = new_tbsRequest;
    optionalSignature = new_optionalSignature;
  }

  public OCSPRequest()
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
      // A missing or wrongly tagged tbsRequest fails at once, since the field is mandatory.
      if (!context.matchElemTag((short) 0x00, (short) 32, 16, x_len, false))
        throw new Asn1MissingRequiredException(buf);

      tbsRequest = new TBSRequest();
      // tbsRequest decodes its own SEQUENCE header, so x_len is the length matched for that tag.
      tbsRequest.decode(buf, true, x_len.value);

      if (context.matchElemTag((short) 0x80, (short) 32, 0, x_len, true))
      {
        optionalSignature = new OCSPSignature();
        optionalSignature.decode(buf, true, x_len.value);
      }


      // A leftover SEQUENCE or [0] means a repeated or out-of-order field and raises a
      // sequence-order error.
      if (!context.expired())
      {
        Asn1Tag tag = buf.peekTag();
        if (tag.equals((short) 0x00, (short) 32, 16) ||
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
    if (optionalSignature != null)
    {
      len = optionalSignature.encode(buf, true);

      tlen += len + buf.
              encodeTagAndLength((short) 0x80, (short) 32, 0, len);
    }

    // tbsRequest must be set before encode is called; it writes its own SEQUENCE header, so only
    // its returned length is added.
    len = tbsRequest.encode(buf, true);
    tlen += len;

    if (explicit_tag)
    {
      // For example, 120 bytes of request plus a 75-byte wrapped signature give tlen 195, and the
      // outer header is added on top of that.
      tlen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, tlen);
    }

    return tlen;
  }

  public void init()
  {
    tbsRequest = null;
    optionalSignature = null;
  }

  /* Rethrows a checked exception without declaring it */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
