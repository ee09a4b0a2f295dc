package ru.ZalteVio.CAdES;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Stand-in for the CAdES library's attribute identifiers (ETSI TS 101 733).
 */
public final class CAdESParameters {
    /** id-aa-ets-archiveTimestampV3 (ETSI TS 101 733 V2.2.1). */
    public static final ASN1ObjectIdentifier id_aa_ets_archiveTimestampV3 = new ASN1ObjectIdentifier("0.4.0.1733.2.4");

    private CAdESParameters() {
    }
}
