package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * ResponderID (RFC 6960 4.2.1):
 * CHOICE { byName [1] Name, byKey [2] KeyHash }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class ResponderID extends Asn1OpenType {

    public ResponderID() {
    }
}
