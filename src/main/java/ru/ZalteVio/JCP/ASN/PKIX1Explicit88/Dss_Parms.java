/*
 * Carries three integer parameters as a SEQUENCE of exactly three required INTEGERs in the order
 * p, q, g. decode clears the fields, matches the three INTEGER tags in turn and rejects an extra
 * trailing INTEGER. encode writes g, q, p and adds the SEQUENCE header when explicit is true.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1BigInteger;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class Dss_Parms extends Asn1Type {
    public Asn1BigInteger p;
    public Asn1BigInteger q;
    public Asn1BigInteger g;

    public Dss_Parms() {
    }

    /**
     * Stores the three references as given. The order here is p, q, g, unlike DomainParameters,
     * which puts g before q.
     */
    public Dss_Parms(Asn1BigInteger p, Asn1BigInteger q, Asn1BigInteger g) {
        this.p = p;
        this.q = q;
        this.g = g;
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
            // Each INTEGER is assigned by position only, so input with q and g swapped decodes
            // without error into the wrong fields.
            if (decodeCtxt.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                this.p = new Asn1BigInteger();
                this.p.decode(decodeBuffer, true, elemLen.value);
                if (decodeCtxt.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                    this.q = new Asn1BigInteger();
                    this.q.decode(decodeBuffer, true, elemLen.value);
                    if (decodeCtxt.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                        this.g = new Asn1BigInteger();
                        this.g.decode(decodeBuffer, true, elemLen.value);
                        // A further INTEGER after g means too many values and raises
                        // Asn1SeqOrderException; content with any other tag is left unread.
                        if (!decodeCtxt.expired()) {
                            Asn1Tag tag = decodeBuffer.peekTag();
                            if (tag.equals((short) 0, (short) 0, 2)) {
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
        // All three fields must be set. Parts are encoded in reverse of decode order, and the
        // header, written last, covers their summed length.
        int totalEncodeLen = this.g.encode(encodeBuffer, true) + this.q.encode(encodeBuffer, true) + this.p.encode(encodeBuffer, true);
        if (explicit) {
            return totalEncodeLen + encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalEncodeLen);
        }
        return totalEncodeLen;
    }

    /**
     * Resets the three parameters to null before each decode, so a failed decode leaves no stale
     * values.
     */
    public void init() {
        this.p = null;
        this.q = null;
        this.g = null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
