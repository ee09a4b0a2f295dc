/*
 * ASN.1 SET OF Attribute for a signer's signed attributes, kept in the public elements array.
 * decode reads attributes until the SET content is used up, then rejects an empty set. encode
 * encodes each attribute into a scratch buffer, optionally sorts those encodings, and writes them
 * to the caller's buffer before the optional SET tag. Checked exceptions from the runtime are
 * rethrown unchecked.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.Arrays;
import java.util.LinkedList;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Attribute;

public class SignedAttributes extends Asn1Type
{
	
	/**
	 * When true, encode sorts the attribute encodings; when false, they are written in array
	 * order.
	 */
	public boolean needSortSignedAttributes = true; 
	
	public SignedAttributes(int n)
	{
		elements = new Attribute[n];
	}

	public SignedAttributes(Attribute[] val)
	{
		elements = val;
	}

	public SignedAttributes()
	{
		elements = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicitTagging,
	    int implicitLength)
	{
		try
		{
			int iTotalLength = 0;
			if (explicitTagging)
				iTotalLength = matchTag(buffer, Asn1Tag.SET);
			else
				iTotalLength = implicitLength;
			// The count is known only once the SET content length is used up, so decoded
			// attributes collect in a list first.
			LinkedList tmpstore = new LinkedList();
			Asn1BerDecodeContext lcontext = new Asn1BerDecodeContext(buffer, iTotalLength);
			while (!lcontext.expired())
			{
				Attribute lastOne = new Attribute();
				lastOne.decode(buffer, true, 0);
				tmpstore.add(lastOne);
			}

			elements = new Attribute[tmpstore.size()];
			tmpstore.toArray(elements);
			// An empty SET is rejected, the same minimum of one that encode enforces.
			if (elements.length < 1)
				throw new Asn1ConsVioException("elements.length", elements.length);
			else
				return;
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicitTagging)
	{
		try
		{
			int len = 0;
			if (elements.length < 1) {
			    throw new Asn1ConsVioException("elements.length", elements.length);
			}
		    Asn1BerEncodeBuffer encodedStorage = new Asn1DerEncodeBuffer();
		    Asn1OctetString[] ocs = new Asn1OctetString[elements.length];

		    // Each attribute is encoded alone so its bytes can be compared. len sums these
		    // lengths, and writing the same bytes again below adds nothing to it.
		    for (int i = elements.length-1; i >= 0; i--) {
		        len += elements[i].encode(encodedStorage, true);
		        ocs[i] = new Asn1OctetString(encodedStorage.getMsgCopy());
		        encodedStorage.reset();
		    }

		    //BEGIN - SORT
		    if(needSortSignedAttributes)
		    {	    	
		    	// Orders the encodings by Asn1OctetString's natural ordering, as DER expects for
		    	// SET OF components.
		    	Arrays.sort(ocs);
		    }
		    //END - SORT    
		    
		    for (int i = elements.length-1; i >= 0; i--) {
		        ocs[i].encode(buffer, false);
		    }
		    
		    if (explicitTagging) {
		        len += buffer.encodeTagAndLength(Asn1Tag.SET, len);
		    }
		    
		    return len;
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	public Attribute elements[];
}
