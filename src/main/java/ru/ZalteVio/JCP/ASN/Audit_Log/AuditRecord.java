/*
 * Models a BER SEQUENCE of an object identifier, one required AuditTransactionData and an optional
 * _SeqOfAuditTransactionData. decode consumes them in that order inside a length-bounded context.
 * encode emits them last to first, then prefixes the SEQUENCE header when expl is set. Both
 * transaction and redirects carry the constructed SEQUENCE tag, so they are told apart only by
 * position.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

public class AuditRecord extends com.solnero.asn1j.runtime.Asn1Type {
// members
/** member variable */
public com.solnero.asn1j.runtime.Asn1ObjectIdentifier type;
/** member variable */
public AuditTransactionData transaction;
/** member variable */
public _SeqOfAuditTransactionData redirects;


// constructors
public AuditRecord() {
} // AuditRecord

public AuditRecord (com.solnero.asn1j.runtime.Asn1ObjectIdentifier type, AuditTransactionData transaction) {
  this.type = type;
  this.transaction = transaction;
} // AuditRecord

public AuditRecord (com.solnero.asn1j.runtime.Asn1ObjectIdentifier type, AuditTransactionData transaction, _SeqOfAuditTransactionData redirects) {
  this.type = type;
  this.transaction = transaction;
  this.redirects = redirects;
} // AuditRecord

/**
 * The int array is wrapped as the object identifier's arc values; redirects stays null and is
 * skipped on encode.
 */
public AuditRecord (int[] type, AuditTransactionData transaction) {
  this.type = new com.solnero.asn1j.runtime.Asn1ObjectIdentifier (type);
  this.transaction = transaction;
} // AuditRecord

public AuditRecord (int[] type, AuditTransactionData transaction, _SeqOfAuditTransactionData redirects) {
  this.type = new com.solnero.asn1j.runtime.Asn1ObjectIdentifier (type);
  this.transaction = transaction;
  this.redirects = redirects;
} // AuditRecord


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
    // init clears all three fields first, so a reused instance keeps no redirects from an earlier
    // decode.
    init ();
    com.solnero.asn1j.runtime.Asn1BerDecodeContext pBufContext =
    new com.solnero.asn1j.runtime.Asn1BerDecodeContext (pBuf, len);
    int length;
    com.solnero.asn1j.runtime.IntHolder lenHolder = 
    new com.solnero.asn1j.runtime.IntHolder ();
    if (pBufContext.matchElemTag ((short)0, (short)0, 6, lenHolder, false)) {
      length = lenHolder.value;
      this.type = new com.solnero.asn1j.runtime.Asn1ObjectIdentifier ();
      this.type.decode(pBuf, true, length);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException
              (pBuf);
    }
    // Tag class 0, constructed form (32), number 16 is a nested SEQUENCE; the first such element
    // after the identifier is always taken as the transaction.
    if (pBufContext.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
      length = lenHolder.value;
      this.transaction = new AuditTransactionData ();
      this.transaction.decode(pBuf, true, length);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException
              (pBuf);
    }
    // A second SEQUENCE, if present, becomes redirects; without one the field stays null.
    if (pBufContext.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
      length = lenHolder.value;
      this.redirects = new _SeqOfAuditTransactionData ();
      this.redirects.decode(pBuf, true, length);
    }
    if (!pBufContext.expired () 
    && (pBuf.peekTag ()).equals ((short)0, (short)0, 6)) {
        throw new com.solnero.asn1j.runtime.Asn1SeqOrderException ();
    }
    // After redirects, any further SEQUENCE is a third one and raises an order error; for example
    // OID, SEQUENCE, SEQUENCE, SEQUENCE fails here.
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
  int enclen1, enclen2, enclen3;
  enclen1 = 0;
  if (this.redirects != null) {
    enclen1 = this.redirects.encode (pBuf, true);
  }
  enclen2 = 0;
  // transaction and type have no null checks, so both must be set before encode.
  enclen2 = this.transaction.encode (pBuf, true);
  enclen3 = 0;
  enclen3 = this.type.encode (pBuf, true);
  totlen += enclen1 + enclen2 + enclen3;
  if (expl) {
    totlen += pBuf.encodeTagAndLength 
    (com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, totlen);
  }
  return totlen;
} // encode
public void init() {
  this.type = null;
  this.transaction = null;
  this.redirects = null;
} // init
/**
 * Casting to the erased type parameter lets any caught Throwable, checked or not, propagate
 * unwrapped; the RuntimeException return type only lets callers write throw rethrow(t).
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
  throw (T)t;
}
} // class AuditRecord
