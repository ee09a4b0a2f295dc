/*
 * Pairs a required OcspIdentifier with an optional OtherHash of the response and converts them to
 * and from a BER SEQUENCE. decode reads the identifier as a nested SEQUENCE and then takes the
 * hash only if the next tag is an OCTET STRING or a SEQUENCE. encode writes the hash, if set,
 * before the identifier, because the buffer is filled back to front.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

public class OcspResponsesID extends com.solnero.asn1j.runtime.Asn1Type {
    public OcspIdentifier ocspIdentifier;
    public ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHash ocspRepHash;

    public OcspResponsesID() {
    }

    /**
     * Leaves ocspRepHash null, so encode omits it.
     */
    public OcspResponsesID(OcspIdentifier ocspIdentifier) {
        this.ocspIdentifier = ocspIdentifier;
    }

    public OcspResponsesID(OcspIdentifier ocspIdentifier, ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHash ocspRepHash) {
        this.ocspIdentifier = ocspIdentifier;
        this.ocspRepHash = ocspRepHash;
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


            if (!__ctx.matchElemTag((short) 0, (short) 32, 16, ret_len, false)) {
                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(__b);
            }

            ocspIdentifier = new OcspIdentifier();
            ocspIdentifier.decode(__b, true, ret_len.value);

            // The hash is read only while body bytes remain and the next tag is universal 4 (OCTET
            // STRING) or constructed 16 (SEQUENCE); otherwise it stays null as set by init.
            if (!__ctx.expired()) {
                tag = __b.peekTag();
                if (tag.equals((short) 0, (short) 0, 4) || tag.equals((short) 0, (short) 32, 16)) {
                    ocspRepHash = new ru.ZalteVio.JCP.ASN.PKIX1Explicit88.OtherHash();
                    ocspRepHash.decode(__b, true, ret_len.value);
                }
            }

            // A SEQUENCE still left at this point is an order error; for example, identifier, then
            // a hash in SEQUENCE form, then another SEQUENCE fails here.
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

        // A null ocspRepHash is simply left out, matching how decode treats the optional field.
        if (ocspRepHash != null) {
            __encsiz = ocspRepHash.encode(__b, true);
            __totsiz += __encsiz;
        }

        /* encode ocspIdentifier */
        __encsiz = ocspIdentifier.encode(__b, true);
        __totsiz += __encsiz;

        if (explicit) {
            __totsiz += __b.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, __totsiz);
        }

        return __totsiz;
    }

    public void init() {
        ocspIdentifier = null;
        ocspRepHash = null;
    }

    // rethrows checked decoder exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
