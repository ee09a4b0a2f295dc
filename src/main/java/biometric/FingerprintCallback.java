package biometric;

/**
 * Receiver of a fingerprint prompt's outcome. The authenticator reports a prompt torn down by the
 * screen pausing; implementers that start no prompt of their own have nothing to undo.
 */
public interface FingerprintCallback {

    default void onAuthenticationCancelled() {
    }

    default void onAuthenticated() {
    }

    default void onFailure() {
    }

    default void onCancel() {
    }
}
