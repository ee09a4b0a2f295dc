package com.solnero.asn1j.runtime;

/**
 * Thrown when a required element of a SEQUENCE or SET is absent.
 */
public class Asn1MissingRequiredException extends Asn1Exception {

    public Asn1MissingRequiredException(Asn1BerDecodeBuffer buffer) {
        super("required element missing at offset " + buffer.offset);
    }

    public Asn1MissingRequiredException(String element) {
        super("required element missing: " + element);
    }
}
