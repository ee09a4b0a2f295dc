/*
 * Enum of processing stages covering auto-signing, operation and transaction loading and
 * processing, user registration and updates, PKI and system work, ending with UNDEFINED.
 */
package tech.brisavik.sdk.core;

public enum ProcessStage {
    AUTOSIGNER,
    AUTOSIGNER_CONFIRM_TRANSACTION,
    AUTOSIGNER_GET_TRANSACTIONS,
    LOAD_OPERATION_LIST,
    LOAD_OPERATION,
    PROCESS_OPERATION,
    LOAD_TRANSACTION_LIST,
    LOAD_TRANSACTION,
    PROCESS_TRANSACTION,
    REGISTER_USER,
    RENEW_USER,
    EXTENDED_AUTH,
    UPDATE_USER,
    PKI,
    SYSTEM,
    UNDEFINED
}
