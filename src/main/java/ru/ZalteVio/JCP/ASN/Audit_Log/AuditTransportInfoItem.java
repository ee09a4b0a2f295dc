/*
 * Carries a name/value pair as a BER SEQUENCE of two required UTF8String elements. decode reads
 * name then value; both use universal tag 12, so they are told apart only by position, and a third
 * UTF8String inside the bounds is refused. encode writes value before name and then the optional
 * SEQUENCE header.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

public class AuditTransportInfoItem extends com.solnero.asn1j.runtime.Asn1Type {
// members
/** member variable */
public com.solnero.asn1j.runtime.Asn1UTF8String name;
/** member variable */
public com.solnero.asn1j.runtime.Asn1UTF8String value;


// constructors
public AuditTransportInfoItem() {
} // AuditTransportInfoItem

public AuditTransportInfoItem (com.solnero.asn1j.runtime.Asn1UTF8String name, com.solnero.asn1j.runtime.Asn1UTF8String value) {
  this.name = name;
  this.value = value;
} // AuditTransportInfoItem

/**
 * Both Strings are wrapped directly, and neither constructor checks for null.
 */
public AuditTransportInfoItem (java.lang.String name, java.lang.String value) {
  this.name = new com.solnero.asn1j.runtime.Asn1UTF8String(name);
  this.value = new com.solnero.asn1j.runtime.Asn1UTF8String(value);
} // AuditTransportInfoItem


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
    // The first UTF8String is always the name; if it is missing, the whole item fails.
    if (pBufContext.matchElemTag ((short)0, (short)0, 12, lenHolder, false)) {
      length = lenHolder.value;
      this.name = new com.solnero.asn1j.runtime.Asn1UTF8String ();
      this.name.decode(pBuf, true, length);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException
              (pBuf);
    }
    if (pBufContext.matchElemTag ((short)0, (short)0, 12, lenHolder, false)) {
      length = lenHolder.value;
      this.value = new com.solnero.asn1j.runtime.Asn1UTF8String ();
      this.value.decode(pBuf, true, length);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException
              (pBuf);
    }
    // Remaining bytes that start with another tag 12 mean an extra string, which is an order
    // error.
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
  // value and name are dereferenced unchecked and must both be set. Example: name "a" and value
  // "b" each encode as 3 bytes (0C 01 plus one byte), giving 6, or 8 with the header.
  enclen1 = this.value.encode (pBuf, true);
  enclen2 = 0;
  enclen2 = this.name.encode (pBuf, true);
  totlen += enclen1 + enclen2;
  if (expl) {
    totlen += pBuf.encodeTagAndLength 
    (com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, totlen);
  }
  return totlen;
} // encode
public void init() {
  this.name = null;
  this.value = null;
} // init
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
  throw (T)t;
}
} // class AuditTransportInfoItem
