package com.solnero.asn1j.runtime;

/**
 * Thrown when a CHOICE meets a tag none of its alternatives has, or is encoded with no valid
 * alternative set.
 */
public class Asn1InvalidChoiceOptionException extends Asn1Exception {

    public Asn1InvalidChoiceOptionException() {
        super("no valid CHOICE alternative selected");
    }

    public Asn1InvalidChoiceOptionException(Asn1BerDecodeBuffer buffer, Asn1Tag tag) {
        super("tag " + tag + " at offset " + buffer.offset + " matches no CHOICE alternative");
    }
}
