package com.solnero.asn1j.runtime;

import java.nio.charset.StandardCharsets;

/**
 * UTF8String: any Unicode text, in UTF-8.
 */
public class Asn1UTF8String extends Asn1CharString {

    public Asn1UTF8String() {
        this(null);
    }

    public Asn1UTF8String(String value) {
        super(value, 12, StandardCharsets.UTF_8, null);
    }
}
