/*
 * Decodes and encodes a SEQUENCE OF policy mapping pairs that must hold at least one pair. decode
 * reads pairs, each with its own SEQUENCE header, until the content is used up, and then rejects
 * an empty list. encode rejects an empty array before writing anything, then emits the pairs last
 * to first behind an optional SEQUENCE header.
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

public class PolicyMappingsSyntax
    extends Asn1Type {

  public PolicyMappingsSyntax_element[] elements = null;

  public PolicyMappingsSyntax() {
  }

  public PolicyMappingsSyntax(int size) {
    this.elements = new PolicyMappingsSyntax_element[size];
  }

  public PolicyMappingsSyntax(PolicyMappingsSyntax_element[] elements) {
    this.elements = elements;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length)
      throws Asn1Exception, IOException {
    if (explicit) {
      // When explicit is false, the caller's length is used as is.
      length = this.matchTag(buffer, Asn1Tag.SEQUENCE);
    }

    LinkedList linkedList = new LinkedList();
    Asn1BerDecodeContext decoderContext = new Asn1BerDecodeContext(buffer, length);
    PolicyMappingsSyntax_element element;
    for (; !decoderContext.expired(); linkedList.add(element)) {
      element = new PolicyMappingsSyntax_element();
      element.decode(buffer, true, 0);
    }

    this.elements = new PolicyMappingsSyntax_element[linkedList.size()];
    linkedList.toArray(this.elements);
    // The check runs after decoding, so an empty SEQUENCE body of length 0 decodes without reading
    // anything and then fails here.
    if (this.elements.length < 1) {
      throw new Asn1ConsVioException("elements.length", this.elements.length);
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int length = 0;
    if (this.elements.length < 1) {
      throw new Asn1ConsVioException("elements.length", this.elements.length);
    }

    // Reverse order makes the pairs appear in the output in array order, since the buffer is
    // filled from its end.
    for (int index = this.elements.length - 1; index >= 0; --index) {
      length += this.elements[index].encode(buffer, true);
    }

    if (explicit) {
      length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
    }

    return length;
  }
}
