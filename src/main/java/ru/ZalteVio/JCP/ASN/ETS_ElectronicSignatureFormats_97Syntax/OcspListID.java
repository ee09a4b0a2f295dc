/*
 * Wraps one required SEQUENCE of OCSP response identifiers as a BER SEQUENCE. decode clears the
 * field through init, expects a constructed SEQUENCE tag and hands its body to
 * _SeqOfOcspResponsesID. encode writes that inner sequence and then, when explicit is set, the
 * outer header in front of it.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

public class OcspListID extends com.solnero.asn1j.runtime.Asn1Type {
    public _SeqOfOcspResponsesID ocspResponses;

    public OcspListID() {
    }

    public OcspListID(_SeqOfOcspResponsesID ocspResponses) {
        this.ocspResponses = ocspResponses;
    }

    public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer __b, boolean explicit, int expTagLen) {
        try {
            int len;
            com.solnero.asn1j.runtime.Asn1BerDecodeContext __ctx;
            com.solnero.asn1j.runtime.Asn1Tag tag;

            if (explicit) {
                len = this.matchTag(__b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
            } else {
                len = expTagLen;
            }

            init();

            __ctx = new com.solnero.asn1j.runtime.Asn1BerDecodeContext(__b, len);
            com.solnero.asn1j.runtime.IntHolder ret_len = new com.solnero.asn1j.runtime.IntHolder();


            // Form 32 with universal tag 16 is a constructed SEQUENCE; an empty body or any other
            // first tag fails as a missing required field.
            if (!__ctx.matchElemTag((short) 0, (short) 32, 16, ret_len, false)) {
                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(__b);
            }

            ocspResponses = new _SeqOfOcspResponsesID();
            ocspResponses.decode(__b, true, ret_len.value);

            // A second SEQUENCE after the first is an order error; any other trailing content is
            // left unread.
            if (!__ctx.expired()) {
                tag = __b.peekTag();
                if (tag.equals((short) 0, (short) 32, 16)) {
                    throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer __b, boolean explicit) {
        int __encsiz, __totsiz = 0;

        // ocspResponses must be non-null here, or encode ends with a NullPointerException.
        __encsiz = ocspResponses.encode(__b, true);
        __totsiz += __encsiz;

        if (explicit) {
            __totsiz += __b.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, __totsiz);
        }

        return __totsiz;
    }

    public void init() {
        ocspResponses = null;
    }

    // rethrows checked decoder exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
