package app.config;

/**
 * Callbacks for the login flow; only onResume has a default, which does nothing.
 */
public interface LoginCallbacks {

    default void onResume() {}

    void onRetry();

    void onProceed();

    void onCancel();

    void onFailure();

    void onBack();

    void onPinRequired();

    void onConfirmRequired();

    void onInitLoaded();

    void onSignedIn();

}
