/*
 * Decodes and encodes a SEQUENCE of two optional SkipCerts values, requireExplicitPolicy under
 * implicit primitive context tag [0] and inhibitPolicyMapping under [1]. decode reads the SEQUENCE
 * header only when explicit is true, clears both fields, then tries [0] before [1]. encode writes
 * [1] before [0] because the output is built from its end.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;

public class PolicyConstraintsSyntax
    extends Asn1Type {

  public SkipCerts requireExplicitPolicy;
  public SkipCerts inhibitPolicyMapping;

  public PolicyConstraintsSyntax() {
  }

  /**
   * Both longs are wrapped, so this form always yields a structure with both components present.
   */
  public PolicyConstraintsSyntax(long requireExplicitPolicy, long inhibitPolicyMapping) {
    this.requireExplicitPolicy = new SkipCerts(requireExplicitPolicy);
    this.inhibitPolicyMapping = new SkipCerts(inhibitPolicyMapping);
  }

  public PolicyConstraintsSyntax(SkipCerts requireExplicitPolicy, SkipCerts inhibitPolicyMapping) {
    this.requireExplicitPolicy = requireExplicitPolicy;
    this.inhibitPolicyMapping = inhibitPolicyMapping;
  }

  public void init() {
    this.requireExplicitPolicy = null;
    this.inhibitPolicyMapping = null;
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

    // Clearing first leaves an absent component null instead of holding a value from an earlier
    // decode.
    this.init();
    Asn1BerDecodeContext decoderContext = new Asn1BerDecodeContext(buffer, length);
    IntHolder decodeTag = new IntHolder();
    // The length held in decodeTag after the match is passed with explicit false, since the
    // implicit [0] tag replaces the SkipCerts value's own tag.
    if (decoderContext.matchElemTag((short) 128, (short) 0, 0, decodeTag, true)) {
      this.requireExplicitPolicy = new SkipCerts();
      this.requireExplicitPolicy.decode(buffer, false, decodeTag.value);
    }

    if (decoderContext.matchElemTag((short) 128, (short) 0, 1, decodeTag, true)) {
      this.inhibitPolicyMapping = new SkipCerts();
      this.inhibitPolicyMapping.decode(buffer, false, decodeTag.value);
    }

    // A leftover [0] or [1] tag means a repeated or misplaced component; [1] followed by [0] lands
    // here because [0] is only tried first.
    if (!decoderContext.expired()) {
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals((short) 128, (short) 0, 0) || tag.equals((short) 128, (short) 0,
                                                              1)) {

        throw new Asn1SeqOrderException();

      }
    }

  }

  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int length = 0;

    int elementLength;

    if (this.inhibitPolicyMapping != null) {

      elementLength = this.inhibitPolicyMapping.encode(buffer, false);
      length = buffer.encodeTagAndLength((short) 128, (short) 0, 1, elementLength);
      length += elementLength;
    }

    if (this.requireExplicitPolicy != null) {

      elementLength = this.requireExplicitPolicy.encode(buffer, false);
      int tagLength = buffer.encodeTagAndLength((short) 128, (short) 0, 0, elementLength);
      // Example: if each SkipCerts body is one byte, each tagged component is 1 + 2 = 3 bytes and
      // both together are 6. An explicit SEQUENCE header adds 2 more, for 8.
      length += tagLength + elementLength;
    }

    if (explicit) {

      length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);

    }

    return length;
  }
}
