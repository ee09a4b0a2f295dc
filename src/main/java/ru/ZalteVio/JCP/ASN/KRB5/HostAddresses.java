package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * HostAddresses (RFC 4120 5.2.5):
 * SEQUENCE OF HostAddress.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class HostAddresses extends Asn1OpenType {

    public HostAddresses() {
    }
}
