package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * ValidationParms (RFC 3279 2.3.3):
 * SEQUENCE { seed BIT STRING, pgenCounter INTEGER }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class ValidationParms extends Asn1OpenType {

    public ValidationParms() {
    }
}
