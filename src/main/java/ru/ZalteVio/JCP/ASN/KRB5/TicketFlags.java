package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * TicketFlags (RFC 4120 5.3):
 * KerberosFlags (BIT STRING).
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class TicketFlags extends Asn1OpenType {

    public TicketFlags() {
    }
}
