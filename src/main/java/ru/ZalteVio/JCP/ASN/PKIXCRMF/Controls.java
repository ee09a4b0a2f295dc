package ru.ZalteVio.JCP.ASN.PKIXCRMF;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * Controls (RFC 4211 6):
 * SEQUENCE SIZE(1..MAX) OF AttributeTypeAndValue.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class Controls extends Asn1OpenType {

    public Controls() {
    }
}
