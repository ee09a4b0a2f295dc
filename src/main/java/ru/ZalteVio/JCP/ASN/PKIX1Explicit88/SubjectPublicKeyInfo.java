package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * A public key with its algorithm: SEQUENCE of the AlgorithmIdentifier and the key as a BIT
 * STRING, both required, in that order.
 */
public class SubjectPublicKeyInfo extends Asn1Type {

    public AlgorithmIdentifier algorithm;
    public Asn1BitString subjectPublicKey;

    public SubjectPublicKeyInfo() {
    }

    public SubjectPublicKeyInfo(AlgorithmIdentifier algorithm, Asn1BitString subjectPublicKey) {
        this.algorithm = algorithm;
        this.subjectPublicKey = subjectPublicKey;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        int length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
        algorithm = null;
        subjectPublicKey = null;
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        IntHolder elementLength = new IntHolder();
        if (!context.matchElemTag(Asn1Tag.UNIVERSAL, (short) 32, 16, elementLength, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        algorithm = new AlgorithmIdentifier();
        algorithm.decode(buffer, true, elementLength.value);
        if (!context.matchElemTag(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 3, elementLength, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        subjectPublicKey = new Asn1BitString();
        subjectPublicKey.decode(buffer, true, elementLength.value);
        if (!context.expired()) {
            Asn1Tag next = buffer.peekTag();
            if (next.equals(Asn1Tag.UNIVERSAL, (short) 32, 16)
                    || next.equals(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 3)) {
                throw new Asn1SeqOrderException();
            }
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        int length = subjectPublicKey.encode(buffer, true);
        length += algorithm.encode(buffer, true);
        if (explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }
        return length;
    }
}
