package com.solnero.asn1j.runtime;

/**
 * Thrown for a length octet sequence that is malformed or does not fit the value being decoded.
 */
public class Asn1InvalidLengthException extends Asn1Exception {

    public Asn1InvalidLengthException() {
        super("invalid length");
    }
}
