package ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax;

import com.solnero.asn1j.runtime.Asn1OctetString;

/**
 * GOST 28147-89 initialisation vector (OCTET STRING).
 */
public class Gost28147_89_IV extends Asn1OctetString {

    public Gost28147_89_IV() {
    }

    public Gost28147_89_IV(byte[] value) {
        super(value);
    }
}
