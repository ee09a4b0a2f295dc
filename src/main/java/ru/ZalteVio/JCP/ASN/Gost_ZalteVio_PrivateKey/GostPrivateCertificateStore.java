/*
 * Holds a BER SET OF open-type values in the public elements array. decode collects however many
 * elements the SET contains, including zero. encode DER-encodes each element into a scratch
 * buffer, sorts the resulting byte strings and writes them in that order under the SET header.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Класс GostPrivateCertificateStore.
 */
public class GostPrivateCertificateStore
  extends Asn1Type {

  public GostPrivateCertificateStore() {
    elements = null;
  }

  public GostPrivateCertificateStore(int i) {
    elements = new Asn1OpenType[i];
  }

  public GostPrivateCertificateStore(Asn1OpenType[] openTypes) {
    elements = openTypes;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean flag,
      int variant) {
    int len = 0;
    if (flag)
      len = super.matchTag(asn1berdecodebuffer, Asn1Tag.SET);
    else
      len = variant;
    // No minimum count is checked here, so an empty SET yields a zero-length array.
    java.util.LinkedList vec = new java.util.LinkedList();
    Asn1BerDecodeContext content = new Asn1BerDecodeContext(asn1berdecodebuffer,
        len);
    while (!content.expired()) {
      Asn1OpenType e = new Asn1OpenType();
      e.decode(asn1berdecodebuffer, true, 0);
      vec.add(e);
    }
    elements = new Asn1OpenType[vec.size()];
    vec.toArray(elements);
  }

  @Override
  public int encode(Asn1BerEncodeBuffer outbuf, boolean flag) {
    int len = 0;
    Asn1BerEncodeBuffer asn1berencodebuffer1 = outbuf;
    Asn1BerEncodeBuffer asn1derencodebuffer1 = new Asn1DerEncodeBuffer();
    int sint = 0;
    Asn1OctetString[] octetStrings = new Asn1OctetString[elements.length];
    // SET OF elements are DER-encoded separately and written in sorted order
    for (int i = elements.length - 1; i >= 0; i--) {
      // Each element goes alone into the DER buffer, so getMsgCopy returns exactly that element's
      // bytes. reset then clears the buffer for the next element.
      sint = elements[i].encode(asn1derencodebuffer1, true);
      // len collects the content length in this loop because the later octet-string writes discard
      // their return values.
      len += sint;
      octetStrings[i] = new Asn1OctetString(
          asn1derencodebuffer1.getMsgCopy());
      asn1derencodebuffer1.reset();
    }
    java.util.Arrays.sort(octetStrings);
    // Iterating from the end places the first sorted entry at the front once the back-to-front
    // buffer is complete.
    for (int i = elements.length - 1; i >= 0; i--) {
      // flag false writes only the element bytes, with no OCTET STRING header around them.
      octetStrings[i].encode(asn1berencodebuffer1, false);
    }
    if (flag) {
      len += asn1berencodebuffer1.encodeTagAndLength(Asn1Tag.SET, len);
    }
    return len;
  }

  public Asn1OpenType elements[];
}
