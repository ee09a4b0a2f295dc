/*
 * Lists the SMS confirmation states, including resend and three attempt-error variants.
 */
package app.action;

public enum SmsState {
    EMPTY,
    ENTER_CODE,
    CHECK,
    REPEAT_SMS,
    ERROR_ATTEMPTS_LEFT,
    ERROR_ATTEMPTS_OVER,
    ERROR_ATTEMPTS_OVER_NEED_LOGOUT,
    SUCCESS,
    FAILED;
}
