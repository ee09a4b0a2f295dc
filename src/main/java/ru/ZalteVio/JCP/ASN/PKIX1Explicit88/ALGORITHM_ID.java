package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * One entry of an ALGORITHM-IDENTIFIER information object set: the algorithm's OID and the type
 * of its parameters (null for none).
 */
public class ALGORITHM_ID {
    public final Asn1ObjectIdentifier id;
    public final Asn1Type Type;

    public ALGORITHM_ID(int[] id, Asn1Type type) {
        this.id = new Asn1ObjectIdentifier(id);
        this.Type = type;
    }
}
