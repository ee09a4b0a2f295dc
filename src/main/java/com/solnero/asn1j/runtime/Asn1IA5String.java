package com.solnero.asn1j.runtime;

import java.nio.charset.StandardCharsets;

/**
 * IA5String: ASCII text.
 */
public class Asn1IA5String extends Asn1CharString {

    public Asn1IA5String() {
        this(null);
    }

    public Asn1IA5String(String value) {
        super(value, 22, StandardCharsets.US_ASCII, null);
    }
}
