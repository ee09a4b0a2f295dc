/*
 * Models a certificate as a BER SEQUENCE of three required parts: the to-be-signed body, the
 * signature algorithm and the signature bit string. decode clears the fields with init and reads
 * the parts in fixed order inside a context bounded by the sequence length, failing at the first
 * missing part. encode writes the parts in reverse and adds the SEQUENCE header only when explicit
 * is true. Both methods pass any throwable through rethrow, so checked runtime exceptions escape
 * undeclared.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class Certificate extends Asn1Type {
    public TBSCertificate tbsCertificate;
    public AlgorithmIdentifier signatureAlgorithm;
    public Asn1BitString signature;

    public Certificate() {
    }

    public Certificate(TBSCertificate tbsCertificate, AlgorithmIdentifier signatureAlgorithm, Asn1BitString signature) {
        this.tbsCertificate = tbsCertificate;
        this.signatureAlgorithm = signatureAlgorithm;
        this.signature = signature;
    }

    /**
     * When explicit is true, this method matches the SEQUENCE tag itself and uses the returned
     * content length as implTag; when false, implTag must already hold that length.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implTag) {
        try {
            if (explicit) {
                implTag = matchTag(decodeBuffer, Asn1Tag.SEQUENCE);
            }
            // Runs before anything is read, so a reused object never keeps a part from an earlier
            // decode when this one throws partway.
            init();
            Asn1BerDecodeContext decodeCtxt = new Asn1BerDecodeContext(decodeBuffer, implTag);
            IntHolder elemLen = new IntHolder();
            // Parts are matched by universal tag: SEQUENCE (16, constructed) for the body and the
            // algorithm, and BIT STRING (3) for the signature. A mismatch falls through to the
            // matching Asn1MissingRequiredException below.
            if (decodeCtxt.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
                this.tbsCertificate = new TBSCertificate();
                this.tbsCertificate.decode(decodeBuffer, true, elemLen.value);
                if (decodeCtxt.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
                    this.signatureAlgorithm = new AlgorithmIdentifier();
                    this.signatureAlgorithm.decode(decodeBuffer, true, elemLen.value);
                    if (decodeCtxt.matchElemTag((short) 0, (short) 0, 3, elemLen, false)) {
                        this.signature = new Asn1BitString();
                        this.signature.decode(decodeBuffer, true, elemLen.value);
                        // Leftover content is refused only when it starts with one of the part
                        // tags, which means a part is repeated or out of place; any other tag is
                        // left unread.
                        if (!decodeCtxt.expired()) {
                            Asn1Tag tag = decodeBuffer.peekTag();
                            if (tag.equals((short) 0, (short) 32, 16) || tag.equals((short) 0, (short) 0, 3)) {
                                throw new Asn1SeqOrderException();
                            }
                            return;
                        }
                        return;
                    }
                    throw new Asn1MissingRequiredException(decodeBuffer);
                }
                throw new Asn1MissingRequiredException(decodeBuffer);
            }
            throw new Asn1MissingRequiredException(decodeBuffer);
        } catch (Throwable t) {
            // rethrow never returns; the throw keyword only satisfies the compiler's flow check.
            throw rethrow(t);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) {
        // All three fields must be non-null, or this throws NullPointerException. Parts go in
        // reverse of decode order, and the header comes after the contents because it needs their
        // total length.
        int totalEncodeLen = this.signature.encode(encodeBuffer, true) + this.signatureAlgorithm.encode(encodeBuffer, true) + this.tbsCertificate.encode(encodeBuffer, true);
        if (explicit) {
            return totalEncodeLen + encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalEncodeLen);
        }
        return totalEncodeLen;
    }

    public void init() {
        this.tbsCertificate = null;
        this.signatureAlgorithm = null;
        this.signature = null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
