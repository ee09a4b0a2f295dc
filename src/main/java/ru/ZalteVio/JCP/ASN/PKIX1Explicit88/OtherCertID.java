/*
 * Decodes and encodes a SEQUENCE made of a required hash choice followed by an optional
 * IssuerSerial. decode clears the fields with init, identifies the hash by peeking its tag, then
 * tries an optional SEQUENCE for issuerSerial. encode writes issuerSerial first and the hash last
 * because the buffer fills backwards, so otherCertHash must be set before encode.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class OtherCertID extends Asn1Type
{
  public ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHash otherCertHash;
  
  public ru.ZalteVio.JCP.ASN.PKIX1Explicit88.IssuerSerial issuerSerial;

  public OtherCertID (){}

  public OtherCertID (
    ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHash otherCertHash)
  {
    this.otherCertHash = otherCertHash;
  }
  
  public OtherCertID (
    ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHash otherCertHash, 
    ru.ZalteVio.JCP.ASN.PKIX1Explicit88.IssuerSerial issuerSerial)
  {
    this.otherCertHash = otherCertHash;
    this.issuerSerial = issuerSerial;
  }
  
  public void decode (Asn1BerDecodeBuffer buf, boolean explicitTagging, 
    int expectedLength)
  {
    try {
      IntHolder          vlen = new IntHolder();
      Asn1Tag            ti;
      Asn1BerDecodeContext   gd;

    if (explicitTagging)
      expectedLength = matchTag (buf, Asn1Tag.SEQUENCE);


    init();

    gd = new Asn1BerDecodeContext(buf, expectedLength);
    
    // An empty sequence cannot hold the required hash, so decoding fails before any tag is peeked.
    if (gd.expired()) {
      throw new Asn1MissingRequiredException(buf);
    }

    // The tag is only peeked because OtherHash reads it itself. An OCTET STRING, tag 4, or a
    // constructed SEQUENCE, tag 16, is accepted: these are the two forms OtherHash chooses
    // between.
    ti = buf.peekTag();
    if (ti.equals((short) 0x00, (short) 0x00, 0x04) || 
      ti.equals((short) 0x00, (short) 0x20, 0x10)) {
      otherCertHash = new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHash();
      // vlen has not been filled at this point, but OtherHash.decode replaces expectedLength with
      // the length it reads, so the value passed in is not used.
      otherCertHash.decode (buf, true, vlen.value);
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }
                
      // A SEQUENCE after the hash is taken as issuerSerial; when none follows, the field stays
      // null from init.
      if (gd.matchElemTag ((short) 0x00, (short) 0x20, 0x10, vlen, false)) {
        issuerSerial = new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.IssuerSerial();
        issuerSerial.decode (buf, true, vlen.value);
                }
                
      // A further SEQUENCE after issuerSerial is reported as out of order; content with other tags
      // is not decoded or rejected here.
      if (!gd.expired()) {
        ti = buf.peekTag ();
                
        if (ti.equals((short) 0x00, (short) 0x20, 0x10))
                    throw new Asn1SeqOrderException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public int encode (Asn1BerEncodeBuffer berbuf, boolean explicitTagging)
  {
    int                       totLen = 0;

      // Written first, so the optional part ends up after the hash in the finished output.
      if (issuerSerial != null) {
        totLen += issuerSerial.encode (berbuf, true);
      }

        totLen += otherCertHash.encode (berbuf, true);
                    

    if (explicitTagging)
      totLen += berbuf.encodeTagAndLength (Asn1Tag.SEQUENCE, totLen);

    return totLen;
  }
  
  public void init ()
  {
    otherCertHash = null;
    issuerSerial = null;
  }

  // Rethrows checked exceptions that the overridden signatures do not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
  {
    // The caught exception is rethrown unchanged; the cast to T only hides its checked type from
    // the compiler.
    throw (T) thrown;
  }
}
