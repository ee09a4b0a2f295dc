package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * HostAddress (RFC 4120 5.2.5):
 * SEQUENCE { addr-type [0] Int32, address [1] OCTET STRING }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class HostAddress extends Asn1OpenType {

    public HostAddress() {
    }
}
