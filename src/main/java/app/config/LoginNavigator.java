package app.config;

/**
 * The launcher screen as the sign-in form calls it. Each action is run on the form's presenter
 * once the screen is resumed; the screen implements them under the names of
 * {@link AuthActivityHost}.
 */
public interface LoginNavigator extends AuthActivityHost {

    default void signIn(String login, String password, boolean remember) {
        submitEtokenAuth(login, password, remember);
    }

    default String getSavedLogin() {
        return getUserLogin();
    }

    default void openNews(LoginCallbacks presenter) {
        dispatchConfirm(presenter);
    }

    default void openMap(LoginCallbacks presenter) {
        dispatchSetup(presenter);
    }

    default void openRates(LoginCallbacks presenter) {
        dispatchRetry(presenter);
    }

    default void openChat(LoginCallbacks presenter) {
        dispatchAuth(presenter);
    }

    default void openAbout(LoginCallbacks presenter) {
        dispatchDataLoad(presenter);
    }

    default void scanPcQr(LoginCallbacks presenter) {
        dispatchInit(presenter);
    }

    default void importPcKeys(LoginCallbacks presenter) {
        dispatchLogout(presenter);
    }

    default void openLocalization(LoginCallbacks presenter) {
        dispatchEtokenStep(presenter);
    }

    default void remindLoginOrPassword(LoginCallbacks presenter) {
        dispatchSmsStep(presenter);
    }

    /** Opens the "become a client" screen. */
    default void pribeDex(LoginCallbacks presenter) {
        dispatchFinish(presenter);
    }
}
