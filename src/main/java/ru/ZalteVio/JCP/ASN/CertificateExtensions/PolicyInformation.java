/*
 * Decodes and encodes a SEQUENCE made of a required policyIdentifier and optional
 * policyQualifiers. The identifier is an OBJECT IDENTIFIER (universal tag 6); the qualifiers are a
 * SEQUENCE (universal constructed tag 16). Both keep their universal tags, so each is decoded and
 * encoded with explicit true. decode fails if the identifier is missing. encode writes the
 * qualifiers first, then the identifier, then an optional SEQUENCE header around both.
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

public class PolicyInformation
    extends Asn1Type {

  public CertPolicyId policyIdentifier;
  public PolicyInformation_policyQualifiers policyQualifiers;

  public PolicyInformation() {
  }

  public PolicyInformation(CertPolicyId policyIdentifier) {
    this.policyIdentifier = policyIdentifier;
  }

  public PolicyInformation(CertPolicyId policyIdentifier, PolicyInformation_policyQualifiers policyQualifiers) {
    this.policyIdentifier = policyIdentifier;
    this.policyQualifiers = policyQualifiers;
  }

  /**
   * The int array is turned into a CertPolicyId; policyQualifiers stays null and is omitted on
   * encode.
   */
  public PolicyInformation(int[] policyIdentifier) {
    this.policyIdentifier = new CertPolicyId(policyIdentifier);
  }

  public PolicyInformation(int[] policyIdentifier, PolicyInformation_policyQualifiers policyQualifiers) {
    this.policyIdentifier = new CertPolicyId(policyIdentifier);
    this.policyQualifiers = policyQualifiers;
  }

  public void init() {
    this.policyIdentifier = null;
    this.policyQualifiers = null;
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

    this.init();
    Asn1BerDecodeContext decoderContext = new Asn1BerDecodeContext(buffer, length);
    IntHolder decodeTag = new IntHolder();
    // The false flag pairs with decode(explicit true), which reads the tag 6 header itself rather
    // than receiving a length.
    if (decoderContext.matchElemTag((short) 0, (short) 0, 6, decodeTag, false)) {
      this.policyIdentifier = new CertPolicyId();
      this.policyIdentifier.decode(buffer, true, decodeTag.value);

    } else {

      // An empty SEQUENCE, or one starting with any other tag, ends here.
      throw new Asn1MissingRequiredException(buffer);

    }

    if (decoderContext.matchElemTag((short) 0, (short) 32, 16, decodeTag, false)) {
      this.policyQualifiers = new PolicyInformation_policyQualifiers();
      this.policyQualifiers.decode(buffer, true, decodeTag.value);
    }

    // A second identifier or qualifier list left after both fields were matched is reported as an
    // order error.
    if (!decoderContext.expired()) {
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals((short) 0, (short) 0, 6) || tag.equals((short) 0, (short) 32,
                                                            16)) {

        throw new Asn1SeqOrderException();

      }
    }

  }

  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int length = 0;

    if (this.policyQualifiers != null) {

      length = this.policyQualifiers.encode(buffer, true);

    }

    // policyIdentifier is required: it is encoded unconditionally, so it must be set before encode
    // is called.
    length += this.policyIdentifier.encode(buffer, true);

    if (explicit) {

      length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);

    }

    return length;
  }
}
