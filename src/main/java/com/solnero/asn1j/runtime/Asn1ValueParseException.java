package com.solnero.asn1j.runtime;

/**
 * Thrown when a value given in ASN.1 value notation (for example {@code '0A1B'H}) cannot be parsed.
 */
public class Asn1ValueParseException extends Asn1Exception {

    public Asn1ValueParseException(String message) {
        super(message);
    }
}
