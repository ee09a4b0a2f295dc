package ru.ZalteVio.JCP.ASN.ExtendedSecurityServices;

import com.solnero.asn1j.runtime.Asn1Integer;

/**
 * AllOrFirstTier of a receipt request: an INTEGER saying who must return receipts.
 */
public class AllOrFirstTier extends Asn1Integer {

    public AllOrFirstTier() {
    }
}
