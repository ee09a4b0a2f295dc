/*
 * Carries a revocation reference whose type is named by an object identifier, with the value kept
 * as an undecoded open type, and converts the pair to and from a BER SEQUENCE. decode reads the
 * OID and then takes the next complete element as the open-type value. encode writes the value
 * first and the OID second, because the buffer is filled back to front, and then adds the SEQUENCE
 * header when explicit is set.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

public class OtherRevRefs extends com.solnero.asn1j.runtime.Asn1Type {
    public com.solnero.asn1j.runtime.Asn1ObjectIdentifier otherRevRefType;
    public com.solnero.asn1j.runtime.Asn1OpenType otherRevRefs;

    public OtherRevRefs() {
    }

    public OtherRevRefs(com.solnero.asn1j.runtime.Asn1ObjectIdentifier otherRevRefType, com.solnero.asn1j.runtime.Asn1OpenType otherRevRefs) {
        this.otherRevRefType = otherRevRefType;
        this.otherRevRefs = otherRevRefs;
    }

    /**
     * Builds the type identifier from its arc numbers; for example, {1, 2, 3} gives 1.2.3.
     */
    public OtherRevRefs(int[] oid, com.solnero.asn1j.runtime.Asn1OpenType otherRevRefs) {
        this.otherRevRefType = new com.solnero.asn1j.runtime.Asn1ObjectIdentifier(oid);
        this.otherRevRefs = otherRevRefs;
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


            // Universal tag 6 is OBJECT IDENTIFIER, which must come first.
            if (!__ctx.matchElemTag((short) 0, (short) 0, 6, ret_len, false)) {
                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(__b);
            }

            otherRevRefType = new com.solnero.asn1j.runtime.Asn1ObjectIdentifier();
            otherRevRefType.decode(__b, true, ret_len.value);

            // The value is required too, so a body that ends right after the OID fails here.
            if (__ctx.expired()) {
                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(__b);
            }

            /* decode otherRevRefs */
            otherRevRefs = new com.solnero.asn1j.runtime.Asn1OpenType();
            // With explicit set, the open type reads its own tag and length from the input, so the
            // length passed is 0.
            otherRevRefs.decode(__b, true, 0);


            // Leftover content fails only when it starts with another OID tag; other trailing
            // elements are left unread.
            if (!__ctx.expired()) {
                com.solnero.asn1j.runtime.Asn1Tag tag = __b.peekTag();
                if (tag.equals((short) 0, (short) 0, 6)) {
                    throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer __b, boolean explicit) {
        int __encsiz, __totsiz = 0;

        //  encode otherRevRefs
        __encsiz = otherRevRefs.encode(__b, true);
        __totsiz += __encsiz;


        /* encode otherRevRefType */
        __encsiz = otherRevRefType.encode(__b, true);
        __totsiz += __encsiz;

        if (explicit) {
            __totsiz += __b.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, __totsiz);
        }

        return __totsiz;
    }

    public void init() {
        otherRevRefType = null;
        otherRevRefs = null;
    }

    // rethrows checked decoder exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
