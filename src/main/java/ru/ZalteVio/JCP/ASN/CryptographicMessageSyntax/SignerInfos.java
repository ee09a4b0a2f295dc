/*
 * ASN.1 SET OF SignerInfo held in the public elements array. decode collects SignerInfo values
 * until the enclosing length is used up. encode DER-encodes each one separately, always sorts the
 * encodings, and writes them before the optional SET tag, so the output order does not depend on
 * the array order.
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

public class SignerInfos extends Asn1Type
{
	public SignerInfos(int n)
	{
		elements = new SignerInfo[n];
	}

	public SignerInfos()
	{
		elements = null;
	}

	public SignerInfos(SignerInfo val[])
	{
		elements = val;
	}

	public void decode(Asn1BerDecodeBuffer decodedStorage,
	    boolean explicitTagging, int decodedLength)
	{
		// With explicit tagging, the SET tag is matched here; otherwise the caller has already
		// read it and passes the content length.
		int iTotalLength = 0;
		if (explicitTagging)
			iTotalLength = matchTag(decodedStorage, Asn1Tag.SET);
		else
			iTotalLength = decodedLength;
		LinkedList tmpstore = new LinkedList();
		Asn1BerDecodeContext lcontext = new Asn1BerDecodeContext(decodedStorage, iTotalLength);
		while (!lcontext.expired())
		{
			SignerInfo lastOne = new SignerInfo();
			// Each SignerInfo carries its own SEQUENCE tag, so it is decoded with explicit
			// tagging.
			lastOne.decode(decodedStorage, true, 0);
			tmpstore.add(lastOne);
		}

		// No minimum count is checked, so an empty SET yields a zero-length array.
		elements = new SignerInfo[tmpstore.size()];
		tmpstore.toArray(elements);
		return;
	}

	public int encode(Asn1BerEncodeBuffer encodedStorage, boolean explicitTagging)
	{
	    Asn1BerEncodeBuffer encodedStorage1 = new Asn1DerEncodeBuffer();
	    Asn1OctetString[] ocs = new Asn1OctetString[elements.length];
		
	    int len = 0;
	    // Encodes each element alone so the sort can compare whole encodings; len totals their
	    // lengths.
	    for (int i = elements.length-1; i >= 0; i--) {
	
		        len += elements[i].encode(encodedStorage1, true);
		        ocs[i] = new Asn1OctetString(encodedStorage1.getMsgCopy());
		        encodedStorage1.reset();
	        }
	            
	        //BEGIN - SORT
	        Arrays.sort(ocs);
	        //END - SORT
	        
	        for (int i = elements.length-1; i >= 0; i--) {
	            ocs[i].encode(encodedStorage, false);
	        }
	        
	        if (explicitTagging) {
	            len += encodedStorage.encodeTagAndLength(Asn1Tag.SET, len);
	        }
	        
	        // The result is the content length plus any SET header written above.
	        return len;
	}

	public SignerInfo elements[];
}
