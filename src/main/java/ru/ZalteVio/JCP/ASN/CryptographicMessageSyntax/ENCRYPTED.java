/*
 * A distinct bit-string type with no added behavior; each constructor forwards its arguments to
 * the matching Asn1BitString constructor.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.util.BitSet;

public class ENCRYPTED extends Asn1BitString {
    public ENCRYPTED() {
    }

    public ENCRYPTED(int i, byte[] data) {
        super(i, data);
    }

    public ENCRYPTED(String valueStr) throws Asn1ValueParseException {
        super(valueStr);
    }

    public ENCRYPTED(BitSet value) {
        super(value);
    }

    public ENCRYPTED(boolean[] value) {
        super(value);
    }
}
