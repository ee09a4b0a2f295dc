/*
 * Names the two ways a PC key can be imported: QR code scan or JSON request.
 */
package app.migration;

public enum ImportMethod {
    SCAN_QR_CODE,
    REQUEST_JSON
}
