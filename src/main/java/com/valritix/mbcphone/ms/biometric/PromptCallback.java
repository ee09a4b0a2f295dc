package com.valritix.mbcphone.ms.biometric;

import androidx.biometric.BiometricPrompt;

/**
 * Biometric prompt callback of a FingerprintAuthenticator (kind 1): forwards the outcome of the
 * prompt to the authenticator's current callback.
 */
public final class PromptCallback extends BiometricPrompt.AuthenticationCallback {
    public final int kind;
    public final FingerprintAuthenticator authenticator;

    public PromptCallback(int kind, FingerprintAuthenticator authenticator) {
        this.kind = kind;
        this.authenticator = authenticator;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        authenticator.authenticating = false;
        if (authenticator.callback != null) {
            authenticator.callback.onAuthenticated();
        }
    }

    /**
     * The negative button and a cancel by the user end the prompt as a cancellation; any other
     * error as a failure.
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        authenticator.authenticating = false;
        if (authenticator.callback == null) {
            return;
        }
        if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_USER_CANCELED
                || errorCode == BiometricPrompt.ERROR_CANCELED) {
            authenticator.callback.onFingerprintCancel();
        } else {
            authenticator.callback.onAuthenticationError();
        }
    }
}
