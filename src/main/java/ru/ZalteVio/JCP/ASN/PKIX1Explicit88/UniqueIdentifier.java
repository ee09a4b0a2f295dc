package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BitString;

/**
 * Issuer or subject unique identifier of a certificate (BIT STRING).
 */
public class UniqueIdentifier extends Asn1BitString {

    public UniqueIdentifier() {
    }
}
