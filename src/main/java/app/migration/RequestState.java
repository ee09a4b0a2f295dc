/*
 * Stages of a request; the failure callbacks set FAILED on the presenter.
 */
package app.migration;

public enum RequestState {
    EMPTY,
    IN_PROCESS,
    COMPLETE,
    FAILED
}
