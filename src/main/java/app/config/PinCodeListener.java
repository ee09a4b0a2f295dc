package app.config;

/**
 * The launcher screen as the PIN form calls it: the sign-in form's actions plus signing in with,
 * creating and resetting the PIN.
 */
public interface PinCodeListener extends LoginNavigator {

    /** Signs in with the PIN, or with the stored PIN hash when {@code fingerprint} is set. */
    default void submitPin(String pin, boolean confirming, boolean fingerprint) {
        loginWithPassword(pin, confirming, fingerprint);
    }

    default void createPin(String pin, boolean confirming) {
        submitPhone(pin, confirming);
    }

    /** Leaves PIN set-up without a PIN. */
    default void close() {
        cancelLoading();
    }

    default void resetPin() {
        refreshState();
    }

    /** The user confirmed resetting the PIN on the PIN sign-in screen. */
    default void onConfirmedStateClick() {
        resetPin();
    }

    /** The user confirmed leaving PIN set-up. */
    default void onInitialStateClick() {
        close();
    }
}
