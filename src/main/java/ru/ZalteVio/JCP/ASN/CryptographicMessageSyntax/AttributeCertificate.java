package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * AttributeCertificate (RFC 5755):
 * SEQUENCE { acinfo AttributeCertificateInfo, signatureAlgorithm AlgorithmIdentifier, signatureValue BIT STRING }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class AttributeCertificate extends Asn1OpenType {

    public AttributeCertificate() {
    }
}
