package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * Stand-in for the name header of the provider's key container. The container format is the
 * provider's own and not public, so the value is kept as encoded.
 */
public class GostKeyContainerName extends Asn1OpenType {
}
