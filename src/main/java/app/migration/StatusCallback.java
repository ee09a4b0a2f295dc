/*
 * Reports a plain success, or a failure carrying a message string.
 */
package app.migration;

public interface StatusCallback {
    void onFailure(String str);

    void onSuccess();
}
