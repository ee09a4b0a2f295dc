/*
 * Enumerates nine request kinds, UNDEFINED first and WITH_BACKEND_CHECK last.
 */
package tech.brisavik.sdk.core;

public enum RequestType {
    UNDEFINED,
    LOGIN,
    PAYMENT,
    SIGN_DOCUMENT,
    OPERATION,
    CSR,
    CMS,
    PDF,
    WITH_BACKEND_CHECK;
}
