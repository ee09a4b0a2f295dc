/*
 * Gives INTEGER a type for the OCSP version number, with named constants for its two defined
 * values; decode and encode pass straight to Asn1Integer and add no checks, so other numbers are
 * accepted too.
 */
package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;

/**
 * <pre>
 * OCSPVersion ::= INTEGER
 * {
 *    v1(0)
 *    ,v2(1)
 * }
 * </pre>
 */

public class OCSPVersion extends Asn1Integer
{

  /* Именованные значения OCSPVersion */
  public static final int v1 = 0;
  /**
   * Version values are written as numbers, so v2 is encoded as INTEGER 1.
   */
  public static final int v2 = 1;

  public OCSPVersion(long v)
  {
    super(v);
  }

  public OCSPVersion()
  {
    super();
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean implicit_tag, int len)
  {
    // No range check is made; any integer decodes.
    super.decode(buf, implicit_tag, len);
  }

  public int encode(Asn1BerEncodeBuffer buf, boolean explicit_tag)
  {
    return super.encode(buf, explicit_tag);
  }
}
