package ru.ZalteVio.JCP.ASN.PKIXCMP;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * PKIBody (RFC 4210 5.1.2):
 * CHOICE { ir [0] CertReqMessages, ip [1] CertRepMessage, ... }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class PKIBody extends Asn1OpenType {

    public PKIBody() {
    }
}
