/*
 * Holds a BER SEQUENCE OF IA5String values in the public elements array, and requires at least one
 * element both when decoding and when encoding. The constructors either leave elements null,
 * allocate an array of the given size filled with nulls, or keep a reference to the caller's
 * array.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1IA5String;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import lombok.SneakyThrows;

/**
 * Класс GostKeyPartInfo_containers.
 */
public class GostKeyPartInfo_containers
  extends Asn1Type {

  public GostKeyPartInfo_containers() {
    elements = null;
  }

  public GostKeyPartInfo_containers(int i) {
    elements = new Asn1IA5String[i];
  }

  public GostKeyPartInfo_containers(Asn1IA5String[] strings) {
    elements = strings;
  }

  @Override
  @SneakyThrows
  public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean flag,
      int variant) {
    // With flag true, this method reads the SEQUENCE tag itself and uses its length. With flag
    // false, the caller has already read an implicit tag and passes the content length in variant.
    int len = 0;
    if (flag)
      len = super.matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
    else
      len = variant;
    java.util.LinkedList vec = new java.util.LinkedList();
    Asn1BerDecodeContext content = new Asn1BerDecodeContext(asn1berdecodebuffer,
        len);
    // Each IA5String carries its own tag, so decode is called with true. The loop ends when the
    // context's length is used up.
    while (!content.expired()) {
      Asn1IA5String e = new Asn1IA5String();
      e.decode(asn1berdecodebuffer, true, 0);
      vec.add(e);
    }
    elements = new Asn1IA5String[vec.size()];
    vec.toArray(elements);
    // An empty sequence decodes without a structural error but is rejected here, after elements
    // has already been set to the empty array.
    if (elements.length < 1)
      throw new Asn1ConsVioException("elements.length", elements.length);
    else
      return;
  }

  @Override
  @SneakyThrows
  public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean flag) {
    int len = 0;
    Asn1BerEncodeBuffer asn1berencodebuffer1 = asn1berencodebuffer;
    // Applies the same at-least-one rule as decode, so an empty list is never written.
    if (elements.length < 1) {
      throw new Asn1ConsVioException("elements.length", elements.length);
    } else {
      // BER content is written back to front
      for (int i = elements.length - 1; i >= 0; i--) {
        len += elements[i].encode(asn1berencodebuffer1, true);
      }

      // len holds the content length at this point. For example, two strings encoding to 5 and 7
      // bytes give 12, and the SEQUENCE header adds its own bytes to the returned total.
      if (flag) {
        len += asn1berencodebuffer1.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
      }
      return len;
    }
  }

  public Asn1IA5String elements[];
}
