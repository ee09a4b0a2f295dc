package ru.ZalteVio.JCP.params;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

/**
 * Stand-in for the JCP provider's GOST key algorithm identifier, made from its encoded form.
 * GOST key OIDs (1.2.643...) are taken to carry elliptic signature parameters of the same OID;
 * the provider's parameter tables are not here.
 */
public class AlgIdSpec implements AlgIdInterface {
    public static final OID OID_PARAMS_SIG_2012_256 = new OID("1.2.643.7.1.1.1.1");
    public static final OID OID_PARAMS_SIG_2012_512 = new OID("1.2.643.7.1.1.1.2");

    private final AlgorithmIdentifier decoded;
    private final OID oid;

    public AlgIdSpec(AlgorithmIdentifier decoded) {
        this.decoded = decoded;
        this.oid = new OID(decoded.algorithm.value);
    }

    @Override
    public OID getOID() {
        return oid;
    }

    @Override
    public AlgorithmIdentifier getDecoded() {
        return decoded;
    }

    @Override
    public ParamsInterface getSignParams() {
        if (oid.value.length > 2 && oid.value[0] == 1 && oid.value[1] == 2 && oid.value[2] == 643) {
            return (EllipticParamsInterface) () -> oid;
        }
        return () -> oid;
    }
}
