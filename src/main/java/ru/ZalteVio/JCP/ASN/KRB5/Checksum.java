package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * Checksum (RFC 4120 5.2.9):
 * SEQUENCE { cksumtype [0] Int32, checksum [1] OCTET STRING }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class Checksum extends Asn1OpenType {

    public Checksum() {
    }
}
