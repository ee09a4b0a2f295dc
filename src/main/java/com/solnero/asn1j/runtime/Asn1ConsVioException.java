package com.solnero.asn1j.runtime;

/**
 * Thrown when a value breaks a constraint of its type (a size or a value range).
 */
public class Asn1ConsVioException extends Asn1Exception {

    public Asn1ConsVioException(String element, long value) {
        super("constraint violated: " + element + " = " + value);
    }
}
