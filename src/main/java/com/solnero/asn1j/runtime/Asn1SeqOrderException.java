package com.solnero.asn1j.runtime;

/**
 * Thrown when the elements of a SEQUENCE come in the wrong order or an element is repeated.
 */
public class Asn1SeqOrderException extends Asn1Exception {

    public Asn1SeqOrderException() {
        super("SEQUENCE elements out of order");
    }
}
