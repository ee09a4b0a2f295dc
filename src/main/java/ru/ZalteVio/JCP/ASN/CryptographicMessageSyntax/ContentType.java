package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;

/**
 * CMS content type (OBJECT IDENTIFIER).
 */
public class ContentType extends Asn1ObjectIdentifier {

    public ContentType() {
    }

    public ContentType(int[] value) {
        super(value);
    }
}
