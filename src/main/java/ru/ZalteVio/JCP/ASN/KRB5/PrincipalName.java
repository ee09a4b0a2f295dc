package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1OpenType;

/**
 * PrincipalName (RFC 4120 5.2.2):
 * SEQUENCE { name-type [0] Int32, name-string [1] SEQUENCE OF KerberosString }.
 * No caller reads its components, so the value is kept as it was encoded (BER/DER) and written
 * back unchanged.
 */
public class PrincipalName extends Asn1OpenType {

    public PrincipalName() {
    }
}
