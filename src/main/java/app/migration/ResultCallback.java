/*
 * Receives a single boolean outcome through onResult.
 */
package app.migration;

public interface ResultCallback {
    void onResult(boolean result);
}
