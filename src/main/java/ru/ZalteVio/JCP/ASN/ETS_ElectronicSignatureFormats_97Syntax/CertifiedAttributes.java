package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * CertifiedAttributes (RFC 5126 5.11.3):
 * AttributeCertificate.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class CertifiedAttributes extends Asn1OpenType {

    public CertifiedAttributes() {
    }
}
