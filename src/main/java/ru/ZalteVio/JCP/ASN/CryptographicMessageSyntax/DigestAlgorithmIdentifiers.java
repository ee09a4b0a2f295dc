/*
 * Represents a SET OF digest algorithm identifiers as a plain array. decode reads elements until
 * the enclosing length is used up and collects them through a list. encode produces DER: it
 * encodes each element on its own, sorts the encodings, writes them in sorted order, and adds the
 * SET header when asked.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.Arrays;
import java.util.LinkedList;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

public class DigestAlgorithmIdentifiers extends Asn1Type {
   /**
    * This is null after the no-argument constructor, and encode needs it non-null; the int
    * constructor makes slots that are null until they are filled.
    */
   public DigestAlgorithmIdentifier[] elements;

   public DigestAlgorithmIdentifiers() {
      this.elements = null;
   }

   public DigestAlgorithmIdentifiers(int len) {
      this.elements = new DigestAlgorithmIdentifier[len];
   }

   public DigestAlgorithmIdentifiers(DigestAlgorithmIdentifier[] elements) {
      this.elements = elements;
   }

   public void decode(Asn1BerDecodeBuffer _asn1_p_buf, boolean _asn1_explicit, int _asn1_implicit_len) {
      int _asn1_varlen = _asn1_explicit ? this.matchTag(_asn1_p_buf, Asn1Tag.SET) : _asn1_implicit_len;
      LinkedList _asn1_elementsList = new LinkedList();
      Asn1BerDecodeContext _asn1_ctxt = new Asn1BerDecodeContext(_asn1_p_buf, _asn1_varlen);

      // An empty SET gives a zero-length array, not null.
      while(!_asn1_ctxt.expired()) {
         AlgorithmIdentifier _asn1_tmplv;
         /* Decode ASN.1 SET OF element */

         /* Type: DigestAlgorithmIdentifier -- AlgorithmIdentifier -- */

         _asn1_tmplv = new DigestAlgorithmIdentifier();
         // Each element carries its own SEQUENCE tag and is decoded as DigestAlgorithmIdentifier,
         // so storing into the typed array in toArray succeeds.
         _asn1_tmplv.decode(_asn1_p_buf, true, 0);

         _asn1_elementsList.add(_asn1_tmplv);
      }

      this.elements = new DigestAlgorithmIdentifier[_asn1_elementsList.size()];
      _asn1_elementsList.toArray(this.elements);
   }

   public int encode(Asn1BerEncodeBuffer _asn1_p_buf, boolean _asn1_explicit) {
      int _asn1_enclen = 0;
/* Encode ASN.1 SET OF element */
      // Чтобы выполнить требование по DER, будем сортировать множество
      // закодированных значений целиком, как предписывает стандарт (как
      // множество последовательностей октетов).
      Asn1BerEncodeBuffer _asn1_tmp_buf = new Asn1DerEncodeBuffer();
      Asn1OctetString[] _asn1_elementsSet = new Asn1OctetString[this.elements.length];

      for (int i = elements.length - 1; i >= 0; --i) {
         // Кодируем значение во вспомогательный буфер.
         _asn1_enclen += this.elements[i].encode(_asn1_tmp_buf, true);
         // The copy is taken before reset, because reset empties the shared buffer for the next
         // element.
         _asn1_elementsSet[i] = new Asn1OctetString(_asn1_tmp_buf.getMsgCopy());
         _asn1_tmp_buf.reset();
      }

      // Сортировка всего множества в целом.
      Arrays.sort(_asn1_elementsSet);

      // Запись отсортированных значений в обратном порядке.
      for (int i = this.elements.length - 1; i >= 0; --i) {
         // false writes only the stored bytes, with no OCTET STRING tag or length. Going from the
         // last sorted item to the first puts the lowest encoding first in the output, since each
         // write lands in front.
         _asn1_elementsSet[i].encode(_asn1_p_buf, false);
      }

      // Кодирование заголовка всего множества.
      if (_asn1_explicit) {
         _asn1_enclen += _asn1_p_buf.encodeTagAndLength(Asn1Tag.SET, _asn1_enclen);
      }

      return _asn1_enclen;
   }

}
