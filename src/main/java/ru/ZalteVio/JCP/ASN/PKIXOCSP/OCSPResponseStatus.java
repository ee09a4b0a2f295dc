package ru.ZalteVio.JCP.ASN.PKIXOCSP;

import com.solnero.asn1j.runtime.Asn1Enumerated;

/**
 * Processing status of an OCSP response (ENUMERATED).
 */
public class OCSPResponseStatus extends Asn1Enumerated {

    public OCSPResponseStatus() {
    }

    public OCSPResponseStatus(int value) {
        super(value);
    }
}
