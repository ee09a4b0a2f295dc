/*
 * Declares what a sign-in screen offers its presenter: the screen for each step (login, password,
 * PIN, SMS, eToken, terms, signature methods, main), progress and loading states, messages and
 * errors, finishing, and the signature text. Most screen methods receive a LoginCallbacks object.
 */
package app.config;

import app.config.LoginCallbacks;

public interface AuthView {

    void finishScreen();

    void hideLoading();

    void setErrorMessage(String message, boolean flag);

    void showErrorScreen(LoginCallbacks callbacks);

    void showEtokenScreen(LoginCallbacks callbacks);

    void showLoginScreen(LoginCallbacks callbacks);

    void showMainScreen(LoginCallbacks callbacks);

    void showMessageDialog(String message, boolean flag1, boolean flag2);

    void showPasswordScreen(LoginCallbacks callbacks);

    void showPinScreen();

    void showProgress();

    void showSetupPin(LoginCallbacks callbacks);

    void showSignIn(LoginCallbacks callbacks);

    void showSignatureMethods(LoginCallbacks callbacks);

    void showSmsCode(String code, String sms, boolean isNewCode);

    void showSmsScreen(LoginCallbacks callbacks);

    void showTermsScreen(LoginCallbacks callbacks);

    String getSignatureText();
}
