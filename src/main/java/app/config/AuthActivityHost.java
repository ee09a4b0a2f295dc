package app.config;

/**
 * The launcher screen as the sign-in flow drives it: the steps it hands over to the screen
 * (set-up, sign-in, confirmation by SMS or eToken, data load, sign-out) and the user's answers.
 */
public interface AuthActivityHost {

    void dispatchInit(LoginCallbacks callback);

    void dispatchSetup(LoginCallbacks callback);

    void dispatchAuth(LoginCallbacks callback);

    void dispatchConfirm(LoginCallbacks callback);

    void dispatchSmsStep(LoginCallbacks callback);

    void dispatchEtokenStep(LoginCallbacks callback);

    void dispatchRetry(LoginCallbacks callback);

    void dispatchDataLoad(LoginCallbacks callback);

    void dispatchLogout(LoginCallbacks callback);

    void dispatchFinish(LoginCallbacks callback);

    void loginWithPassword(String login, boolean remember, boolean fingerprint);

    void submitEtokenAuth(String login, String password, boolean remember);

    void submitPhone(String phone, boolean remember);

    String getUserLogin();

    void clearAllUserData();

    void cancelLoading();

    void openMainScreen();

    void refreshState();
}
