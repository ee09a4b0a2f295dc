package ru.ZalteVio.JCP.ASN.GostR3410_EncryptionSyntax;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * GostR3410_KeyTransport (RFC 4490 4.2):
 * SEQUENCE { sessionEncryptedKey Gost28147-89-EncryptedKey, transportParameters [0] IMPLICIT GostR3410-TransportParameters OPTIONAL }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class GostR3410_KeyTransport extends Asn1OpenType {

    public GostR3410_KeyTransport() {
    }
}
