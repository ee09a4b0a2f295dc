package com.solnero.asn1j.runtime;

/**
 * UTCTime, two-digit year: {@code 240131235959Z} or {@code 2401312359+0300}.
 */
public class Asn1UTCTime extends Asn1Time {

    private static final String SYNTAX = "\\d{10}(\\d{2})?(Z|[+-]\\d{4})";
    private static final String DER_SYNTAX = "\\d{12}Z";

    public Asn1UTCTime() {
        this(null, false);
    }

    public Asn1UTCTime(boolean derRules) {
        this(null, derRules);
    }

    public Asn1UTCTime(String value) {
        this(value, false);
    }

    public Asn1UTCTime(String value, boolean derRules) {
        super(value, derRules, 23, SYNTAX, DER_SYNTAX);
    }
}
