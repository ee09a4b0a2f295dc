package tech.brisavik.sdk.core;

/**
 * Ordinal order matters to any code that maps by ordinal, so append new statuses rather than
 * inserting them.
 */
public enum CertificateStatus {
    /**
     * Undefined certificate status.
     */
    UNDEFINED,
    /**
     * Certificate request information generated.
     */
    CERT_REQUEST_INFO_CREATED,
    /**
     * Certificate request generated.
     */
    CERT_REQUEST_CREATED,
    /**
     * Certificate issued.
     */
    CERT_ISSUED,
    /**
     * Certificate issue error.
     */
    CERT_ISSUE_ERROR,
    /**
     * Certificate revoked.
     */
    CERT_REVOKED,
    /**
     * Certificate has expired.
     */
    CERT_EXPIRED,
    /**
     * Certificate is invalid.
     */
    INVALID;
 }
