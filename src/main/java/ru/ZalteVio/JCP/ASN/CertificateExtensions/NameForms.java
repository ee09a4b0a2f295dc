/*
 * Decodes and encodes a BER SEQUENCE with two optional components. basicNameForms sits under
 * implicit context tag [0], and otherNameForms carries its own constructed [1] tag. decode reads
 * the SEQUENCE header only when explicit is true, clears both fields, then matches [0] before [1].
 * encode writes [1] before [0] so the finished buffer holds them in [0], [1] order.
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

public class NameForms
    extends Asn1Type {

  public BasicNameForms basicNameForms;
  public NameForms_otherNameForms otherNameForms;

  public NameForms() {
  }

  public NameForms(BasicNameForms basicNameForms, NameForms_otherNameForms otherNameForms) {
    this.basicNameForms = basicNameForms;
    this.otherNameForms = otherNameForms;
  }

  public void init() {
    this.basicNameForms = null;
    this.otherNameForms = null;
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

    // Clearing first means a component absent from the input ends up null rather than keeping a
    // value from an earlier decode on the same object.
    this.init();
    Asn1BerDecodeContext decoderContext = new Asn1BerDecodeContext(buffer, length);
    IntHolder decodeTag = new IntHolder();
    // The [0] match passes its length to an implicit decode (explicit false). For [1] the flag is
    // false and the component's decode is called with explicit true, so it matches its own TAG.
    if (decoderContext.matchElemTag((short) 128, (short) 0, 0, decodeTag, true)) {
      this.basicNameForms = new BasicNameForms();
      this.basicNameForms.decode(buffer, false, decodeTag.value);
    }
    if (decoderContext.matchElemTag((short) 128, (short) 32, 1, decodeTag, false)) {
      this.otherNameForms = new NameForms_otherNameForms();
      this.otherNameForms.decode(buffer, true, decodeTag.value);
    }

    // Leftover content whose next tag is [0] or [1] means a component came out of order or twice;
    // other tags are not rejected here.
    if (!decoderContext.expired()) {
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals((short) 128, (short) 0, 0) || tag.equals((short) 128, (short) 32, 1)) {

        throw new Asn1SeqOrderException();

      }
    }

  }

  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int length = 0;

    // The BER buffer is filled from the end, so components go in reverse order.
    if (this.otherNameForms != null) {
      length = this.otherNameForms.encode(buffer, true);
    }

    if (this.basicNameForms != null) {
      int basicLength = this.basicNameForms.encode(buffer, false);
      length += basicLength + buffer.encodeTagAndLength((short) 128, (short) 0, 0, basicLength);
    }

    if (explicit) {

      length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);

    }

    return length;
  }
}
