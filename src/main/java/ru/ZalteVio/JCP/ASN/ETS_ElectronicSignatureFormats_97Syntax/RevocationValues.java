/*
 * Holds optional lists of CRLs and basic OCSP responses and converts them to and from a BER
 * SEQUENCE in which each list sits under a context-specific constructed tag, [0] for CRLs and [1]
 * for OCSP. decode reads [0] and then [1], each only if it is present. encode skips null lists and
 * writes [1] before [0], because the buffer is filled back to front, so [0] comes out first.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

public class RevocationValues extends com.solnero.asn1j.runtime.Asn1Type {
    public _SeqOfCertificateList crlVals;
    public _SeqOfBasicOCSPResponse ocspVals;

    public RevocationValues() {
    }

    public RevocationValues(_SeqOfCertificateList crlVals, _SeqOfBasicOCSPResponse ocspVals) {
        this.crlVals = crlVals;
        this.ocspVals = ocspVals;
    }

    public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer __b, boolean explicit, int expTagLen) {
        try {
            int len;
            com.solnero.asn1j.runtime.Asn1BerDecodeContext __ctx;

            if (explicit) {
                len = this.matchTag(__b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
            } else {
                len = expTagLen;
            }

            init();

            __ctx = new com.solnero.asn1j.runtime.Asn1BerDecodeContext(__b, len);
            com.solnero.asn1j.runtime.IntHolder ret_len = new com.solnero.asn1j.runtime.IntHolder();

            // Both lists are optional, so a missing tag leaves the field null from init; an empty
            // body yields an object with both lists null.
            if (__ctx.matchElemTag((short) 128, (short) 32, 0, ret_len, true)) {
                crlVals = new _SeqOfCertificateList();
                crlVals.decode(__b, true, ret_len.value);
            }

            if (__ctx.matchElemTag((short) 128, (short) 32, 1, ret_len, true)) {
                ocspVals = new _SeqOfBasicOCSPResponse();
                ocspVals.decode(__b, true, ret_len.value);
            }

            // Input with [1] before [0] fails here: [0] does not match first, [1] is read, and the
            // leftover [0] tag raises Asn1SeqOrderException; a repeated [0] fails the same way.
            if (!__ctx.expired()) {
                com.solnero.asn1j.runtime.Asn1Tag tag = __b.peekTag();
                if (tag.equals((short) 128, (short) 32, 0) || tag.equals((short) 128, (short) 32, 1)) {
                    throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer __b, boolean explicit) {
        int __totsiz = 0;

        if (ocspVals != null) {
            int __encsiz;
            // The list is written first, and then its [1] tag and length are put in front of it
            // using the list size; for example, a 100-byte list gets one tag byte and one
            // short-form length byte, for 102 bytes in all.
            __encsiz = ocspVals.encode(__b, true);
            __totsiz += __encsiz;

            /* encode ocspVals */
            __totsiz += __b.encodeTagAndLength((short) 128, (short) 32, 1, __encsiz);
        }

        if (crlVals != null) {
            int __encsiz;
            /* encode crlVals */
            __encsiz = crlVals.encode(__b, true);
            __totsiz += __encsiz;

            // The [0] wrapper is built the same way and ends up ahead of the [1] part in the
            // output.
            __totsiz += __b.encodeTagAndLength((short) 128, (short) 32, 0, __encsiz);
        }

        if (explicit) {
            __totsiz += __b.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, __totsiz);
        }

        return __totsiz;
    }

    public void init() {
        crlVals = null;
        ocspVals = null;

    }

    // rethrows checked decoder exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
