package ru.ZalteVio.JCP.ASN.GostR3410_2001_PKISyntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * GostR3410-2001-PublicKeyParameters: SEQUENCE of the public-key and digest parameter set OIDs,
 * then an optional GOST 28147-89 encryption parameter set OID.
 */
public class GostR3410_2001_PublicKeyParameters extends Asn1Type {

    public Asn1ObjectIdentifier publicKeyParamSet;
    public Asn1ObjectIdentifier digestParamSet;
    public Asn1ObjectIdentifier encryptionParamSet;

    public GostR3410_2001_PublicKeyParameters() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        int length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
        publicKeyParamSet = null;
        digestParamSet = null;
        encryptionParamSet = null;
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        publicKeyParamSet = nextOid(context, buffer);
        if (publicKeyParamSet == null) {
            throw new Asn1MissingRequiredException(buffer);
        }
        digestParamSet = nextOid(context, buffer);
        if (digestParamSet == null) {
            throw new Asn1MissingRequiredException(buffer);
        }
        encryptionParamSet = nextOid(context, buffer);
    }

    /** The next OBJECT IDENTIFIER of the sequence, or null at its end. */
    private static Asn1ObjectIdentifier nextOid(Asn1BerDecodeContext context,
            Asn1BerDecodeBuffer buffer) {
        IntHolder length = new IntHolder();
        if (context.expired()
                || !context.matchElemTag(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 6, length, true)) {
            return null;
        }
        Asn1ObjectIdentifier oid = new Asn1ObjectIdentifier();
        oid.decode(buffer, false, length.value);
        return oid;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        int length = 0;
        if (encryptionParamSet != null) {
            length += encryptionParamSet.encode(buffer, true);
        }
        if (digestParamSet != null) {
            length += digestParamSet.encode(buffer, true);
        }
        length += publicKeyParamSet.encode(buffer, true);
        if (explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }
        return length;
    }
}
