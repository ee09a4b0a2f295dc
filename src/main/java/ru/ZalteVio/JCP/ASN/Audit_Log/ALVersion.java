/*
 * ASN.1 INTEGER type whose only named value is v1 = 0; its decode and encode pass the explicit
 * flag and length straight to the inherited INTEGER codec, adding no checks.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

public class ALVersion extends com.solnero.asn1j.runtime.Asn1Integer {
/** constant value */
public static final int v1 = 0;


// constructors
public ALVersion () {
} // ALVersion

public ALVersion (long value) {
  super(value);
} // ALVersion


public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer pBuf, 
                    boolean explicit, int numocts) {
  super.decode (pBuf, explicit, numocts);
} // decode


public int encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer pBuf,
                   boolean explicit) {
  return super.encode(pBuf, explicit);
} // encode

} // class ALVersion
