/*
 * The screen states that the sign-in presenter records in loginState.
 */
package app.config;

public enum SignInScreenState {
    APP_TERMS_ACCEPTANCE,
    IDLE,
    LOADING_INIT_DATA,
    LOADED_INIT_DATA,
    OPENED_LOGIN_FORM,
    SIGNING_UP,
    SIGNED_UP
}
