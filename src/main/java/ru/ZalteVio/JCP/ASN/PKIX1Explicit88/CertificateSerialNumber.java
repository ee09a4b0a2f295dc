/*
 * Gives serial numbers their own type over Asn1BigInteger; each constructor hands its string,
 * string with radix, or BigInteger straight to the matching superclass constructor, so parsing and
 * encoding are inherited.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BigInteger;

import java.math.BigInteger;

public class CertificateSerialNumber extends Asn1BigInteger {
    public CertificateSerialNumber() {
    }

    public CertificateSerialNumber(String notation) {
        super(notation);
    }

    public CertificateSerialNumber(String notation, int radix) {
        super(notation, radix);
    }

    public CertificateSerialNumber(BigInteger value) {
        super(value);
    }
}
