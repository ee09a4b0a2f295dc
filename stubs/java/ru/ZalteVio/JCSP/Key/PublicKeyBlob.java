package ru.ZalteVio.JCSP.Key;

/**
 * Stand-in for a CSP public key blob: its bytes.
 */
public class PublicKeyBlob {
    public final byte[] blob;

    public PublicKeyBlob(byte[] blob) {
        this.blob = blob;
    }
}
