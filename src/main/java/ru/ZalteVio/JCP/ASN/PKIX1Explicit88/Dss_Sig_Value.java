/*
 * Encodes a signature value as a SEQUENCE of two required INTEGERs, r then s. decode clears the
 * fields and takes the values by position inside a length-bounded context. encode writes s before
 * r and adds the SEQUENCE header when explicit is true.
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

import java.math.BigInteger;

public class Dss_Sig_Value extends Asn1Type {
    public Asn1BigInteger r;
    public Asn1BigInteger s;

    public Dss_Sig_Value() {
    }

    /**
     * Convenience form for values that fit in a long, converted with BigInteger.valueOf; larger
     * values need the Asn1BigInteger constructor.
     */
    public Dss_Sig_Value(long r, long s) {
        this.r = new Asn1BigInteger(BigInteger.valueOf(r));
        this.s = new Asn1BigInteger(BigInteger.valueOf(s));
    }

    public Dss_Sig_Value(Asn1BigInteger r, Asn1BigInteger s) {
        this.r = r;
        this.s = s;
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
            // If either INTEGER is absent, the matching Asn1MissingRequiredException is thrown. r
            // is already set when s is the missing one.
            if (decodeCtxt.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                this.r = new Asn1BigInteger();
                this.r.decode(decodeBuffer, true, elemLen.value);
                if (decodeCtxt.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                    this.s = new Asn1BigInteger();
                    this.s.decode(decodeBuffer, true, elemLen.value);
                    // A third INTEGER inside the sequence triggers Asn1SeqOrderException; other
                    // leftover tags end decoding without error.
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
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) {
        // Both r and s must be non-null. For example, a 2-byte r and a 2-byte s each encode as 4
        // bytes (tag, length, value), giving 8, and explicit adds a 2-byte header for a total of
        // 10.
        int totalEncodeLen = this.s.encode(encodeBuffer, true);
        int totalEncodeLen2 = totalEncodeLen + this.r.encode(encodeBuffer, true);
        if (explicit) {
            return totalEncodeLen2 + encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalEncodeLen2);
        }
        return totalEncodeLen2;
    }

    /**
     * Clears r and s so a failed decode leaves no stale values.
     */
    public void init() {
        this.r = null;
        this.s = null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
