package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1Integer;

/**
 * Number of certificates in a path that may follow before a policy constraint takes effect (INTEGER).
 */
public class SkipCerts extends Asn1Integer {

    public SkipCerts() {
    }

    public SkipCerts(long value) {
        super(value);
    }
}
