package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * Realm (RFC 4120 5.2.2):
 * KerberosString (GeneralString).
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class Realm extends Asn1OpenType {

    public Realm() {
    }
}
