package com.solnero.asn1j.runtime;

import java.nio.charset.StandardCharsets;

/**
 * BMPString: two octets a character (UCS-2, big-endian).
 */
public class Asn1BMPString extends Asn1CharString {

    public Asn1BMPString() {
        this(null);
    }

    public Asn1BMPString(String value) {
        super(value, 30, StandardCharsets.UTF_16BE, null);
    }
}
