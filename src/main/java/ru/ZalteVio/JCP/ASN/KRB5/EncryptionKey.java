package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * EncryptionKey (RFC 4120 5.2.9):
 * SEQUENCE { keytype [0] Int32, keyvalue [1] OCTET STRING }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class EncryptionKey extends Asn1OpenType {

    public EncryptionKey() {
    }
}
