package ru.ZalteVio.JCP.spec;

import java.security.spec.KeySpec;

/**
 * Stand-in for the JCP provider's key spec of a public key blob.
 */
public class PublicKeyBlobSpec implements KeySpec {
    private final byte[] blob;

    public PublicKeyBlobSpec(byte[] blob) {
        this.blob = blob;
    }

    public byte[] getBlob() {
        return blob;
    }
}
