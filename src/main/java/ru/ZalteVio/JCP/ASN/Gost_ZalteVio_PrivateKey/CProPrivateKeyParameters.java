package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * CProPrivateKeyParameters (the provider's key container module):
 * SEQUENCE { attributes, privateKeyAlgorithm AlgorithmIdentifier }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class CProPrivateKeyParameters extends Asn1OpenType {

    public CProPrivateKeyParameters() {
    }
}
