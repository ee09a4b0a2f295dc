/*
 * Reuses AlgorithmIdentifier's fields and encoding under a digest-specific name, so DigestedData
 * and DigestAlgorithmIdentifiers can create typed instances. The constructors take the algorithm
 * OID as an object or an int array, optionally with parameters.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1Type;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

public class DigestAlgorithmIdentifier extends AlgorithmIdentifier {
    public DigestAlgorithmIdentifier() {
    }

    public DigestAlgorithmIdentifier(Asn1ObjectIdentifier algorithm) {
        super(algorithm);
    }

    public DigestAlgorithmIdentifier(Asn1ObjectIdentifier algorithm, Asn1OpenType parameters) {
        super(algorithm, parameters);
    }

    public DigestAlgorithmIdentifier(int[] algorithm) {
        super(algorithm);
    }

    public DigestAlgorithmIdentifier(int[] algorithm, Asn1Type parameters) {
        super(algorithm, parameters);
    }
}
