/*
 * Lists the token confirmation states, which have no resend or logout variants.
 */
package app.action;

public enum TokenState {
    EMPTY,
    ENTER_CODE,
    CHECK,
    ERROR_ATTEMPTS_LEFT,
    ERROR_ATTEMPTS_OVER,
    SUCCESS,
    FAILED;
}
