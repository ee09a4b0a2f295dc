/*
 * Confirmation steps in flow order; ConfirmPresenter tests ordinals 0, 3 and 7.
 */
package app.elbetor;

public enum ConfirmState {
    EMPTY,
    LOAD_KEY,
    START,
    LOAD_TRANSACTION,
    CONFIRM,
    CHECK,
    SUCCESS,
    FAILED
}
