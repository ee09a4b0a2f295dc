package ru.ZalteVio.JCP.ASN.CPPKIXCMP;

import com.solnero.asn1j.runtime.Asn1Enumerated;

/**
 * Kind of a PKI audit record (ENUMERATED).
 */
public class PKIAuditType extends Asn1Enumerated {

    public PKIAuditType() {
    }

    public PKIAuditType(int value) {
        super(value);
    }
}
