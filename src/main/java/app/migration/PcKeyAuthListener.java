/*
 * Receives the end of a key authentication prompt: cancelled, or an error carrying a string.
 */
package app.migration;

public interface PcKeyAuthListener {
    void onCancel();

    void onError(String str);
}
