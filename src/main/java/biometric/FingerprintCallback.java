package biometric;

/**
 * Receiver of a fingerprint prompt's outcome: accepted, cancelled by the user, ended by another
 * error, or torn down by the screen pausing (reported by the authenticator). Implementers that
 * start no prompt of their own have nothing to undo.
 */
public interface FingerprintCallback {

    default void onAuthenticationCancelled() {
    }

    default void onAuthenticated() {
    }

    default void onAuthenticationError() {
    }

    default void onFingerprintCancel() {
    }
}
