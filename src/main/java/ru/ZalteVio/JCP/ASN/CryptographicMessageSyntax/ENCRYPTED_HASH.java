/*
 * A distinct bit-string type with no behavior of its own; each of the constructors passes its
 * arguments to the matching Asn1BitString constructor.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.util.BitSet;

public class ENCRYPTED_HASH extends Asn1BitString {
    public ENCRYPTED_HASH() {
    }

    public ENCRYPTED_HASH(int i, byte[] data) {
        super(i, data);
    }

    public ENCRYPTED_HASH(String valueStr) throws Asn1ValueParseException {
        super(valueStr);
    }

    public ENCRYPTED_HASH(BitSet value) {
        super(value);
    }

    public ENCRYPTED_HASH(boolean[] value) {
        super(value);
    }
}
