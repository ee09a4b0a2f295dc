package com.solnero.asn1j.runtime;

import java.nio.charset.Charset;

/**
 * UniversalString: four octets a character (UCS-4, big-endian).
 */
public class Asn1UniversalString extends Asn1CharString {

    public Asn1UniversalString() {
        this(null);
    }

    public Asn1UniversalString(String value) {
        super(value, 28, Charset.forName("UTF-32BE"), null);
    }
}
