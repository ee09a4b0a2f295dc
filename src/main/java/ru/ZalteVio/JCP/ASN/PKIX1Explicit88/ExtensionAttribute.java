/*
 * Converts a BER SEQUENCE of two explicitly tagged fields, an INTEGER type in [0] and an open-type
 * value in [1], to and from public fields. The type must lie between 0 and 256 inclusive in both
 * directions. encode writes the value and wraps it in its [1] header, then does the same for the
 * type under [0], and adds the SEQUENCE header last.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class ExtensionAttribute extends Asn1Type {

	public ExtensionAttribute () {
	}

	/**
	 * The long is wrapped in an INTEGER; its range is checked only at encode or decode time, not
	 * here.
	 */
	public ExtensionAttribute (long extension_attribute_type, Asn1OpenType extension_attribute_value) {
		this.extension_attribute_type = new Asn1Integer(extension_attribute_type);
		this.extension_attribute_value = extension_attribute_value;
	}

	public ExtensionAttribute (Asn1Integer extension_attribute_type, Asn1OpenType extension_attribute_value) {
		this.extension_attribute_type = extension_attribute_type;
		this.extension_attribute_value = extension_attribute_value;
	}

	public Asn1Integer extension_attribute_type;
	public Asn1OpenType extension_attribute_value;

	public void init () {
		extension_attribute_type = null;
		extension_attribute_value = null;
	}

	public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
	{
		
		int encodeLength = 0;
	int totalEncodeLength = 0;
	try {

	// Encode extension_attribute_value
	encodeLength = extension_attribute_value.encode (buf, true);
	totalEncodeLength += encodeLength;

	// Encode explicit tag
	totalEncodeLength += buf.encodeTagAndLength ((short) 128, (short) 32, 1, encodeLength);

	// Encode extension_attribute_type
	if (extension_attribute_type.value  < 0 || extension_attribute_type.value  > 256)
		throw new Asn1ConsVioException("extension_attribute_type.value",  extension_attribute_type.value);

	// The range check runs after the value is already in the buffer, so a type of 257 fails with
	// the [1] element already written.
	encodeLength = extension_attribute_type.encode (buf, true);
	// Example: type 5 encodes as 02 01 05, three bytes; the [0] header below adds A0 03, two more
	// bytes, and only the inner three count as its length.
	totalEncodeLength += encodeLength;

	// Encode explicit tag
	totalEncodeLength += buf.encodeTagAndLength ((short) 128, (short) 32, 0, encodeLength);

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

	init ();

	Asn1BerDecodeContext typeContext = new Asn1BerDecodeContext (buf, bufferLength);
	IntHolder holder = new IntHolder ();

	// Decode extension_attribute_type
	if (typeContext.matchElemTag ((short) 128, (short) 32, 0, holder, true)) {
		// The INTEGER inside the [0] wrapper is decoded with its own tag, as the encoder wrote it.
		extension_attribute_type = new Asn1Integer ();
		extension_attribute_type.decode (buf, true, holder.value);
	}
	else
		throw new Asn1MissingRequiredException (buf);
	if (extension_attribute_type.value  < 0 || extension_attribute_type.value  > 256)
		throw new Asn1ConsVioException("extension_attribute_type.value",  extension_attribute_type.value);

	// Decode extension_attribute_value
	if (typeContext.matchElemTag ((short) 128, (short) 32, 1, holder, true)) {
		extension_attribute_value = new Asn1OpenType ();
		extension_attribute_value.decode (buf, true, 0);
	}
	else
		throw new Asn1MissingRequiredException (buf);

	// Only a repeated [0] or [1] tag after both fields counts as an order error; other trailing
	// elements are not read.
	if (!typeContext.expired ()) {
		Asn1Tag tag = buf.peekTag ();
		if (
			tag.equals ((short)128,(short)32,0) ||
			tag.equals ((short)128,(short)32,1)
			) {
			throw new Asn1SeqOrderException ();
		}
	}

	} catch (Throwable throwable) {
	throw rethrow (throwable);
	}

	}

/**
 * Throws the Throwable unchanged; the cast to T keeps checked exceptions from needing a throws
 * clause.
 */
private static <T extends Throwable> RuntimeException rethrow 
    (Throwable throwable) throws T
{
    throw (T)throwable;

}}
