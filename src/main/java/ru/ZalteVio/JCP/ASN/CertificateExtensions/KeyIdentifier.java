package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1OctetString;

/**
 * Key identifier (OCTET STRING), as in the authority and subject key identifier extensions.
 */
public class KeyIdentifier extends Asn1OctetString {

    public KeyIdentifier() {
    }

    public KeyIdentifier(byte[] value) {
        super(value);
    }
}
