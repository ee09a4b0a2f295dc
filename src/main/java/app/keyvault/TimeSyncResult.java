/*
 * The outcomes a time sync job can finish with.
 */
package app.keyvault;

public enum TimeSyncResult {
    TIME_CORRECTED, TIME_ALREADY_CORRECT, CANCELLED_BY_USER, ERROR_CONNECTIVITY_ISSUE
}
