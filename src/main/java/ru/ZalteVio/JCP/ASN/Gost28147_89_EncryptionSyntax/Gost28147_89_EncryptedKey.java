package ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * Gost28147_89_EncryptedKey (RFC 4490 / RFC 4357):
 * SEQUENCE { encryptedKey Gost28147-89-Key, maskKey [0] IMPLICIT Gost28147-89-Key OPTIONAL, macKey Gost28147-89-MAC }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class Gost28147_89_EncryptedKey extends Asn1OpenType {

    public Gost28147_89_EncryptedKey() {
    }
}
