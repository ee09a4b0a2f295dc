package com.solnero.asn1j.runtime;

import java.nio.charset.StandardCharsets;

/**
 * PrintableString: Latin letters, digits, space and ' ( ) + , - . / : = ?.
 */
public class Asn1PrintableString extends Asn1CharString {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 '()+,-./:=?";

    public Asn1PrintableString() {
        this(null);
    }

    public Asn1PrintableString(String value) {
        super(value, 19, StandardCharsets.US_ASCII, ALPHABET);
    }
}
