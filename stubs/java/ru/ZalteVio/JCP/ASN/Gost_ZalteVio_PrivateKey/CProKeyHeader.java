package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * Stand-in for the header of a version 4 key container of the provider. The container format is
 * the provider's own and not public: only the signed part with its security level, which callers
 * change, is held; the value is kept as encoded.
 */
public class CProKeyHeader extends Asn1OpenType {
    public TBSCProKeyHeader tbsCProKeyHeader = new TBSCProKeyHeader();
}
