/*
 * Stages of OfflineFixPresenter's fix flow, saved and restored under the STATE key.
 */
package app.elbetor;

public enum FixState {
    EMPTY,
    LOAD_PC_DATA,
    CONFIRM,
    CHECK,
    SUCCESS,
    FAILED
}
