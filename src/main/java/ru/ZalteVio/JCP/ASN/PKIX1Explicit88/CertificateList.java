/*
 * Holds a signed list as a BER SEQUENCE of the to-be-signed list, the signature algorithm and the
 * signature bit string, all required. decode resets the fields, bounds reading to the sequence
 * length and takes the three parts strictly in order. encode emits them back to front and adds the
 * outer header only when explicit is true. Checked exceptions from the runtime leave both methods
 * unwrapped through rethrow.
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

public class CertificateList extends Asn1Type {
    public TBSCertList tbsCertList;
    public AlgorithmIdentifier signatureAlgorithm;
    public Asn1BitString signature;

    public CertificateList() {
    }

    public CertificateList(TBSCertList tbsCertList, AlgorithmIdentifier signatureAlgorithm, Asn1BitString signature) {
        this.tbsCertList = tbsCertList;
        this.signatureAlgorithm = signatureAlgorithm;
        this.signature = signature;
    }

    /**
     * With explicit true, this method consumes the SEQUENCE tag and uses the returned length; with
     * false, implTag is taken as the already-known content length.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implTag) {
        try {
            if (explicit) {
                implTag = matchTag(decodeBuffer, Asn1Tag.SEQUENCE);
            }
            init();
            Asn1BerDecodeContext decodeCtxt = new Asn1BerDecodeContext(decodeBuffer, implTag);
            IntHolder elemLen = new IntHolder();
            // A missing or mistagged part at any of the three steps ends decoding with
            // Asn1MissingRequiredException. Fields decoded before that point stay set on this
            // object.
            if (decodeCtxt.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
                this.tbsCertList = new TBSCertList();
                this.tbsCertList.decode(decodeBuffer, true, elemLen.value);
                if (decodeCtxt.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
                    this.signatureAlgorithm = new AlgorithmIdentifier();
                    this.signatureAlgorithm.decode(decodeBuffer, true, elemLen.value);
                    if (decodeCtxt.matchElemTag((short) 0, (short) 0, 3, elemLen, false)) {
                        this.signature = new Asn1BitString();
                        this.signature.decode(decodeBuffer, true, elemLen.value);
                        // A trailing SEQUENCE or BIT STRING tag signals a duplicated or misplaced
                        // part and raises Asn1SeqOrderException; other trailing tags are
                        // tolerated.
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
            throw rethrow(t);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) {
        // Requires every field to be non-null. The returned count covers the three encoded parts
        // plus, when explicit is true, the tag and length bytes.
        int totalEncodeLen = this.signature.encode(encodeBuffer, true) + this.signatureAlgorithm.encode(encodeBuffer, true) + this.tbsCertList.encode(encodeBuffer, true);
        if (explicit) {
            return totalEncodeLen + encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalEncodeLen);
        }
        return totalEncodeLen;
    }

    /**
     * Nulls all three parts; decode calls this before reading.
     */
    public void init() {
        this.tbsCertList = null;
        this.signatureAlgorithm = null;
        this.signature = null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
