package ru.ZalteVio.JCP.params;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

/**
 * Stand-in for the JCP provider's identifier of a foreign (non-GOST) key algorithm, such as RSA.
 */
public class AlgIdSpecForeign implements AlgIdInterface {
    public static final OID OID_RSA = new OID("1.2.840.113549.1.1.1");

    private final OID oid;

    public AlgIdSpecForeign(OID oid) {
        this.oid = oid;
    }

    @Override
    public OID getOID() {
        return oid;
    }

    @Override
    public AlgorithmIdentifier getDecoded() {
        return new AlgorithmIdentifier(new Asn1ObjectIdentifier(oid.value));
    }

    @Override
    public ParamsInterface getSignParams() {
        return this;
    }
}
