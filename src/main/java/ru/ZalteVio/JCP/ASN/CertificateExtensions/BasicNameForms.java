package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * BasicNameForms (RFC 1422 name forms (X.509 NameForms)):
 * BIT STRING.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class BasicNameForms extends Asn1OpenType {

    public BasicNameForms() {
    }
}
