package ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax;

import com.solnero.asn1j.runtime.Asn1OctetString;

/**
 * GOST 28147-89 message authentication code (OCTET STRING).
 */
public class Gost28147_89_MAC extends Asn1OctetString {

    public Gost28147_89_MAC() {
    }

    public Gost28147_89_MAC(byte[] value) {
        super(value);
    }
}
