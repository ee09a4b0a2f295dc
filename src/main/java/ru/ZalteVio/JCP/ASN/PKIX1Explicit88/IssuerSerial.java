/*
 * Decodes and encodes a SEQUENCE made of issuer names, a serial number and an optional issuer
 * unique identifier. decode calls init to clear the fields, then matches the components in fixed
 * order against universal tags: constructed SEQUENCE for issuer, INTEGER for serialNumber, BIT
 * STRING for issuerUID. encode writes the same components in reverse order because the buffer
 * fills from the end. issuer and serialNumber must therefore be set before encode.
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

public class IssuerSerial extends Asn1Type
{
  public
    ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralNames issuer;
  
  public
    ru.ZalteVio.JCP.ASN.PKIX1Explicit88.CertificateSerialNumber serialNumber;
  
  public ru.ZalteVio.JCP.ASN.PKIX1Explicit88.UniqueIdentifier issuerUID;

  public IssuerSerial (){}

  public IssuerSerial (
    ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralNames issuer, 
    ru.ZalteVio.JCP.ASN.PKIX1Explicit88.CertificateSerialNumber serialNumber)
  {
    this.issuer = issuer;
    this.serialNumber = serialNumber;
  }
  
  public IssuerSerial (
    ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralNames issuer, 
    ru.ZalteVio.JCP.ASN.PKIX1Explicit88.CertificateSerialNumber serialNumber,
    ru.ZalteVio.JCP.ASN.PKIX1Explicit88.UniqueIdentifier issuerUID)
  {
    this.issuer = issuer;
    this.serialNumber = serialNumber;
    this.issuerUID = issuerUID;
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


    // Clearing first keeps an issuerUID from an earlier decode of this object from surviving when
    // the new input omits it.
    init();

    gd = new Asn1BerDecodeContext(buf, expectedLength);
    
    // Universal class, constructed form, tag 16 is SEQUENCE. Because issuer is required, a missing
    // or different first element throws. vlen receives the length passed to the decode below.
    if (!gd.matchElemTag ((short) 0x00, (short) 0x20, 0x10, vlen, false))
      throw new Asn1MissingRequiredException(buf);

    issuer = new ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralNames();
    issuer.decode (buf, true, vlen.value);
                
    // A primitive INTEGER, tag 2, must come next for the serial number.
    if (!gd.matchElemTag ((short) 0x00, (short) 0x00, 0x02, vlen, false))
      throw new Asn1MissingRequiredException(buf);

    serialNumber = new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.CertificateSerialNumber();
    serialNumber.decode (buf, true, vlen.value);
                
    // A BIT STRING, tag 3, is optional; when it is absent issuerUID stays null from init.
    if (gd.matchElemTag ((short) 0x00, (short) 0x00, 0x03, vlen, false)) {
      issuerUID = new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.UniqueIdentifier();
      issuerUID.decode (buf, true, vlen.value);
                }
                
      // If content remains and its next tag is one of the three component tags, the input has
      // components repeated or out of order, for example a second INTEGER after the serial number.
      // Other tags are not rejected here.
      if (!gd.expired()) {
        ti = buf.peekTag ();
                
        if (ti.equals((short) 0x00, (short) 0x20, 0x10) || 
          ti.equals((short) 0x00, (short) 0x00, 0x02) ||
          ti.equals((short) 0x00, (short) 0x00, 0x03))
                    throw new Asn1SeqOrderException();
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public int encode (Asn1BerEncodeBuffer berbuf, boolean explicitTagging)
  {
    int                       totLen = 0;

      // The optional identifier is written first so that, with backward filling, it ends up last
      // in the output.
      if (issuerUID != null) {
        totLen += issuerUID.encode (berbuf, true);
      }

        // No null checks are made on the required fields, so both must be set before encode.
        totLen += serialNumber.encode (berbuf, true);
                    

        totLen += issuer.encode (berbuf, true);
                    

    // The SEQUENCE header takes totLen, the sum of the component lengths, as its content length.
    if (explicitTagging)
      totLen += berbuf.encodeTagAndLength (Asn1Tag.SEQUENCE, totLen);

    return totLen;
  }
  
  public void init ()
  {
    issuer = null;
    serialNumber = null;
    issuerUID = null;
  }

  // Rethrows checked exceptions that the overridden signatures do not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
  {
    // The unchecked cast only satisfies the compiler; the thrown object is the caught one.
    throw (T) thrown;
  }
}
