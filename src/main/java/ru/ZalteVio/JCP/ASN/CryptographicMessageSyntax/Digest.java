/*
 * A distinct octet-string type for the digest field of DigestedData; every constructor passes its
 * arguments through to Asn1OctetString.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class Digest extends Asn1OctetString {
    public Digest() {
    }

    public Digest(String valueStr) throws Asn1ValueParseException {
        super(valueStr);
    }

    public Digest(byte[] value) {
        super(value);
    }

    public Digest(byte[] buffer, int offset, int length) {
        super(buffer, offset, length);
    }
}
