/*
 * Encodes and decodes a BER SEQUENCE holding a GeneralizedTime, an OCTET STRING message and an
 * optional _SeqOfAuditTransportInfoItem. decode matches universal tags 24 and 4, then a
 * constructed SEQUENCE, in that fixed order. It reads within the length given by the outer tag or
 * by numocts. encode walks the same members backward before adding the outer header. The String
 * and byte[] constructors wrap their arguments in the runtime's own types and leave transportInfo
 * null unless it is given.
 */
package ru.ZalteVio.JCP.ASN.Audit_Log;

public class AuditTransportData extends com.solnero.asn1j.runtime.Asn1Type {
// members
/** member variable */
public com.solnero.asn1j.runtime.Asn1GeneralizedTime time_;
/** member variable */
public com.solnero.asn1j.runtime.Asn1OctetString message;
/** member variable */
public _SeqOfAuditTransportInfoItem transportInfo;


// constructors
public AuditTransportData() {
} // AuditTransportData

public AuditTransportData (com.solnero.asn1j.runtime.Asn1GeneralizedTime time_, com.solnero.asn1j.runtime.Asn1OctetString message) {
  this.time_ = time_;
  this.message = message;
} // AuditTransportData

public AuditTransportData (com.solnero.asn1j.runtime.Asn1GeneralizedTime time_, com.solnero.asn1j.runtime.Asn1OctetString message, _SeqOfAuditTransportInfoItem transportInfo) {
  this.time_ = time_;
  this.message = message;
  this.transportInfo = transportInfo;
} // AuditTransportData

/**
 * transportInfo stays null here, so encode leaves it out and the resulting SEQUENCE has two
 * elements.
 */
public AuditTransportData (java.lang.String time_, byte[] message) {
  this.time_ = new com.solnero.asn1j.runtime.Asn1GeneralizedTime (time_);
  this.message = new com.solnero.asn1j.runtime.Asn1OctetString(message);
} // AuditTransportData

public AuditTransportData (java.lang.String time_, byte[] message, _SeqOfAuditTransportInfoItem transportInfo) {
  this.time_ = new com.solnero.asn1j.runtime.Asn1GeneralizedTime (time_);
  this.message = new com.solnero.asn1j.runtime.Asn1OctetString(message);
  this.transportInfo = transportInfo;
} // AuditTransportData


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
    // Tag 24 is GeneralizedTime and tag 4 is OCTET STRING; each is required, so a record lacking
    // either fails with a missing-required error before later members are read.
    if (pBufContext.matchElemTag ((short)0, (short)0, 24, lenHolder, false)) {
      length = lenHolder.value;
      this.time_ = new com.solnero.asn1j.runtime.Asn1GeneralizedTime (true);
      this.time_.decode(pBuf, true, length);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException
              (pBuf);
    }
    if (pBufContext.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
      length = lenHolder.value;
      this.message = new com.solnero.asn1j.runtime.Asn1OctetString ();
      this.message.decode(pBuf, true, length);
    }
    else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException
              (pBuf);
    }
    // The info list is optional: if no constructed SEQUENCE comes next, transportInfo stays null
    // as set by init.
    if (pBufContext.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
      length = lenHolder.value;
      this.transportInfo = new _SeqOfAuditTransportInfoItem ();
      this.transportInfo.decode(pBuf, true, length);
    }
    // These checks run only while bytes remain inside the bounded context; a member tag seen
    // again, for instance a second OCTET STRING, raises an order error instead of being skipped.
    if (!pBufContext.expired () 
    && (pBuf.peekTag ()).equals ((short)0, (short)0, 24)) {
        throw new com.solnero.asn1j.runtime.Asn1SeqOrderException ();
    }
    if (!pBufContext.expired () 
    && (pBuf.peekTag ()).equals ((short)0, (short)0, 4)) {
        throw new com.solnero.asn1j.runtime.Asn1SeqOrderException ();
    }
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
  if (this.transportInfo != null) {
    enclen1 = this.transportInfo.encode (pBuf, true);
  }
  enclen2 = 0;
  // message and time_ are required and are not null-checked, so both must be set before encode.
  enclen2 = this.message.encode (pBuf, true);
  enclen3 = 0;
  enclen3 = this.time_.encode (pBuf, true);
  // Example: contents of 20, 10 and 17 bytes sum to 47, and with expl the short-form header 30 2F
  // adds 2, giving 49.
  totlen += enclen1 + enclen2 + enclen3;
  if (expl) {
    totlen += pBuf.encodeTagAndLength 
    (com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, totlen);
  }
  return totlen;
} // encode
public void init() {
  this.time_ = null;
  this.message = null;
  this.transportInfo = null;
} // init
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
  throw (T)t;
}
} // class AuditTransportData
