package app.config;

/**
 * Outcomes of the PIN and touch setup offered during sign-in: saved or declined resume the flow,
 * closed or dismissed only drop the pending value.
 */
public interface PinCallbacks {

    void onPinSaved();

    void onPinDeclined();

    void onPinClosed();

    void onPinDismissed();
}
