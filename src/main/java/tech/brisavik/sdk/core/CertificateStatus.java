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

    /**
     * The status in a certificate status answer ({"answer":{"certificate_status":"CERT_ISSUED"}});
     * an unknown name is UNDEFINED, and an answer without a status gives null.
     */
    public static CertificateStatus fromAnswer(String answerJson) {
        String name;
        try {
            org.json.JSONObject answer = new org.json.JSONObject(answerJson).optJSONObject("answer");
            if (answer == null || answer.isNull("certificate_status")) {
                return null;
            }
            name = answer.optString("certificate_status", null);
        } catch (Exception e) {
            return null;
        }
        if (name == null) {
            return null;
        }
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return UNDEFINED;
        }
    }
}
