/*
 * Represents domain parameters as a SEQUENCE of three required INTEGERs p, g and q, an optional
 * INTEGER j and an optional nested ValidationParms SEQUENCE. decode reads the required integers in
 * order, then tries j and then validationParms, each only if the next tag fits. encode writes only
 * the optional parts that are non-null, then the required ones, all in reverse order. Because
 * every integer shares one tag, position alone tells p, g, q and j apart.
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

public class DomainParameters extends Asn1Type {
    public Asn1BigInteger p;
    public Asn1BigInteger g;
    public Asn1BigInteger q;
    public Asn1BigInteger j;
    public ValidationParms validationParms;

    public DomainParameters() {
    }

    /**
     * Arguments are widened with BigInteger.valueOf, so this form only reaches signed 64-bit
     * values. j and validationParms stay null and are left out of the encoding.
     */
    public DomainParameters(long p, long g, long q) {
        this.p = new Asn1BigInteger(BigInteger.valueOf(p));
        this.g = new Asn1BigInteger(BigInteger.valueOf(g));
        this.q = new Asn1BigInteger(BigInteger.valueOf(q));
    }

    /**
     * Uses the same long conversion and also sets both optional parts, so encode includes them.
     */
    public DomainParameters(long p, long g, long q, long j, ValidationParms validationParms) {
        this.p = new Asn1BigInteger(BigInteger.valueOf(p));
        this.g = new Asn1BigInteger(BigInteger.valueOf(g));
        this.q = new Asn1BigInteger(BigInteger.valueOf(q));
        this.j = new Asn1BigInteger(BigInteger.valueOf(j));
        this.validationParms = validationParms;
    }

    /**
     * Arguments are stored by reference, as given.
     */
    public DomainParameters(Asn1BigInteger p, Asn1BigInteger g, Asn1BigInteger q) {
        this.p = p;
        this.g = g;
        this.q = q;
    }

    public DomainParameters(Asn1BigInteger p, Asn1BigInteger g, Asn1BigInteger q, Asn1BigInteger j, ValidationParms validationParms) {
        this.p = p;
        this.g = g;
        this.q = q;
        this.j = j;
        this.validationParms = validationParms;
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
            // The first three INTEGER tags are mandatory; if one is missing, the matching
            // Asn1MissingRequiredException below is thrown.
            if (decodeCtxt.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                this.p = new Asn1BigInteger();
                this.p.decode(decodeBuffer, true, elemLen.value);
                if (decodeCtxt.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                    this.g = new Asn1BigInteger();
                    this.g.decode(decodeBuffer, true, elemLen.value);
                    if (decodeCtxt.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                        this.q = new Asn1BigInteger();
                        this.q.decode(decodeBuffer, true, elemLen.value);
                        // A fourth INTEGER is always taken as j. For example, p, g, q, an INTEGER
                        // and a SEQUENCE fill both optional fields, while p, g, q followed
                        // directly by a SEQUENCE leave j null and set validationParms.
                        if (decodeCtxt.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
                            this.j = new Asn1BigInteger();
                            this.j.decode(decodeBuffer, true, elemLen.value);
                        }
                        if (decodeCtxt.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
                            this.validationParms = new ValidationParms();
                            this.validationParms.decode(decodeBuffer, true, elemLen.value);
                        }
                        // Leftover content is refused only when it starts with another INTEGER or
                        // SEQUENCE, which would mean a fifth integer or a second ValidationParms.
                        if (!decodeCtxt.expired()) {
                            Asn1Tag tag = decodeBuffer.peekTag();
                            if (tag.equals((short) 0, (short) 0, 2) || tag.equals((short) 0, (short) 32, 16)) {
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
        // Optional parts are encoded first because parts go in reverse of decode order; a null
        // part adds nothing to the length.
        int totalEncodeLen = 0;
        ValidationParms validationParms = this.validationParms;
        if (validationParms != null) {
            totalEncodeLen = 0 + validationParms.encode(encodeBuffer, true);
        }
        Asn1BigInteger asn1Integer = this.j;
        if (asn1Integer != null) {
            totalEncodeLen += asn1Integer.encode(encodeBuffer, true);
        }
        // p, g and q must be non-null. They are encoded q, g, p, the reverse of their decode
        // order.
        int totalEncodeLen2 = totalEncodeLen + this.q.encode(encodeBuffer, true) + this.g.encode(encodeBuffer, true) + this.p.encode(encodeBuffer, true);
        if (explicit) {
            return totalEncodeLen2 + encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalEncodeLen2);
        }
        return totalEncodeLen2;
    }

    /**
     * Clears all five fields; decode calls this first, so optional parts absent from the input end
     * up null.
     */
    public void init() {
        this.p = null;
        this.g = null;
        this.q = null;
        this.j = null;
        this.validationParms = null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
