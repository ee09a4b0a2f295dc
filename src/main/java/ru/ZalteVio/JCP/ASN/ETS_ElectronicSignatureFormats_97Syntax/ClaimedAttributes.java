package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * ClaimedAttributes (RFC 5126 5.11.3):
 * SEQUENCE OF Attribute.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class ClaimedAttributes extends Asn1OpenType {

    public ClaimedAttributes() {
    }
}
