package com.solnero.asn1j.runtime;

/**
 * Thrown when an ENUMERATED value is not one its type defines.
 */
public class Asn1InvalidEnumException extends Asn1Exception {

    public Asn1InvalidEnumException(long value) {
        super("invalid enumerated value " + value);
    }
}
