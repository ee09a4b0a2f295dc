package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1CharString;

import java.nio.charset.StandardCharsets;

/**
 * Kerberos realm (RFC 4120 5.2.2): a KerberosString, that is a GeneralString (universal tag 27)
 * of IA5 characters.
 */
public class Realm extends Asn1CharString {

    public Realm() {
        this(null);
    }

    public Realm(String value) {
        super(value, 27, StandardCharsets.US_ASCII, null);
    }
}
