/*
 * Holds a non-empty list of object identifiers under constructed context tag [1]. decode collects
 * identifiers until the content length is used up, copies them into elements in input order, and
 * rejects an empty result. encode rejects an empty array before writing anything, then emits the
 * identifiers behind one [1] header when explicit is true.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.util.LinkedList;

public class NameForms_otherNameForms
    extends Asn1Type {

  /**
   * Context-specific class (128), constructed form (32), number 1; it is matched on decode and
   * written on encode only when explicit is true.
   */
  public static final Asn1Tag TAG = new Asn1Tag((short) 128, (short) 32, 1);

  public Asn1ObjectIdentifier[] elements = null;

  public NameForms_otherNameForms() {
  }

  public NameForms_otherNameForms(int size) {
    this.elements = new Asn1ObjectIdentifier[size];
  }

  public NameForms_otherNameForms(Asn1ObjectIdentifier[] elements) {
    this.elements = elements;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length)
      throws Asn1Exception, IOException {
    if (explicit) {

      length = this.matchTag(buffer, TAG);

    }

    LinkedList linkedList = new LinkedList();
    Asn1BerDecodeContext decoderContext = new Asn1BerDecodeContext(buffer, length);
    Asn1ObjectIdentifier element;

    // An identifier is added only after its decode returns, so a failure midway throws without a
    // partial element; each identifier carries its own universal header, hence explicit true.
    for (; !decoderContext.expired(); linkedList.add(element)) {
      element = new Asn1ObjectIdentifier();
      element.decode(buffer, true, 0);
    }

    this.elements = new Asn1ObjectIdentifier[linkedList.size()];
    linkedList.toArray(this.elements);
    if (this.elements.length < 1) {

      throw new Asn1ConsVioException("elements.length", this.elements.length);

    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int length = 0;

    if (this.elements.length < 1) {

      throw new Asn1ConsVioException("elements.length", this.elements.length);

    } else {

      // The BER buffer is filled from the end, so elements go last to first.
      for (int index = this.elements.length - 1; index >= 0; --index) {

        length += this.elements[index].encode(buffer, true);

      }

      if (explicit) {

        length += buffer.encodeTagAndLength(TAG, length);

      }

      return length;
    }
  }
}
