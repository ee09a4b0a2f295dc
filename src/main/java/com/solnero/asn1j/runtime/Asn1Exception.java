package com.solnero.asn1j.runtime;

/**
 * Base of the errors the ASN.1 runtime reports while encoding or decoding a value. It is
 * unchecked: the generated encoders and decoders throw it and its subclasses without declaring
 * them, while {@code IOException} stays part of the decode contract.
 */
public class Asn1Exception extends RuntimeException {

    public Asn1Exception(String message) {
        super(message);
    }
}
