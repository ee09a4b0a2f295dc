package com.solnero.asn1j.runtime;

/**
 * Thrown when a decoder needs more bytes than the input holds.
 */
public class Asn1EndOfBufferException extends Asn1Exception {

    public Asn1EndOfBufferException(Asn1DecodeBuffer buffer) {
        super("unexpected end of input at offset " + buffer.offset);
    }
}
