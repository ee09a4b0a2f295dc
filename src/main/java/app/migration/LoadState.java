/*
 * The four states a load can be in: empty, loading, ready or failed.
 */
package app.migration;

public enum LoadState {
    EMPTY,
    LOADING,
    READY,
    FAILED
}
