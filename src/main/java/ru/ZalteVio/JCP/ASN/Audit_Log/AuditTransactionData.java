/*
 * Represents a BER SEQUENCE of exactly two AuditTransportData values, request then response, both
 * required. decode reads each nested SEQUENCE by position, failing if either is absent or a third
 * follows. encode writes response first, then request, then the optional outer header, which is
 * the reverse of decode order.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

public class AuditTransactionData extends com.solnero.asn1j.runtime.Asn1Type {
// members
/** member variable */
public AuditTransportData request;
/** member variable */
public AuditTransportData response;


// constructors
public AuditTransactionData() {
} // AuditTransactionData

public AuditTransactionData (AuditTransportData request, AuditTransportData response) {
  this.request = request;
  this.response = response;
} // AuditTransactionData


// methods
public void decode (
  com.solnero.asn1j.runtime.Asn1BerDecodeBuffer pBuf, 
  boolean expl, 
  int numocts) {
  try {
    int len;
    if (expl) {
      len = matchTag (pBuf, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
    }
    else {
      len = numocts;
    }
    init ();
    com.solnero.asn1j.runtime.Asn1BerDecodeContext pBufContext =
    new com.solnero.asn1j.runtime.Asn1BerDecodeContext (pBuf, len);
    int length;
    com.solnero.asn1j.runtime.IntHolder lenHolder = 
    new com.solnero.asn1j.runtime.IntHolder ();
    // Both members share the constructed SEQUENCE tag, so order alone decides which is the
    // request; swapping them in the input swaps the fields.
    if (pBufContext.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
      length = lenHolder.value;
      this.request = new AuditTransportData ();
      this.request.decode(pBuf, true, length);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException
              (pBuf);
    }
    if (pBufContext.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
      length = lenHolder.value;
      this.response = new AuditTransportData ();
      this.response.decode(pBuf, true, length);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException
              (pBuf);
    }
    // A leftover SEQUENCE inside the bounds means three were sent, which is rejected rather than
    // ignored.
    if (!pBufContext.expired () 
    && (pBuf.peekTag ()).equals ((short)0, (short)32, 16)) {
        throw new com.solnero.asn1j.runtime.Asn1SeqOrderException ();
    }
  }
  catch (Throwable t) {
    throw rethrow(t);
  }
} // decode

public int encode (
  com.solnero.asn1j.runtime.Asn1BerEncodeBuffer pBuf, 
  boolean expl) {
  int totlen = 0;
  int enclen1, enclen2;
  enclen1 = 0;
  // Both members are dereferenced without null checks; encoding before both are set throws
  // NullPointerException.
  enclen1 = this.response.encode (pBuf, true);
  enclen2 = 0;
  enclen2 = this.request.encode (pBuf, true);
  totlen += enclen1 + enclen2;
  if (expl) {
    totlen += pBuf.encodeTagAndLength 
    (com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, totlen);
  }
  return totlen;
} // encode
public void init() {
  this.request = null;
  this.response = null;
} // init
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
  throw (T)t;
}
} // class AuditTransactionData
