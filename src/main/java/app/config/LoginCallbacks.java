package app.config;

/**
 * Callbacks for the login flow. onResume and onBack (the sign-in form's "become a client" and
 * "remind login") default to nothing: the PIN form has neither.
 */
public interface LoginCallbacks {

    default void onResume() {}

    void onRetry();

    void onProceed();

    void onCancel();

    void onFailure();

    default void onBack() {}

    void onPinRequired();

    void onConfirmRequired();

    void onInitLoaded();

    void onSignedIn();

}
