/*
 * Holds an OCSP responder identifier and the time its response was produced, and converts the pair
 * to and from a BER SEQUENCE. decode reads the responder, tagged context-specific [1] or [2], and
 * then a GeneralizedTime. encode writes the same two fields in reverse order, because the buffer
 * is filled back to front, and adds the SEQUENCE header when explicit is set. Both fields must be
 * set before encode.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

public class OcspIdentifier extends com.solnero.asn1j.runtime.Asn1Type {
    public ru.ZalteVio.JCP.ASN.PKIXOCSP.ResponderID ocspResponderID;
    public com.solnero.asn1j.runtime.Asn1GeneralizedTime producedAt;

    public OcspIdentifier() {
    }

    public OcspIdentifier(ru.ZalteVio.JCP.ASN.PKIXOCSP.ResponderID ocspResponderID, com.solnero.asn1j.runtime.Asn1GeneralizedTime producedAt) {
        this.ocspResponderID = ocspResponderID;
        this.producedAt = producedAt;
    }

    public OcspIdentifier(ru.ZalteVio.JCP.ASN.PKIXOCSP.ResponderID ocspResponderID, String producedAt) {
        this.ocspResponderID = ocspResponderID;
        this.producedAt = new com.solnero.asn1j.runtime.Asn1GeneralizedTime(producedAt);
    }

    public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer __b, boolean explicit, int expTagLen) {
        try {
            int len;
            com.solnero.asn1j.runtime.Asn1BerDecodeContext __ctx;
            com.solnero.asn1j.runtime.Asn1Tag tag;

            // With explicit set, the SEQUENCE tag is matched here and the length comes from the
            // input; otherwise the caller has already consumed the tag and passes its length in
            // expTagLen.
            if (explicit) {
                len = this.matchTag(__b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
            } else {
                len = expTagLen;
            }

            init();

            __ctx = new com.solnero.asn1j.runtime.Asn1BerDecodeContext(__b, len);
            com.solnero.asn1j.runtime.IntHolder ret_len = new com.solnero.asn1j.runtime.IntHolder();


            if (__ctx.expired()) {
                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(__b);
            }

            tag = __b.peekTag();
            // Class 128 with form 32 marks a context-specific constructed tag; any tag other than
            // [1] or [2] means the required responder is absent.
            if (tag.equals((short) 128, (short) 32, 1)) {
                ocspResponderID = new ru.ZalteVio.JCP.ASN.PKIXOCSP.ResponderID();
                ocspResponderID.decode(__b, true, ret_len.value);
            } else if (tag.equals((short) 128, (short) 32, 2)) {
                ocspResponderID = new ru.ZalteVio.JCP.ASN.PKIXOCSP.ResponderID();
                ocspResponderID.decode(__b, true, ret_len.value);
            } else {
                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(__b);
            }

            if (!__ctx.matchElemTag((short) 0, (short) 0, 24, ret_len, false)) {
                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(__b);
            }

            producedAt = new com.solnero.asn1j.runtime.Asn1GeneralizedTime(true);
            producedAt.decode(__b, true, ret_len.value);

            // Leftover content fails only if it starts with another GeneralizedTime tag (universal
            // 24); any other trailing element is left unread without error.
            if (!__ctx.expired()) {
                tag = __b.peekTag();
                if (tag.equals((short) 0, (short) 0, 24)) {
                    throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer __b, boolean explicit) {
        int __encsiz, __totsiz = 0;

        __encsiz = producedAt.encode(__b, true);
        __totsiz += __encsiz;

        /* encode ocspResponderID */
        __encsiz = ocspResponderID.encode(__b, true);
        __totsiz += __encsiz;

        if (explicit) {
            // Example: fields of 20 and 17 bytes give a 37-byte body, and the tag plus one
            // short-form length byte add 2, so 39 is returned.
            __totsiz += __b.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, __totsiz);
        }

        return __totsiz;
    }

    public void init() {
        ocspResponderID = null;
        producedAt = null;
    }

    // rethrows checked decoder exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is inferred as RuntimeException where this is called, so the unchecked cast lets
        // checked exceptions pass out unchanged.
        throw (T) thrown;
    }
}
