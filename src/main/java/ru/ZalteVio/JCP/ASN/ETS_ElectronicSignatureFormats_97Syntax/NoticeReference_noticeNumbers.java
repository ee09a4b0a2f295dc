/*
 * Encodes and decodes, in BER, a SEQUENCE OF INTEGER held in the public elements array. decode
 * optionally matches the outer SEQUENCE tag, then reads integers until the content length runs out
 * and copies them into a new array. encode walks the array backward and adds the header last,
 * because the buffer is filled from the end.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class NoticeReference_noticeNumbers extends Asn1Type {
    public Asn1Integer elements[];
  
    public NoticeReference_noticeNumbers() {
	elements = null;
    }
  
    public NoticeReference_noticeNumbers(int size) {
	elements = new Asn1Integer[size];
    }
  
    public NoticeReference_noticeNumbers(Asn1Integer[] elements) {
	this.elements = elements;
    }
  
    // Decode
  
    public void decode(Asn1BerDecodeBuffer aBuffer,
		       boolean explicit,
		       int anInitialParamLength) {
	int total_length = anInitialParamLength;
	if (explicit)
	    total_length = matchTag(aBuffer, Asn1Tag.SEQUENCE);
  
	LinkedList list = new LinkedList();
  
	Asn1BerDecodeContext context =
	    new Asn1BerDecodeContext(aBuffer, total_length);
  
	while (!context.expired()) {
	    Asn1Integer tmp = new Asn1Integer();
	    // Each integer is decoded with explicit true, so it reads its own tag; the 0 length is not
	    // relied on.
	    tmp.decode(aBuffer, true, 0);
      	    
	    list.add(tmp);
	}    
  
	// No integers gives an empty array, not null.
	elements = new Asn1Integer[list.size()];
	list.toArray((Object[])elements);
    }
  
    // Encode
  
    public int encode(Asn1BerEncodeBuffer aBuffer, boolean explicit) {
	int total_length = 0;
  
	// elements must be non-null. With a reversed loop, elements[0] comes out first; for example,
	// {1, 2} encodes its content as 02 01 01 02 01 02.
	for (int i = elements.length-1; i>=0; i--)
	    total_length+= elements[i].encode(aBuffer, true);
  
	if (explicit)
	    total_length += aBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
						       total_length);
	return total_length;
    }
  
};
