package ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax;

import com.solnero.asn1j.runtime.Asn1OctetString;

/**
 * GOST 28147-89 key bytes (OCTET STRING).
 */
public class Gost28147_89_Key extends Asn1OctetString {

    public Gost28147_89_Key() {
    }

    public Gost28147_89_Key(byte[] value) {
        super(value);
    }
}
