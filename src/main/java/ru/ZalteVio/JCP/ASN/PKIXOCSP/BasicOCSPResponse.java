package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * BasicOCSPResponse (RFC 6960 4.2.1):
 * SEQUENCE { tbsResponseData ResponseData, signatureAlgorithm AlgorithmIdentifier, signature BIT STRING, certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class BasicOCSPResponse extends Asn1OpenType {

    public BasicOCSPResponse() {
    }
}
