package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1OctetString;

/**
 * The content types of the CMS module (RFC 5652) that this tree defines types for: data and
 * digested data.
 */
public final class _CryptographicMessageSyntaxValues {
    private _CryptographicMessageSyntaxValues() {
    }

    public static final CONTENT_TYPE[] SupportedContentTypes = {
            new CONTENT_TYPE(new int[]{1, 2, 840, 113549, 1, 7, 1}, new Asn1OctetString()),
            new CONTENT_TYPE(new int[]{1, 2, 840, 113549, 1, 7, 5}, new DigestedData()),
    };
}
