/*
 * Receives a loaded KeyItem on success, or an error message string otherwise.
 */
package app.migration;

public interface KeyCallback {
    void onKeyLoaded(KeyItem keyItem);

    void onError2(String str);
}
