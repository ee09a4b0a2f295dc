/*
 * The two signature modes; SignatureRunnable asks generateKeyPair for SIGNATURE.
 */
package tech.brisavik.sdk.core;

public enum SignatureMode {
    SIGNATURE,
    AUTO_SIGNATURE
}
