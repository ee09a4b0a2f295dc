/*
 * Encodes and decodes, in BER, a SEQUENCE OF CrlOcspRef values held in the public elements array.
 * decode optionally matches the outer SEQUENCE tag, reads elements until the content length is
 * used up, then copies them into a new array. encode writes the elements from last to first and
 * adds the header after them, so the buffer is filled from the end.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class CompleteRevocationRefs extends Asn1Type {
    public CrlOcspRef elements[];
  
    public CompleteRevocationRefs() {
	elements = null;
    }
  
    public CompleteRevocationRefs(int size) {
	elements = new CrlOcspRef[size];
    }
  
    public CompleteRevocationRefs(CrlOcspRef[] elements) {
	this.elements = elements;
    }
  
    // Decode
    public void decode(Asn1BerDecodeBuffer aBuffer,
		       boolean explicit,
		       int anInitialParamLength) {
	int total_length = anInitialParamLength;
	// When explicit is false, the caller has already read the tag and passes the content length
	// in.
	if (explicit)
	    total_length = matchTag(aBuffer, Asn1Tag.SEQUENCE);
  
	LinkedList list = new LinkedList();
  
	Asn1BerDecodeContext context =
	    new Asn1BerDecodeContext(aBuffer, total_length);
  
	while (!context.expired()) {
	    CrlOcspRef tmp = new CrlOcspRef();
	    // Each element is decoded with explicit true, so it matches its own tag; the length
	    // argument of 0 is then not used.
	    tmp.decode(aBuffer, true, 0);
      	    
	    list.add(tmp);
	}    
  
	// An empty SEQUENCE gives a zero-length array, not null.
	elements = new CrlOcspRef[list.size()];
	list.toArray((Object[])elements);
    }
  
    // Encode
    public int encode(Asn1BerEncodeBuffer aBuffer, boolean explicit) {
	int total_length = 0;
  
	// elements must be non-null here; the no-argument constructor leaves it null. Going from the
	// highest index down means that, once the buffer is read from front to back, element 0 comes
	// first.
	for (int i = elements.length-1; i>=0; i--)
	    total_length+= elements[i].encode(aBuffer, true);
  
	if (explicit)
	    total_length += aBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
						       total_length);
	return total_length;
    }
  
};
