package app.config;

/**
 * Callbacks for the login flow. onResume, onBack and onFailure (the sign-in form's "become a
 * client", "remind login" and language) default to nothing: the PIN form has none of them.
 */
public interface LoginCallbacks {

    default void onResume() {}

    void onRetry();

    void onProceed();

    void onCancel();

    default void onFailure() {}

    default void onBack() {}

    void onPinRequired();

    void onConfirmRequired();

    void onInitLoaded();

    void onSignedIn();

}
