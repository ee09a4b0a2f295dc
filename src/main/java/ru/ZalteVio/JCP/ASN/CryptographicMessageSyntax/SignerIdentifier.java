/*
 * CHOICE that names a signer either by issuer and serial number (a SEQUENCE) or by subject key
 * identifier (implicitly tagged [0]). decode looks at the next tag to pick the alternative and
 * stores it through setElement. encode dispatches on choiceID, which the constructor and setters
 * fill in, and getElemName maps choiceID to the alternative's name. Checked exceptions are
 * rethrown unchecked.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.SubjectKeyIdentifier;

public class SignerIdentifier extends Asn1Choice
{

	public void decode(Asn1BerDecodeBuffer decodedStorage, boolean explicitTagging, int decodedLength)
	{
		try
		{
			Asn1Tag nextTag = FragmentStringUtils.markTag(decodedStorage, 8);
			// Reading the header consumes it; iTotalLength is the content length that follows it.
			int iTotalLength = decodedStorage.decodeTagAndLength(nextTag);
			// universal, constructed, SEQUENCE
			if(nextTag.equals((short)0, (short)32, 16))
			{
				// Rewinds to the mark so that IssuerAndSerialNumber, decoded with explicit
				// tagging, reads its own SEQUENCE tag again.
				decodedStorage.reset();
				setElement(_ISSUERANDSERIALNUMBER, new IssuerAndSerialNumber());
				((IssuerAndSerialNumber)element).decode(decodedStorage, true, iTotalLength);
			} else
			// context-specific, primitive, [0]
			if(nextTag.equals((short)128, (short)0, 0))
			{
				// No rewind is needed here: the [0] header replaces the OCTET STRING tag, so the
				// content is decoded implicitly using the length already read.
				setElement(_SUBJECTKEYIDENTIFIER, new SubjectKeyIdentifier());
				((SubjectKeyIdentifier)element).decode(decodedStorage, false, iTotalLength);
			} 
			else
				throw new Asn1InvalidChoiceOptionException(decodedStorage, nextTag);
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	public SignerIdentifier(byte valueTag, Asn1Type value)
	{
		setElement(valueTag, value);
	}

	public SignerIdentifier()
	{
	}

	public int encode(Asn1BerEncodeBuffer encodedStorage, boolean explicitTagging)
	{
		try
		{
			int iTotalLength=0;
			switch(choiceID)
			{
			case _ISSUERANDSERIALNUMBER:
				iTotalLength += ((IssuerAndSerialNumber)getElement()).encode(encodedStorage, true);
				break;

			case _SUBJECTKEYIDENTIFIER:
				int len = ((SubjectKeyIdentifier)getElement()).encode(encodedStorage, false);
				iTotalLength += len;
				// Writes the implicit [0] header after the content, with the length of the key
				// identifier bytes. For example, a 20-byte identifier gives 20 plus a two-byte
				// header, so 22 is returned.
				iTotalLength += encodedStorage.encodeTagAndLength((short)128, (short)0, 0, len);
				break;
			// choiceID 0 means no alternative was set, and encoding throws.
			case 0:
			default:
				throw new Asn1InvalidChoiceOptionException();
			}
			
			return iTotalLength;
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns "UNDEFINED" while no alternative is set.
	 */
	public String getElemName()
	{
		switch(choiceID)
		{
		case _ISSUERANDSERIALNUMBER:
			return "issuerAndSerialNumber";

		case _SUBJECTKEYIDENTIFIER:
			return "subjectKeyIdentifier";

		case 0: 
		default:
			return "UNDEFINED";
		}
	}

	public void set_issuerAndSerialNumber(IssuerAndSerialNumber val)
	{
		setElement(_ISSUERANDSERIALNUMBER, val);
	}

	public void set_subjectKeyIdentifier(SubjectKeyIdentifier val)
	{
		 setElement(_SUBJECTKEYIDENTIFIER, val);
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	/**
	 * Tag values stored as choiceID; they select the alternative in encode and getElemName.
	 */
	public static final byte _ISSUERANDSERIALNUMBER = 1;
	public static final byte _SUBJECTKEYIDENTIFIER = 2;
}
