package ru.ZalteVio.JCP.ASN.ExtendedSecurityServices;

import com.solnero.asn1j.runtime.Asn1Integer;

/**
 * ESS receipt version number (INTEGER).
 */
public class ESSVersion extends Asn1Integer {

    public ESSVersion() {
    }

    public ESSVersion(long value) {
        super(value);
    }
}
