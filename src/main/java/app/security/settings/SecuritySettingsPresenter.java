/*
 * Presenter contract that adds nothing beyond fingerprint prompt callbacks.
 */
package app.security.settings;

import biometric.FingerprintCallback;

public interface SecuritySettingsPresenter extends FingerprintCallback {}
