package com.solnero.asn1j.runtime;

/**
 * Thrown for an OBJECT IDENTIFIER that cannot be encoded or decoded (too few arcs, a first arc
 * above 2, a malformed subidentifier).
 */
public class Asn1InvalidObjectIDException extends Asn1Exception {

    public Asn1InvalidObjectIDException(String message) {
        super(message);
    }
}
