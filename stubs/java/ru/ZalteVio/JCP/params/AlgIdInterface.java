package ru.ZalteVio.JCP.params;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

/**
 * Stand-in for the JCP provider's key algorithm identifier: the key's OID, its encoded form and
 * its signature parameters.
 */
public interface AlgIdInterface extends ParamsInterface {
    AlgorithmIdentifier getDecoded();

    ParamsInterface getSignParams();
}
