package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.solnero.asn1j.runtime.Asn1BitString;

/**
 * Failure reasons of a PKI status, one bit each (BIT STRING).
 */
public class PKIFailureInfo extends Asn1BitString {

    public PKIFailureInfo() {
    }
}
