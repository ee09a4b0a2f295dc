package com.solnero.asn1j.runtime;

/**
 * GeneralizedTime, such as {@code 20240131235959Z} or {@code 20240131235959.5+0300}.
 */
public class Asn1GeneralizedTime extends Asn1Time {

    private static final String SYNTAX = "\\d{10}(\\d{2}(\\d{2})?)?([.,]\\d+)?(Z|[+-]\\d{4})?";
    private static final String DER_SYNTAX = "\\d{14}(\\.\\d*[1-9])?Z";

    public Asn1GeneralizedTime() {
        this(null, false);
    }

    public Asn1GeneralizedTime(boolean derRules) {
        this(null, derRules);
    }

    public Asn1GeneralizedTime(String value) {
        this(value, false);
    }

    public Asn1GeneralizedTime(String value, boolean derRules) {
        super(value, derRules, 24, SYNTAX, DER_SYNTAX);
    }
}
