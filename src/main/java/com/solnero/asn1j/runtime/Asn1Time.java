package com.solnero.asn1j.runtime;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Common part of UTCTime and GeneralizedTime: the time is kept as its string, which is checked
 * against the type's syntax when written and read. Under DER rules only the canonical form passes.
 */
abstract class Asn1Time extends Asn1CharString {

    /** When true the DER form is required: UTC ending in Z, seconds, no trailing fraction zeros. */
    final boolean derRules;
    private final Pattern syntax;
    private final Pattern derSyntax;

    Asn1Time(String value, boolean derRules, int tagId, String syntax, String derSyntax) {
        super(value, tagId, StandardCharsets.US_ASCII, null);
        this.derRules = derRules;
        this.syntax = Pattern.compile(syntax);
        this.derSyntax = Pattern.compile(derSyntax);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        super.decode(buffer, explicit, implicitLength);
        check();
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        check();
        return super.encode(buffer, explicit);
    }

    private void check() throws Asn1Exception {
        if (!(derRules ? derSyntax : syntax).matcher(value).matches()) {
            throw new Asn1Exception("\"" + value + "\" is not a valid " + getClass().getSimpleName()
                    + (derRules ? " under DER rules" : ""));
        }
    }
}
