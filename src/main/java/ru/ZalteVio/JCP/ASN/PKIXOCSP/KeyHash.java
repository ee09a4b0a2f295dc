/*
 * Gives OCTET STRING its own type for the OCSP key hash, adding no behaviour: each constructor
 * passes its arguments straight to Asn1OctetString.
 */
package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

/**
 * <pre>
 *      KeyHash ::= OCTET STRING
 * </pre>
 */
public class KeyHash extends Asn1OctetString
{

  public KeyHash(byte[] v, int start, int count)
  {
    super(v, start, count);
  }

  /**
   * Parsing the text is left to the superclass, which may throw Asn1ValueParseException.
   */
  public KeyHash(String str) throws Asn1ValueParseException
  {
    super(str);
  }

  public KeyHash(byte[] v)
  {
    super(v);
  }

  public KeyHash()
  {
  }
}
