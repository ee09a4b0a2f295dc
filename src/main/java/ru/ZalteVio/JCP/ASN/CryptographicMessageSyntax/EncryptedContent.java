/*
 * A distinct octet-string type with no behavior of its own; each constructor passes its arguments
 * straight through to the matching Asn1OctetString constructor.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class EncryptedContent extends Asn1OctetString {
    public EncryptedContent() {
    }

    public EncryptedContent(String valueStr) throws Asn1ValueParseException {
        super(valueStr);
    }

    public EncryptedContent(byte[] value) {
        super(value);
    }

    public EncryptedContent(byte[] buffer, int offset, int length) {
        super(buffer, offset, length);
    }
}
