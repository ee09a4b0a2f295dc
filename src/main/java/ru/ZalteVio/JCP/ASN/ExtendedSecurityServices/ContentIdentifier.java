package ru.ZalteVio.JCP.ASN.ExtendedSecurityServices;

import com.solnero.asn1j.runtime.Asn1OctetString;

/**
 * Identifier of signed content (OCTET STRING).
 */
public class ContentIdentifier extends Asn1OctetString {

    public ContentIdentifier() {
    }

    public ContentIdentifier(byte[] value) {
        super(value);
    }
}
