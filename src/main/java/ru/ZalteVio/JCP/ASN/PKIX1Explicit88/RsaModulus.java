package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BigInteger;

/**
 * RSA modulus (INTEGER of any size), given in decimal notation.
 */
public class RsaModulus extends Asn1BigInteger {

    public RsaModulus() {
    }

    public RsaModulus(String value) {
        super(value);
    }
}
