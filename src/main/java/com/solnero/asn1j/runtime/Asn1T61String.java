package com.solnero.asn1j.runtime;

import java.nio.charset.StandardCharsets;

/**
 * TeletexString (T.61), taken as Latin-1: its printable repertoire overlaps Latin-1, and the
 * escape sequences of T.61 are not interpreted.
 */
public class Asn1T61String extends Asn1CharString {

    public Asn1T61String() {
        this(null);
    }

    public Asn1T61String(String value) {
        super(value, 20, StandardCharsets.ISO_8859_1, null);
    }
}
