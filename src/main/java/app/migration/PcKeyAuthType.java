/*
 * Lists how a PC key is protected: no password, user password or fingerprint.
 */
package app.migration;

public enum PcKeyAuthType {
    WITHOUT_PASSWORD,
    USER_PASSWORD,
    FINGERPRINT
}
