package ru.ZalteVio.JCP.ASN.Name_Service;

import com.solnero.asn1j.runtime.Asn1Integer;

/**
 * Status code of a name-service response (INTEGER).
 */
public class NSStatus extends Asn1Integer {

    public NSStatus() {
    }

    public NSStatus(long value) {
        super(value);
    }
}
