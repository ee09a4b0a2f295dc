package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * One entry of the CONTENT-TYPE information object set: the content type's OID and its type.
 */
public class CONTENT_TYPE {
    public final Asn1ObjectIdentifier id;
    public final Asn1Type Type;

    public CONTENT_TYPE(int[] id, Asn1Type type) {
        this.id = new Asn1ObjectIdentifier(id);
        this.Type = type;
    }
}
