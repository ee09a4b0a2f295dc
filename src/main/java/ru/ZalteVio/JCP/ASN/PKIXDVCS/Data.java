package ru.ZalteVio.JCP.ASN.PKIXDVCS;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * Data (RFC 3029 5):
 * CHOICE { message OCTET STRING, messageImprint DigestInfo, certs SEQUENCE OF TargetEtcChain }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class Data extends Asn1OpenType {

    public Data() {
    }
}
