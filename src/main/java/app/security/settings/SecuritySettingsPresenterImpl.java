/*
 * Holds the security settings state shared with the fragment and handles PIN and fingerprint
 * results. The fragment sets view and handler on resume and clears them on pause. Each UI update
 * here is posted through handler as a MessageShowTask or ViewUpdateTask, so updates made while
 * paused are dropped. Enrolment proceeds in order: onAuthSuccess stores the PIN, fingerprint
 * authentication runs with an encrypt cipher, then onAuthenticated sets the touch flag.
 */
package app.security.settings;

import android.os.Handler;

import app.util.AppViewUtils;

import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import app.auth.AuthCallback;
import app.auth.PinAuthController;
import app.resources.ResourceIds;
import services.DefaultSignatureService;
import services.LastAuthService;
import services.SignaturesListService;
import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.SessionState;
import app.attachment.upload.ResourceStrings;

import java.util.List;

import javax.crypto.Cipher;

public final class SecuritySettingsPresenterImpl implements SecuritySettingsPresenter, AuthCallback {

    public DefaultSignatureService defaultSignatureSetter;
    public SignaturesListService cryptoKeysLoader;
    public LastAuthService lastAuthSetter;
    public SecuritySettingsView view;
    public SessionState session;
    public PinPrefs pinStorage;
    public PinAuthController pinSaver;
    /**
     * Value returned by PinAuthController.createPin, kept until onAuthSuccess stores it or
     * onAuthError discards it.
     */
    public String pendingPin;
    public FingerprintAuthenticator fingerprintAuthenticator;
    public Handler handler;
    public boolean signFeatureEnabled;
    public boolean fingerprintSupported;
    public boolean fingerprintEnrolled;
    /**
     * Guards against parallel key-list and default-signature requests; the fragment and
     * SignTypeListener set it.
     */
    public boolean requestInProgress;
    public List cryptoKeys;
    public CryptoKeyInfo selectedKey;
    public String profilesError;

    @Override
    public final void onAuthSuccess() {
        // The PIN is stored and flagged before fingerprint authentication starts, and pendingPin
        // is cleared only afterwards.
        pinStorage.setPinAlreadySet(true);
        pinStorage.setPin(pendingPin);
        authenticateWithFingerprint();
        pendingPin = null;
    }

    @Override
    public final void onAuthenticated() {
        // A successful fingerprint check turns the switch on and enables touch use.
        setFingerprintSwitchChecked(true);
        pinStorage.setTouchUsed(true);
        showMessage(ResourceStrings.getString(session.context, ResourceIds.touchSuccessfulSet));
    }

    @Override
    public final void onAuthError(DocumentError error) {
        // Server text is shown only when present, but the PIN state is reset either way.
        if (error.message != null) {
            showMessage(error.message.text);
        }
        setFingerprintSwitchChecked(false);
        pinStorage.setPinAlreadySet(false);
        pinStorage.setTouchUsed(false);
        pinStorage.clearPin();
        pendingPin = null;
    }

    @Override
    public final void onAuthenticationError() { setFingerprintSwitchChecked(false); }

    @Override
    public final void onAuthenticationCancelled() { setFingerprintSwitchChecked(false); }

    @Override
    public final void onFingerprintCancel() { setFingerprintSwitchChecked(false); }

    public final void authenticateWithFingerprint() {
        Cipher cipher = null;
        // The key named pin_code_key, its encrypt cipher and a built prompt must all be available;
        // otherwise the switch is reset and no prompt is shown.
        boolean hasKey = AppViewUtils.ensureBiometricKey("pin_code_key");
        if (hasKey) {
            cipher = AppViewUtils.initEncryptCipher("pin_code_key", null);
        }
        if (!hasKey || cipher == null || fingerprintAuthenticator == null) {
            setFingerprintSwitchChecked(false);
            return;
        }
        fingerprintAuthenticator.authenticate(cipher, this);
    }

    public final void selectDefaultKey() {
        // The first key flagged primary wins. With none flagged, the first key is chosen and
        // flagged; for example, [A, B] with no primary selects A and marks it primary. An empty
        // list leaves selectedKey unchanged.
        for (CryptoKeyInfo key : (List<CryptoKeyInfo>) cryptoKeys) {
            if (key.primary) {
                selectedKey = key;
                break;
            }
        }
        if (selectedKey == null && cryptoKeys.size() > 0) {
            selectedKey = (CryptoKeyInfo) cryptoKeys.get(0);
            selectedKey.primary = true;
        }
        if (handler != null) {
            handler.post(new app.util.KindRunnable(17, this));
        }
    }

    public final void hideProgress() {
        if (handler != null) {
            handler.post(new ViewUpdateTask(this, false, 0));
        }
    }

    /**
     * Uses case 3, which ViewUpdateTask handles in its default branch.
     */
    public final void setFingerprintSwitchChecked(boolean checked) {
        if (handler != null) {
            handler.post(new ViewUpdateTask(this, checked, 3));
        }
    }

    public final void showMessage(String message) {
        if (handler != null) {
            handler.post(new MessageShowTask(this, message, 1));
        }
    }
}
