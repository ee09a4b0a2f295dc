/*
 * Holds a BER SEQUENCE of a required AuditLogStatus INTEGER and an optional UTF8String statement.
 * decode reads the members in that order inside a length-bounded context, rejecting a missing
 * status and any repeat of either member's tag. encode writes them in reverse order so that the
 * outer SEQUENCE header, added last, can carry their summed length. Every failure inside decode
 * leaves through rethrow unchanged.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

public class AuditLogStatusInfo extends com.solnero.asn1j.runtime.Asn1Type {
// members
/** member variable */
public AuditLogStatus status;
/** member variable */
public com.solnero.asn1j.runtime.Asn1UTF8String operatorStatement;


// constructors
public AuditLogStatusInfo() {
} // AuditLogStatusInfo

public AuditLogStatusInfo (long status) {
  this.status = new AuditLogStatus (status);
} // AuditLogStatusInfo

public AuditLogStatusInfo (long status, java.lang.String operatorStatement) {
  this.status = new AuditLogStatus (status);
  this.operatorStatement = new com.solnero.asn1j.runtime.Asn1UTF8String(operatorStatement);
} // AuditLogStatusInfo

public AuditLogStatusInfo (AuditLogStatus status) {
  this.status = status;
} // AuditLogStatusInfo

public AuditLogStatusInfo (AuditLogStatus status, com.solnero.asn1j.runtime.Asn1UTF8String operatorStatement) {
  this.status = status;
  this.operatorStatement = operatorStatement;
} // AuditLogStatusInfo


// methods
public void decode (
  com.solnero.asn1j.runtime.Asn1BerDecodeBuffer pBuf, 
  boolean expl, 
  int numocts) {
  try {
    int len;
    // With expl, the SEQUENCE tag and its length are read here; otherwise the caller has already
    // consumed the tag and passes the content length as numocts.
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
    // Universal class, primitive form, tag 2 is INTEGER; without it the required status is missing
    // and decoding fails.
    if (pBufContext.matchElemTag ((short)0, (short)0, 2, lenHolder, false)) {
      length = lenHolder.value;
      this.status = new AuditLogStatus ();
      this.status.decode(pBuf, true, length);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException
              (pBuf);
    }
    if (pBufContext.matchElemTag ((short)0, (short)0, 12, lenHolder, false)) {
      length = lenHolder.value;
      this.operatorStatement = new com.solnero.asn1j.runtime.Asn1UTF8String ();
      this.operatorStatement.decode(pBuf, true, length);
    }
    // A member tag still present after both slots, such as a second INTEGER, means elements are
    // repeated or out of order.
    if (!pBufContext.expired () 
    && (pBuf.peekTag ()).equals ((short)0, (short)0, 2)) {
        throw new com.solnero.asn1j.runtime.Asn1SeqOrderException ();
    }
    if (!pBufContext.expired () 
    && (pBuf.peekTag ()).equals ((short)0, (short)0, 12)) {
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
  if (this.operatorStatement != null) {
    enclen1 = this.operatorStatement.encode (pBuf, true);
  }
  enclen2 = 0;
  // status must be set before encoding, since it is dereferenced with no null check. Example:
  // status 0 with no statement gives 3 bytes (02 01 00), and with expl the 30 03 header brings the
  // result to 5.
  enclen2 = this.status.encode (pBuf, true);
  totlen += enclen1 + enclen2;
  if (expl) {
    totlen += pBuf.encodeTagAndLength 
    (com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, totlen);
  }
  return totlen;
} // encode
public void init() {
  this.status = null;
  this.operatorStatement = null;
} // init
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
  throw (T)t;
}
} // class AuditLogStatusInfo
