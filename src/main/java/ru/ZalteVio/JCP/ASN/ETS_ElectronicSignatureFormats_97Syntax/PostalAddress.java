/*
 * Represents a postal address as a SEQUENCE OF one to six PostalAddress_element choices and
 * converts it to and from BER. decode collects elements until the body is used up and only then
 * checks the count. encode checks the count first and writes the elements last to first, because
 * the buffer is filled back to front, so they come out in array order.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

public class PostalAddress extends com.solnero.asn1j.runtime.Asn1Type {
    public PostalAddress_element[] elements;  // SIZE (1 .. 6)

    public PostalAddress() {
        this.elements = null;
    }

    /**
     * The array starts full of nulls, and every slot must be set before encode.
     */
    public PostalAddress(int elemnum) {
        this.elements = new PostalAddress_element[elemnum]; // SIZE (1 .. 6)
    }

    public PostalAddress(PostalAddress_element[] elements) {
        this.elements = elements;
    }

    public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer __b, boolean explicit, int expTagLen) {
        try {
            int len;
            java.util.List __seq;
            com.solnero.asn1j.runtime.Asn1BerDecodeContext __ctx;

            if (explicit) {
                len = this.matchTag(__b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
            } else {
                len = expTagLen;
            }

            __seq = new java.util.LinkedList();
            __ctx = new com.solnero.asn1j.runtime.Asn1BerDecodeContext(__b, len);

            // Each element reads its own tag, so the loop stops only when the body length from the
            // header or the caller is used up.
            while (!__ctx.expired()) {
                PostalAddress_element __elem = new PostalAddress_element();
                __elem.decode(__b, true, 0);
                __seq.add(__elem);
            }

            __seq.toArray(this.elements = new PostalAddress_element[__seq.size()]);

            // An empty body gives a length of 0 and fails here, as does a seventh element; for
            // example, 7 parsed strings raise Asn1ConsVioException carrying 7.
            if (this.elements.length < 1 || this.elements.length > 6) {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException("elements.length", this.elements.length);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer __b, boolean explicit) {
        try {
            int __encsiz, __totsiz = 0;

            // Checking before any write keeps an array of the wrong size from putting partial
            // output into the buffer.
            if (this.elements.length < 1 || this.elements.length > 6) {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException("elements.length", this.elements.length);
            }

            for (int __i = this.elements.length - 1; __i >= 0; --__i) {
                __encsiz = this.elements[__i].encode(__b, true);
                __totsiz += __encsiz;
            }

            if (explicit) {
                __totsiz += __b.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, __totsiz);
            }

            return __totsiz;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // rethrows checked decoder exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
