/*
 * Pairs a required OCTET STRING value, certHash, with an optional IssuerSerial SEQUENCE. decode
 * clears both fields, requires the octet string first, and takes the SEQUENCE only if its tag
 * follows. encode writes issuerSerial only when it is non-null, then certHash, then the header if
 * explicit is true. The byte-array constructors wrap the bytes in a new CertHash, so callers need
 * not build one.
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

public class ESSCertID extends Asn1Type {
    public CertHash certHash;
    public IssuerSerial issuerSerial;

    public ESSCertID() {
    }

    public ESSCertID(CertHash certHash) {
        this.certHash = certHash;
    }

    public ESSCertID(CertHash certHash, IssuerSerial issuerSerial) {
        this.certHash = certHash;
        this.issuerSerial = issuerSerial;
    }

    /**
     * issuerSerial stays null here and is left out of the encoding.
     */
    public ESSCertID(byte[] certHash) {
        this.certHash = new CertHash(certHash);
    }

    public ESSCertID(byte[] certHash, IssuerSerial issuerSerial) {
        this.certHash = new CertHash(certHash);
        this.issuerSerial = issuerSerial;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implTag) {
        try {
            if (explicit) {
                implTag = matchTag(decodeBuffer, Asn1Tag.SEQUENCE);
            }
            init();
            Asn1BerDecodeContext decodeCtxt = new Asn1BerDecodeContext(decodeBuffer, implTag);
            IntHolder elemLen = new IntHolder();
            // Universal tag 4 is OCTET STRING. Without it the input is refused with
            // Asn1MissingRequiredException, even if an IssuerSerial follows.
            if (decodeCtxt.matchElemTag((short) 0, (short) 0, 4, elemLen, false)) {
                this.certHash = new CertHash();
                this.certHash.decode(decodeBuffer, true, elemLen.value);
                // When the next tag is not a SEQUENCE, issuerSerial keeps the null set by init.
                if (decodeCtxt.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
                    this.issuerSerial = new IssuerSerial();
                    this.issuerSerial.decode(decodeBuffer, true, elemLen.value);
                }
                // A second OCTET STRING or SEQUENCE after the parsed parts raises
                // Asn1SeqOrderException; anything else is left unread.
                if (!decodeCtxt.expired()) {
                    Asn1Tag tag = decodeBuffer.peekTag();
                    if (tag.equals((short) 0, (short) 0, 4) || tag.equals((short) 0, (short) 32, 16)) {
                        throw new Asn1SeqOrderException();
                    }
                    return;
                }
                return;
            }
            throw new Asn1MissingRequiredException(decodeBuffer);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) {
        int totalEncodeLen = 0;
        IssuerSerial issuerSerial = this.issuerSerial;
        if (issuerSerial != null) {
            totalEncodeLen = 0 + issuerSerial.encode(encodeBuffer, true);
        }
        // certHash must be non-null. With issuerSerial null, the total is just the certHash
        // encoding plus the optional header.
        int totalEncodeLen2 = totalEncodeLen + this.certHash.encode(encodeBuffer, true);
        if (explicit) {
            return totalEncodeLen2 + encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalEncodeLen2);
        }
        return totalEncodeLen2;
    }

    public void init() {
        this.certHash = null;
        this.issuerSerial = null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
