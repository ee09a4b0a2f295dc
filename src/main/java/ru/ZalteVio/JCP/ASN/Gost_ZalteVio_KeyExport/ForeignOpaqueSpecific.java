package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_KeyExport;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * ForeignOpaqueSpecific (the provider's key export module):
 * SEQUENCE of the foreign (non-GOST) key blob fields.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class ForeignOpaqueSpecific extends Asn1OpenType {

    public ForeignOpaqueSpecific() {
    }
}
