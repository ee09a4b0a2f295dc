/*
 * Decodes and encodes a SEQUENCE OF PolicyQualifierInfo. decode reads qualifiers one by one, each
 * with its own SEQUENCE header, until the content length is used up, and stores them in input
 * order. encode writes them last to first so they appear first to last, then adds the outer
 * SEQUENCE header when explicit is true.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.util.LinkedList;

public class PolicyInformation_policyQualifiers
    extends Asn1Type {

  public PolicyQualifierInfo[] elements = null;

  public PolicyInformation_policyQualifiers() {
  }

  public PolicyInformation_policyQualifiers(int size) {
    this.elements = new PolicyQualifierInfo[size];
  }

  public PolicyInformation_policyQualifiers(PolicyQualifierInfo[] elements) {
    this.elements = elements;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length)
      throws Asn1Exception, IOException {
    if (explicit) {

      length = this.matchTag(buffer, Asn1Tag.SEQUENCE);

    }

    LinkedList linkedList = new LinkedList();
    Asn1BerDecodeContext decoderContext = new Asn1BerDecodeContext(buffer, length);
    PolicyQualifierInfo element;
    for (; !decoderContext.expired(); linkedList.add(element)) {
      element = new PolicyQualifierInfo();
      // Each qualifier is added to the list only after its decode returns; a failing one throws
      // and the list is discarded.
      element.decode(buffer, true, 0);
    }

    // Zero qualifiers give an empty array rather than null.
    this.elements = new PolicyQualifierInfo[linkedList.size()];
    linkedList.toArray(this.elements);
    if (this.elements.length < 0) {
      throw new Asn1ConsVioException("elements.length", this.elements.length);
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int length = 0;
    if (this.elements.length < 0) {
      throw new Asn1ConsVioException("elements.length", this.elements.length);
    } else {

      for (int index = this.elements.length - 1; index >= 0; --index) {

        length += this.elements[index].encode(buffer, true);

      }

      // Example: two qualifiers of 10 and 12 bytes give length 22, and the explicit header adds 2
      // bytes for 24.
      if (explicit) {

        length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);

      }

      return length;
    }
  }
}
