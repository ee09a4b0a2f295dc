/*
 * Holds the optional CRL reference fields (URL, number, time) of an OCSP response and converts
 * them to and from BER. decode calls init first, so a reused instance keeps no field from an
 * earlier message, then tries each explicit context tag [0], [1] and [2] in order and leaves
 * absent fields null. encode walks the same fields in reverse, because the buffer is filled back
 * to front, and skips any null field. The private rethrow helper lets both paths pass on checked
 * runtime exceptions unchanged.
 */
package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1GeneralizedTime;
import com.solnero.asn1j.runtime.Asn1IA5String;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * <pre>
 * CrlID ::= SEQUENCE
 * {
 *    crlUrl [0] EXPLICIT IA5String OPTIONAL
 *    ,crlNum [1] EXPLICIT INTEGER OPTIONAL
 *    ,crlTime [2] EXPLICIT GeneralizedTime OPTIONAL
 * }
 * </pre>
 */

public class CrlID extends Asn1Type
{
  /* [0] */
  public Asn1IA5String crlUrl;
  /* [1] */
  public Asn1Integer crlNum;
  /* [2] */
  public Asn1GeneralizedTime crlTime;

  public CrlID(Asn1IA5String new_crlUrl, Asn1Integer new_crlNum,
               Asn1GeneralizedTime new_crlTime)
  {
    crlUrl = new_crlUrl;
    crlNum = new_crlNum;
    crlTime = new_crlTime;
  }

  /**
   * All three fields are built here, so an object made this way always encodes all of [0], [1] and
   * [2].
   */
  public CrlID(String new_crlUrl, long new_crlNum,
               String new_crlTime)
  {
    crlUrl = new Asn1IA5String(new_crlUrl);
    crlNum = new Asn1Integer(new_crlNum);
    crlTime = new Asn1GeneralizedTime(new_crlTime);
  }

  public CrlID()
  {
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean implicit_tag, int len)
  {
    try
    {
      // With implicit_tag set, the outer SEQUENCE header is read here and its length replaces the
      // caller's len; otherwise len is taken to be the content length already found by the caller.
      if (implicit_tag) len = matchTag(buf, Asn1Tag.SEQUENCE);
      init();

      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, len);
      IntHolder x_len = new IntHolder();
      // 0x80 is the context-specific class and 32 the constructed bit, matching an EXPLICIT
      // wrapper; when [0] is present, x_len receives its content length for the inner decode.
      if (context.matchElemTag((short) 0x80, (short) 32, 0, x_len, true))
      {
        crlUrl = new Asn1IA5String();
        crlUrl.decode(buf, true, x_len.value);
      }

      if (context.matchElemTag((short) 0x80, (short) 32, 1, x_len, true))
      {
        crlNum = new Asn1Integer();
        crlNum.decode(buf, true, x_len.value);
      }

      if (context.matchElemTag((short) 0x80, (short) 32, 2, x_len, true))
      {
        // The true argument is passed to the GeneralizedTime constructor before decoding; the
        // IA5String and INTEGER fields use no-argument constructors.
        crlTime = new Asn1GeneralizedTime(true);
        crlTime.decode(buf, true, x_len.value);
      }


      // Content left in the sequence that starts with an already-handled tag means a field is
      // repeated or out of order, so it is rejected; any other leftover tag is not read and not
      // rejected.
      if (!context.expired())
      {
        Asn1Tag tag = buf.peekTag();
        if (tag.equals((short) 0x80, (short) 32, 0) ||
                tag.equals((short) 0x80, (short) 32, 1) ||
                tag.equals((short) 0x80, (short) 32, 2))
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
    // Fields are written last-to-first. For example, if crlTime.encode returns 17 and the [2]
    // header takes 2 bytes, tlen grows by 19 before crlNum is handled.
    if (crlTime != null)
    {
      len = crlTime.encode(buf, true);

      tlen += len + buf.
              encodeTagAndLength((short) 0x80, (short) 32, 2, len);
    }

    if (crlNum != null)
    {
      len = crlNum.encode(buf, true);

      tlen += len + buf.
              encodeTagAndLength((short) 0x80, (short) 32, 1, len);
    }

    if (crlUrl != null)
    {
      len = crlUrl.encode(buf, true);

      tlen += len + buf.
              encodeTagAndLength((short) 0x80, (short) 32, 0, len);
    }

    if (explicit_tag)
    {
      // The SEQUENCE header length is the sum of all wrapped fields, so it must be written after
      // every field.
      tlen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, tlen);
    }

    return tlen;
  }

  public void init()
  {
    crlUrl = null;
    crlNum = null;
    crlTime = null;
  }

  /* Rethrows a checked exception without declaring it */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so the original exception object is thrown as it is; the
    // RuntimeException return type only lets callers write "throw rethrow(e)".
    throw (T) thrown;
  }
}
