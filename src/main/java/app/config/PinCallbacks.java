package app.config;

import biometric.FingerprintCallback;

/**
 * The sign-in presenter as the touch offer after PIN set-up reports to it: the fingerprint
 * accepted stores the PIN for touch and resumes, cancelled switches touch off and resumes, torn
 * down or failed only drops the pending value.
 */
public interface PinCallbacks extends FingerprintCallback {
}
