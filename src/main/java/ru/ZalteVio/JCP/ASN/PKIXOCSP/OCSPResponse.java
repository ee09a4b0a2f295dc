/*
 * Encodes and decodes an OCSP response: a required status value and optional response bytes under
 * explicit tag [0]. The int constructors wrap the number in OCSPResponseStatus. decode clears both
 * fields through init, requires universal primitive tag 10 (ENUMERATED) for the status, and then
 * looks for [0]. encode writes the optional bytes first and the status last, because the buffer is
 * filled back to front, and the SEQUENCE header goes after both.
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
 * OCSPResponse ::= SEQUENCE
 * {
 *    responseStatus OCSPResponseStatus (TAG_TYPE = 10)
 *    ,responseBytes [0] ResponseBytes OPTIONAL
 * }
 * </pre>
 */

public class OCSPResponse extends Asn1Type
{
  public OCSPResponseStatus responseStatus;
  /* [0] */
  public ResponseBytes responseBytes;

  public OCSPResponse(OCSPResponseStatus new_responseStatus,
                      ResponseBytes new_responseBytes)
  {
    responseStatus = new_responseStatus;
    responseBytes = new_responseBytes;
  }

  public OCSPResponse(int new_responseStatus,
                      ResponseBytes new_responseBytes)
  {
    responseStatus = new OCSPResponseStatus(new_responseStatus);
    responseBytes = new_responseBytes;
  }

  public OCSPResponse(OCSPResponseStatus new_responseStatus)
  {
    responseStatus = new_responseStatus;
  }

  public OCSPResponse(int new_responseStatus)
  {
    responseStatus = new OCSPResponseStatus(new_responseStatus);
  }

  public OCSPResponse()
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
      // Tag 10 is universal and primitive (form 0), unlike the constructed tags of the other
      // fields, and it must come first.
      if (!context.matchElemTag((short) 0x00, (short) 0, 10, x_len, false))
        throw new Asn1MissingRequiredException(buf);

      responseStatus = new OCSPResponseStatus();
      // The status decodes its own tag, with x_len as the content length that matched.
      responseStatus.decode(buf, true, x_len.value);

      // Only a constructed context-specific [0] is taken as responseBytes; when it is absent, the
      // field stays null after init.
      if (context.matchElemTag((short) 0x80, (short) 32, 0, x_len, true))
      {
        responseBytes = new ResponseBytes();
        responseBytes.decode(buf, true, x_len.value);
      }


      // Another status tag or [0] left after the known fields is treated as a field out of order.
      if (!context.expired())
      {
        Asn1Tag tag = buf.peekTag();
        if (tag.equals((short) 0x00, (short) 0, 10) ||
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
    // A response without responseBytes encodes only the status inside the SEQUENCE.
    if (responseBytes != null)
    {
      len = responseBytes.encode(buf, true);

      tlen += len + buf.
              encodeTagAndLength((short) 0x80, (short) 32, 0, len);
    }

    // responseStatus must be non-null here; its returned length already includes its own tag.
    len = responseStatus.encode(buf, true);
    tlen += len;

    if (explicit_tag)
    {
      // Example: a 3-byte status and a 200-byte wrapped responseBytes make tlen 203 before the
      // outer header is added.
      tlen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, tlen);
    }

    return tlen;
  }

  public void init()
  {
    responseStatus = null;
    responseBytes = null;
  }

  /* Rethrows a checked exception without declaring it */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
