package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * IssuerAndSerialNumber (RFC 5652 10.2.4):
 * SEQUENCE { issuer Name, serialNumber CertificateSerialNumber }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class IssuerAndSerialNumber extends Asn1OpenType {

    public IssuerAndSerialNumber() {
    }
}
