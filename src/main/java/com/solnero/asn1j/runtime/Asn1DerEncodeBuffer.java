package com.solnero.asn1j.runtime;

/**
 * Encode buffer for DER. The BER buffer already writes only definite, shortest lengths and the
 * runtime types their canonical contents, so DER adds nothing here; the ordering of SET OF
 * elements is the generated code's work.
 */
public class Asn1DerEncodeBuffer extends Asn1BerEncodeBuffer {

    public Asn1DerEncodeBuffer() {
    }
}
