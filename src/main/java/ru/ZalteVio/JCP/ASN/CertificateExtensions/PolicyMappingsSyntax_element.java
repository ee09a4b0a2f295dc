/*
 * Decodes and encodes one policy mapping: a SEQUENCE of two required OBJECT IDENTIFIERs,
 * issuerDomainPolicy then subjectDomainPolicy. Both carry the same universal tag 6, so only their
 * order tells them apart. decode fails if either is missing or a third identifier follows. encode
 * writes subject before issuer so the output reads issuer first.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;

public class PolicyMappingsSyntax_element
    extends Asn1Type {

  public CertPolicyId issuerDomainPolicy;
  public CertPolicyId subjectDomainPolicy;

  public PolicyMappingsSyntax_element() {
  }

  public PolicyMappingsSyntax_element(CertPolicyId issuerDomainPolicy, CertPolicyId subjectDomainPolicy) {
    this.issuerDomainPolicy = issuerDomainPolicy;
    this.subjectDomainPolicy = subjectDomainPolicy;
  }

  /**
   * Each int array is wrapped in its own CertPolicyId.
   */
  public PolicyMappingsSyntax_element(int[] issuerDomainPolicy, int[] subjectDomainPolicy) {
    this.issuerDomainPolicy = new CertPolicyId(issuerDomainPolicy);
    this.subjectDomainPolicy = new CertPolicyId(subjectDomainPolicy);
  }

  public void init() {
    this.issuerDomainPolicy = null;
    this.subjectDomainPolicy = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
      throws Asn1Exception, IOException {
    int length;

    if (explicit) {

      length = this.matchTag(buffer, Asn1Tag.SEQUENCE);

    } else {

      length = implicitLength;

    }

    // Clearing first means neither field keeps a value from an earlier decode on the same object.
    this.init();
    Asn1BerDecodeContext decoderContext = new Asn1BerDecodeContext(buffer, length);
    IntHolder decodeTag = new IntHolder();
    if (decoderContext.matchElemTag((short) 0, (short) 0, 6, decodeTag, false)) {
      this.issuerDomainPolicy = new CertPolicyId();
      this.issuerDomainPolicy.decode(buffer, true, decodeTag.value);

    } else {

      throw new Asn1MissingRequiredException(buffer);

    }

    // This is the same tag test as the one above; it matches the second identifier only because
    // the first has already been consumed.
    if (decoderContext.matchElemTag((short) 0, (short) 0, 6, decodeTag, false)) {
      this.subjectDomainPolicy = new CertPolicyId();
      this.subjectDomainPolicy.decode(buffer, true, decodeTag.value);

    } else {

      throw new Asn1MissingRequiredException(buffer);

    }

    // A third identifier after the pair is reported as an order error; content with another tag is
    // not rejected here.
    if (!decoderContext.expired()) {
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals((short) 0, (short) 0, 6)) {

        throw new Asn1SeqOrderException();

      }
    }

  }

  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    // Both fields are required and encoded unconditionally, so each must be set before encode is
    // called.
    int length = this.subjectDomainPolicy.encode(buffer, true);
    length += this.issuerDomainPolicy.encode(buffer, true);

    if (explicit) {

      length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);

    }

    return length;
  }
}
