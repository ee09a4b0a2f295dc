package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * ResponseBytes (RFC 6960 4.2.1):
 * SEQUENCE { responseType OBJECT IDENTIFIER, response OCTET STRING }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class ResponseBytes extends Asn1OpenType {

    public ResponseBytes() {
    }
}
