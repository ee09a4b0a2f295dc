package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;

/**
 * Certificate policy identifier (OBJECT IDENTIFIER).
 */
public class CertPolicyId extends Asn1ObjectIdentifier {

    public CertPolicyId() {
    }

    public CertPolicyId(int[] value) {
        super(value);
    }
}
