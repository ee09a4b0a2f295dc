package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * DistributionPoint (RFC 5280 4.2.1.13):
 * SEQUENCE { distributionPoint [0] DistributionPointName OPTIONAL, reasons [1] ReasonFlags OPTIONAL, cRLIssuer [2] GeneralNames OPTIONAL }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class DistributionPoint extends Asn1OpenType {

    public DistributionPoint() {
    }
}
