package ru.ZalteVio.JCP.ASN.PKIXDVCS;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * TargetEtcChain (RFC 3029 5):
 * SEQUENCE { target CertEtcToken, chain SEQUENCE OF CertEtcToken OPTIONAL, pathProcInput [0] PathProcInput OPTIONAL }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class TargetEtcChain extends Asn1OpenType {

    public TargetEtcChain() {
    }
}
