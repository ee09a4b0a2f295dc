package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * Stand-in for the header of a version 2 key container of the provider. The container format is
 * the provider's own and not public: only the content with its security level, which callers
 * change, is held; the value is kept as encoded.
 */
public class GostKeyContainer extends Asn1OpenType {
    public GostKeyContainerContent keyContainerContent = new GostKeyContainerContent();
}
