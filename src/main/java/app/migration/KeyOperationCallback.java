/*
 * Receives the outcome of a key operation: success, or an error message.
 */
package app.migration;

public interface KeyOperationCallback {
    void onSuccess();

    void onError(String error);
}
