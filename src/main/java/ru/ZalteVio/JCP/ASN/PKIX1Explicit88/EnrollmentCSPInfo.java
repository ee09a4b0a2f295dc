/*
 * Converts a BER SEQUENCE of a provider-type INTEGER, a BMPString name and a signature BIT STRING
 * to and from three public fields, all of them required. Both directions check that the name has a
 * length of 1 to 32768 and throw a constraint-violation exception otherwise. encode writes the
 * elements last to first with the header last, and decode reads them in declared order.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BMPString;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class EnrollmentCSPInfo extends Asn1Type {

	public EnrollmentCSPInfo () {
	}

	/**
	 * Wraps plain values: provType becomes an INTEGER and name a BMPString, while the signature is
	 * stored as given.
	 */
	public EnrollmentCSPInfo (long provType,String name, Asn1BitString signature) {
		this.provType = new Asn1Integer (provType);
		this.name = new Asn1BMPString (name);
		this.signature = signature;
	}

	public EnrollmentCSPInfo (Asn1Integer provType,Asn1BMPString name, Asn1BitString signature) {
		this.provType = provType;
		this.name = name;
		this.signature = signature;
	}

	public Asn1Integer provType;
	public Asn1BMPString name;
	public Asn1BitString signature;

	public void init () {
		provType = null;
		name = null;
		signature = null;
	}

	public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
	{
		
		int encodeLength = 0;
	int totalEncodeLength = 0;
	try {

	// Encode signature
	encodeLength = signature.encode (buf, true);
	totalEncodeLength += encodeLength;

	// Encode name
	if (name.getLength() < 1 || name.getLength() > 32768)
		throw new Asn1ConsVioException("name.getLength()",  name.getLength());

	// The name check runs before name is written, so an empty name of length 0 throws while only
	// the signature is in the buffer.
	encodeLength = name.encode (buf, true);
	totalEncodeLength += encodeLength;

	// Encode provType
	encodeLength = provType.encode (buf, true);
	totalEncodeLength += encodeLength;

	if (explicit)
		totalEncodeLength += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalEncodeLength);

	} catch (Throwable throwable) {
	throw rethrow (throwable);
	}
	return totalEncodeLength;
	}

	public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int bufferLength)
	{

	try {

	if (explicit) 
		bufferLength = matchTag (buf, Asn1Tag.SEQUENCE);

	// init clears fields left over from an earlier decode.
	init ();

	Asn1BerDecodeContext typeContext = new Asn1BerDecodeContext (buf, bufferLength);
	IntHolder holder = new IntHolder ();

	// Decode provType
	if (typeContext.matchElemTag ((short) 0, (short) 0, 2, holder, false)) {
		provType = new Asn1Integer ();
		provType.decode (buf, true, holder.value);
	}
	else
		throw new Asn1MissingRequiredException (buf);

	// Decode name
	if (typeContext.matchElemTag ((short) 0, (short) 0, 30, holder, false)) {
		name = new Asn1BMPString ();
		name.decode (buf, true, holder.value);
	}
	else
		throw new Asn1MissingRequiredException (buf);
	// The length is checked right after decoding, so a name of length 32769 fails before the
	// signature is read.
	if (name.getLength() < 1 || name.getLength() > 32768)
		throw new Asn1ConsVioException("name.getLength()",  name.getLength());

	// Decode signature
	if (typeContext.matchElemTag ((short) 0, (short) 0, 3, holder, false)) {
		signature = new Asn1BitString ();
		signature.decode (buf, true, holder.value);
	}
	else
		throw new Asn1MissingRequiredException (buf);

	// Any leftover element tagged INTEGER, BMPString or BIT STRING is a repeated or misplaced
	// field and raises a sequence-order error; other tags are left unread.
	if (!typeContext.expired ()) {
		Asn1Tag tag = buf.peekTag ();
		if (
			tag.equals ((short)0,(short)0,2) ||
			tag.equals ((short)0,(short)0,30) ||
			tag.equals ((short)0,(short)0,3)
			) {
			throw new Asn1SeqOrderException ();
		}
	}

	} catch (Throwable throwable) {
	throw rethrow (throwable);
	}

	}

/**
 * Throws the Throwable unchanged, so checked exceptions need no throws clause.
 */
private static <T extends Throwable> RuntimeException rethrow 
    (Throwable throwable) throws T
{
    throw (T)throwable;

}}
