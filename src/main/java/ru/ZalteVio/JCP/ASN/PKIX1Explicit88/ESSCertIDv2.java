/*
 * Converts a BER SEQUENCE of an optional hash algorithm, a required certificate hash and an
 * optional issuer/serial pair to and from its three public fields. encode writes the fields last
 * to first and the SEQUENCE header after them, so the buffer fills from the back. decode resets
 * the fields through init, then reads the elements front to back.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class ESSCertIDv2 extends Asn1Type {

	public ESSCertIDv2 () {
	}

	/**
	 * Arguments are stored as given; a null hashAlgorithm or issuerSerial is left out of the
	 * encoding.
	 */
	public ESSCertIDv2 (AlgorithmIdentifier hashAlgorithm, CertHash certHash, IssuerSerial issuerSerial) {
		this.hashAlgorithm = hashAlgorithm;
		this.certHash = certHash;
		this.issuerSerial = issuerSerial;
	}

	public ESSCertIDv2 (AlgorithmIdentifier hashAlgorithm, byte [] certHashHash, IssuerSerial issuerSerial) {
		this.hashAlgorithm = hashAlgorithm;
		this.certHash = new CertHash (certHashHash);
		this.issuerSerial = issuerSerial;
	}

	public ESSCertIDv2 (CertHash certHash) {
		this.certHash = certHash;
	}

	public ESSCertIDv2 (byte [] certHashHash) {
		this.certHash = new CertHash (certHashHash);
	}
	
	public AlgorithmIdentifier hashAlgorithm;
	public CertHash certHash;
	public IssuerSerial issuerSerial;

	public void init () {
		hashAlgorithm = null;
		certHash = null;
		issuerSerial = null;
	}

	public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
	{
		
		int encodeLength = 0;
	int totalEncodeLength = 0;
	try {

	// Encode issuerSerial (optional)
	if (issuerSerial != null) {
		encodeLength = issuerSerial.encode (buf, true);
		totalEncodeLength += encodeLength;
	}
		// Encode certHash
	encodeLength = certHash.encode (buf, true);
	totalEncodeLength += encodeLength;

	// Encode hashAlgorithm (optional)
	if (hashAlgorithm != null) {
		encodeLength = hashAlgorithm.encode (buf, true);
		totalEncodeLength += encodeLength;
	}

	// The header comes last because its length is the sum of the contents; with explicit false
	// only the content bytes are written and counted.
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

	// Decode hashAlgorithm (optional)
	if (typeContext.matchElemTag ((short) 0, (short) 32, 16, holder, false)) {
		// Both optional fields use the SEQUENCE tag, so position decides: one before the OCTET
		// STRING is hashAlgorithm, and one after it is issuerSerial.
		hashAlgorithm = new AlgorithmIdentifier ();
		hashAlgorithm.decode (buf, true, holder.value);
	}
	else
		hashAlgorithm = null;

	// Decode certHash
	if (typeContext.matchElemTag ((short) 0, (short) 0, 4, holder, false)) {
		certHash = new CertHash ();
		certHash.decode (buf, true, holder.value);
	}
	else
		throw new Asn1MissingRequiredException (buf);

	// Decode issuerSerial (optional)
	if (typeContext.matchElemTag ((short) 0, (short) 32, 16, holder, false)) {
		issuerSerial = new IssuerSerial ();
		issuerSerial.decode (buf, true, holder.value);
	}
	else
		issuerSerial = null;

	// Leftover content fails only if it starts with a tag this SEQUENCE uses; any other trailing
	// element is left unread.
	if (!typeContext.expired ()) {
		Asn1Tag tag = buf.peekTag ();
		if (
			tag.equals ((short)0,(short)32,16) ||
			tag.equals ((short)0,(short)0,4)
			) {
			throw new Asn1SeqOrderException ();
		}
	}

	} catch (Throwable throwable) {
	throw rethrow (throwable);
	}

	}

/**
 * Rethrows the Throwable unchanged; the generic cast lets checked exceptions escape undeclared,
 * and the return type only lets callers write throw rethrow(...).
 */
private static <T extends Throwable> RuntimeException rethrow 
    (Throwable throwable) throws T
{
    throw (T)throwable;

}}
