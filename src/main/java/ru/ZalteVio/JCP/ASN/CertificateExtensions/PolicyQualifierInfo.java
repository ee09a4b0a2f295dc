package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * PolicyQualifierInfo (RFC 5280 4.2.1.4):
 * SEQUENCE { policyQualifierId PolicyQualifierId, qualifier ANY DEFINED BY policyQualifierId }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class PolicyQualifierInfo extends Asn1OpenType {

    public PolicyQualifierInfo() {
    }
}
