package com.solnero.asn1j.runtime;

import java.nio.charset.StandardCharsets;

/**
 * NumericString: digits and space.
 */
public class Asn1NumericString extends Asn1CharString {

    public Asn1NumericString() {
        this(null);
    }

    public Asn1NumericString(String value) {
        super(value, 18, StandardCharsets.US_ASCII, "0123456789 ");
    }
}
