/*
 * Holds a required list of certificate identifiers and an optional list of policies, both SEQUENCE
 * components inside one outer SEQUENCE. decode matches them in order and leaves policies null when
 * it is absent. encode skips a null policies and writes the rest last-first, then puts the outer
 * header in front.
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

public class OtherSigningCertificate extends Asn1Type {

	public _SeqOfOtherCertID        certs;
	public _SeqOfPolicyInformation  policies;

	public OtherSigningCertificate() {}

	public OtherSigningCertificate(_SeqOfOtherCertID certs_) {
		this.certs = certs_;
	}

	public OtherSigningCertificate(_SeqOfOtherCertID certs_,_SeqOfPolicyInformation policies_) {
		this.certs = certs_;
		this.policies = policies_;
	}

	public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen) {
		try {
			int explicitLen = implicitLen;
			Asn1Tag tag;
			IntHolder _len = new IntHolder();

			if (explicit) {
				explicitLen = matchTag(_b, Asn1Tag.SEQUENCE);
			}

			// Clearing both fields first means a decode that finds no policies never keeps a list
			// left over from an earlier decode.
			init();
			Asn1BerDecodeContext _bc;
			_bc = new Asn1BerDecodeContext(_b, explicitLen);

			/* Match SEQUENCE */

			if (!_bc.matchElemTag((short) 0, (short) 0x20, 0x10, _len, false)) {
				throw new Asn1MissingRequiredException(_b);
			}

			certs = new _SeqOfOtherCertID();
			certs.decode(_b, true, _len.value);

			/* Match optional SEQUENCE */

			if (_bc.matchElemTag((short) 0, (short) 0x20, 0x10, _len, false)) {
				policies = new _SeqOfPolicyInformation();
				policies.decode(_b, true, _len.value);
			}

			/* No further known elements may follow in the SEQUENCE */

			if (!_bc.expired()) {
				tag = _b.peekTag();
  
				// A third SEQUENCE would repeat a known tag, so it is an order error; tags of
				// other kinds are not checked here.
				if (tag.equals((short) 0, (short) 0x20, 0x10)) {
					throw new Asn1SeqOrderException();
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public int encode(Asn1BerEncodeBuffer _b, boolean explicit) {

		int _bytes, _total;

		_total = 0;
		if (policies != null) {
			_bytes = policies.encode(_b, true);
			_total += _bytes;
		}

		// certs is written after policies so that, with the buffer filling from the end, it comes
		// first in the output.
		_bytes = certs.encode(_b, true);
		_total += _bytes;

		if (explicit) {
			_bytes = _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _total);
			_total += _bytes;
		}

		return _total;
	}

	public void init() {

		certs = null;
		policies = null;
	}

	/* Rethrows any throwable, checked ones included, without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

} // end of class
