package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * One entry of an ATTRIBUTE information object set: the attribute's OID and the type of its
 * values.
 */
public class ATTRIBUTE_CLASS {
    public final Asn1ObjectIdentifier id;
    public final Asn1Type Type;

    public ATTRIBUTE_CLASS(int[] id, Asn1Type type) {
        this.id = new Asn1ObjectIdentifier(id);
        this.Type = type;
    }
}
