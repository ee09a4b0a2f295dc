package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1Integer;

/**
 * CMS syntax version number (INTEGER).
 */
public class CMSVersion extends Asn1Integer {

    public CMSVersion() {
    }

    public CMSVersion(long value) {
        super(value);
    }
}
