package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * Stand-in for the content of a version 2 key container header (provider's own format): its
 * security level.
 */
public class GostKeyContainerContent extends Asn1OpenType {
    public Asn1Integer containerSecurityLevel = new Asn1Integer();
}
