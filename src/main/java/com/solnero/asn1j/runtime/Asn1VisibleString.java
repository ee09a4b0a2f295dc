package com.solnero.asn1j.runtime;

import java.nio.charset.StandardCharsets;

/**
 * VisibleString: printing ASCII characters and space.
 */
public class Asn1VisibleString extends Asn1CharString {

    public Asn1VisibleString() {
        this(null);
    }

    public Asn1VisibleString(String value) {
        super(value, 26, StandardCharsets.US_ASCII, null);
    }
}
