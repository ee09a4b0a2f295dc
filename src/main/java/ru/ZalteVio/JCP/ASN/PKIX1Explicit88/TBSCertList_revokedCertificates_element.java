package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * TBSCertList_revokedCertificates_element (RFC 5280 5.1):
 * SEQUENCE { userCertificate CertificateSerialNumber, revocationDate Time, crlEntryExtensions Extensions OPTIONAL }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class TBSCertList_revokedCertificates_element extends Asn1OpenType {

    public TBSCertList_revokedCertificates_element() {
    }
}
