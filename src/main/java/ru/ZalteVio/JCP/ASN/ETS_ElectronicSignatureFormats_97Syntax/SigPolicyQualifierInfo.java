package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * SigPolicyQualifierInfo (RFC 5126 5.8.1):
 * SEQUENCE { sigPolicyQualifierId SigPolicyQualifierId, sigQualifier ANY DEFINED BY sigPolicyQualifierId }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class SigPolicyQualifierInfo extends Asn1OpenType {

    public SigPolicyQualifierInfo() {
    }
}
