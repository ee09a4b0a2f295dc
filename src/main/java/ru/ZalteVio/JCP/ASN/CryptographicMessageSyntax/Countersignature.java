/*
 * Gives a countersignature the same fields and encoding as SignerInfo by subclassing it without
 * adding anything; each constructor passes its arguments straight to the matching SignerInfo
 * constructor.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

public class Countersignature extends SignerInfo {
    public Countersignature() {
    }

    /**
     * Takes a plain long and byte array, leaving the superclass to wrap them, and sets no signed
     * or unsigned attributes.
     */
    public Countersignature(long version, SignerIdentifier sid, DigestAlgorithmIdentifier digestAlgorithm, SignatureAlgorithmIdentifier signatureAlgorithm, byte[] signature) {
        super(version, sid, digestAlgorithm, signatureAlgorithm, signature);
    }

    public Countersignature(long version, SignerIdentifier sid, DigestAlgorithmIdentifier digestAlgorithm, SignedAttributes signedAttrs, SignatureAlgorithmIdentifier signatureAlgorithm, byte[] signature, UnsignedAttributes unsignedAttrs) {
        super(version, sid, digestAlgorithm, signedAttrs, signatureAlgorithm, signature, unsignedAttrs);
    }

    /**
     * Takes the wrapped CMSVersion and SignatureValue forms directly; the constructor below also
     * takes both attribute sets.
     */
    public Countersignature(CMSVersion version, SignerIdentifier sid, DigestAlgorithmIdentifier digestAlgorithm, SignatureAlgorithmIdentifier signatureAlgorithm, SignatureValue signature) {
        super(version, sid, digestAlgorithm, signatureAlgorithm, signature);
    }

    public Countersignature(CMSVersion version, SignerIdentifier sid, DigestAlgorithmIdentifier digestAlgorithm, SignedAttributes signedAttrs, SignatureAlgorithmIdentifier signatureAlgorithm, SignatureValue signature, UnsignedAttributes unsignedAttrs) {
        super(version, sid, digestAlgorithm, signedAttrs, signatureAlgorithm, signature, unsignedAttrs);
    }
}
