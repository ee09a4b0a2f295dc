/*
 * Drives PIN entry. addDigit builds the typed PIN in pinBuffer and, while a new PIN is being
 * created, builds a second confirmation entry in confirmBuffer. Every visible effect is posted to
 * handler as a PinActionRunnable, PinDotRunnable or TextUpdateRunnable, which then acts on view.
 * handler and view are both assigned from outside: while handler is null each post is dropped, and
 * while view is null each posted runnable does nothing. The login and fingerprint callbacks map
 * events to action modes, and startFingerprintAuth starts a scan that reports back to this object.
 */
package app.pincode;

import android.os.Handler;
import android.text.TextUtils;

import app.util.AppViewUtils;

import app.parse.FragmentStringUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.structures.FunctionalitySettings;

import javax.crypto.Cipher;

import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

import okhttp3.OkHttpClient;


import biometric.FingerprintCallback;

import app.config.LoginCallbacks;

import app.resources.ResourceIds;

import app.network.DeviceIdProvider;

import app.model.ConfigKey;

import app.attachment.upload.ResourceStrings;

public final class PinEntryController implements LoginCallbacks, FingerprintCallback {
    /**
     * The second entry during PIN creation. It fills only after pinBuffer reaches pinLength and is
     * compared with it once full.
     */
    public final StringBuilder confirmBuffer;
    /**
     * True while a new PIN is being created. It selects the two-entry path in addDigit and the
     * createPin call in action mode 10.
     */
    public boolean confirming;
    /**
     * Set by onFingerprintCancel. Once set, requestFingerprint no longer re-enables the
     * fingerprint button.
     */
    public boolean cancelled;
    /**
     * True when the Auth setting equals "1". It turns on the weak-pattern check for the first
     * entry of a new PIN.
     */
    public final boolean checkPinEnabled;
    public final SessionState client;
    /**
     * Shown under the dots while the first entry is typed and after a confirmation mismatch.
     */
    public String hint;
    /**
     * Every posted runnable casts this to PinCodeFragment.
     */
    public BaseFragment view;
    public final PinPrefs pinEngine;
    public Handler handler;
    public final OkHttpClient httpClient;
    public final ServerPrefs serverPrefs;

    public final StringBuilder pinBuffer;
    /**
     * Read once at construction, so a later settings change does not alter the length this
     * controller expects.
     */
    public final int pinLength;
    public final boolean pinCodeEnabled;
    public final boolean touchIdEnabled;

    public PinEntryController(SessionState sessionState, OkHttpClient okHttpClient, ServerPrefs serverPrefs, PinPrefs pinPrefs) {
        this.cancelled = false;
        this.client = sessionState;
        this.httpClient = okHttpClient;
        this.serverPrefs = serverPrefs;
        this.pinEngine = pinPrefs;
        this.pinBuffer = new StringBuilder();
        this.confirmBuffer = new StringBuilder();
        // MBSClient.instance must already hold a session manager with settings when the controller
        // is built; it is dereferenced here.
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();
        this.pinLength = FragmentStringUtils.getIntSetting(4, settings.getSetting("Auth", ConfigKey.AUTH_PIN_CODE_LENGTH.toString()));
        this.checkPinEnabled = FragmentStringUtils.settingEquals(ConfigKey.AUTH_CHECK_PIN, settings, "Auth", "1");
        this.pinCodeEnabled = FragmentStringUtils.settingEquals(ConfigKey.AUTH_PIN_CODE, settings, "Auth", "1");
        this.touchIdEnabled = FragmentStringUtils.settingEquals(ConfigKey.AUTH_TOUCH_ID, settings, "Auth", "1");
    }

    /**
     * Takes one digit per key press. When no early return is taken, the fingerprint rule at the
     * end runs after the entry logic.
     */
    public void addDigit(String digit) {
        if (this.confirming) {
            // Second phase of creation: the first entry is complete and kept, and digits now go to
            // confirmBuffer. A full confirmation ignores further digits.
            if (this.pinBuffer.length() == this.pinLength) {
                if (this.confirmBuffer.length() == this.pinLength) {
                    return;
                }
                StringBuilder confirm = this.confirmBuffer;
                confirm.append(digit);
                showMessage(ResourceStrings.getString(this.client.context, ResourceIds.repeatPinCode));
                final int confirmLen = confirm.length();
                Handler dotHandler = this.handler;
                if (dotHandler != null) {
                    dotHandler.post(new PinDotRunnable(this, confirmLen, 0));
                }
                // A full confirmation is compared with the first entry. On a mismatch, both
                // buffers are cleared so creation restarts from the first entry, and modes 7 and 4
                // show the message and clear the dots. On a match, the PIN is marked as set and
                // mode 10 hands it to createPin.
                if (this.confirmBuffer.length() == this.pinLength) {
                    if (!this.pinBuffer.toString().equals(this.confirmBuffer.toString())) {
                        this.confirmBuffer.setLength(0);
                        this.pinBuffer.setLength(0);
                        Handler mismatchHandler = this.handler;
                        if (mismatchHandler != null) {
                            mismatchHandler.post(new PinActionRunnable(this, 7));
                        }
                        Handler resetHandler = this.handler;
                        if (resetHandler != null) {
                            resetHandler.post(new PinActionRunnable(this, 4));
                        }
                        showMessage(this.hint);
                        return;
                    }
                    this.pinEngine.setPinAlreadySet(true);
                    // Like the other posts, this one is dropped when handler is null.
                    Handler submitHandler = this.handler;
                    if (submitHandler != null) {
                        submitHandler.post(new PinActionRunnable(this, 10));
                    }
                    return;
                }
            } else if (this.pinBuffer.length() < this.pinLength) {
                // First phase of creation: while the first entry is short, the hint is shown and
                // the digit is appended.
                showMessage(this.hint);
                StringBuilder pin = this.pinBuffer;
                pin.append(digit);
                final int pinLen = pin.length();
                Handler dotHandler = this.handler;
                if (dotHandler != null) {
                    dotHandler.post(new PinDotRunnable(this, pinLen, 0));
                }
                // The first entry has just filled. Either it is rejected, the buffer is cleared
                // and mode 9 is posted, or the repeat-PIN prompt is shown and the digits stay in
                // pinBuffer for comparison. In both cases mode 4 then clears the dots for the next
                // entry.
                if (this.pinBuffer.length() == this.pinLength) {
                    if (this.checkPinEnabled) {
                        if (pinBuffer.length() == 0) {
                            pinBuffer.setLength(0);
                            Handler failHandler = this.handler;
                            if (failHandler != null) {
                                failHandler.post(new PinActionRunnable(this, 9));
                            }
                        } else {
                            // A one-digit PIN has no digit pairs, so the pattern check is skipped.
                            if (pinLength == 1) {
                                showMessage(ResourceStrings.getString(this.client.context, ResourceIds.repeatPinCode));
                            } else {
                                // Reject PINs made of one repeated digit or of a straight ascending or descending run
                                int count = 0;
                                int successiveCountUp = 0;
                                int successiveCountDown = 0;
                                // Walks each adjacent pair of characters. count totals the equal
                                // pairs, while each run counter resets only when the opposite step
                                // appears. The PIN is rejected when any tally equals length minus
                                // one. For a length of 4: "1234" gives up 3 and "1111" gives count
                                // 3, so both are rejected. "1223" ends with up 2 and count 1, so
                                // it passes.
                                for (int i = 0; i < pinBuffer.length() - 1; i++) {
                                    int codePointCurrent = pinBuffer.codePointAt(i);
                                    int codePointNext = pinBuffer.codePointAt(i + 1);
                                    if (codePointCurrent + 1 == codePointNext) {
                                        successiveCountUp++;
                                        successiveCountDown = 0;
                                    } else if (codePointCurrent - 1 == codePointNext) {
                                        successiveCountDown++;
                                        successiveCountUp = 0;
                                    } else {
                                        if (codePointCurrent == codePointNext) {
                                            count++;
                                        }
                                    }
                                }
                                if (count == pinBuffer.length() - 1 || successiveCountUp == pinBuffer.length() - 1 || successiveCountDown == pinBuffer.length() - 1) {
                                    pinBuffer.setLength(0);
                                    Handler failHandler = this.handler;
                                    if (failHandler != null) {
                                        failHandler.post(new PinActionRunnable(this, 9));
                                    }
                                } else {
                                    showMessage(ResourceStrings.getString(this.client.context, ResourceIds.repeatPinCode));
                                }
                            }
                        }
                    } else {
                        showMessage(ResourceStrings.getString(this.client.context, ResourceIds.repeatPinCode));
                    }
                    Handler resetHandler = this.handler;
                    if (resetHandler != null) {
                        resetHandler.post(new PinActionRunnable(this, 4));
                    }
                }
            }
        } else {
            // Login path. Once the buffer holds pinLength digits, further digits are ignored until
            // it is cleared. Filling the buffer posts mode 10, which submits the PIN.
            if (this.pinBuffer.length() == this.pinLength) {
                return;
            }
            StringBuilder pin = this.pinBuffer;
            pin.append(digit);
            final int pinLen = this.pinBuffer.length();
            Handler dotHandler = this.handler;
            if (dotHandler != null) {
                dotHandler.post(new PinDotRunnable(this, pinLen, 0));
            }
            if (this.pinBuffer.length() == this.pinLength) {
                Handler submitHandler = this.handler;
                if (submitHandler != null) {
                    submitHandler.post(new PinActionRunnable(this, 10));
                }
            }
        }
        // Applies only with an active session, a saved PIN and fingerprint use enabled. A
        // non-empty buffer posts mode 0 to lock the fingerprint button; an empty one re-enables it
        // through requestFingerprint.
        if (this.client.isSessionActive && !TextUtils.isEmpty(this.pinEngine.getPin()) && this.pinEngine.isTouchUsed()) {
            if (this.pinBuffer.length() > 0) {
                Handler fingerprintHandler = this.handler;
                if (fingerprintHandler != null) {
                    fingerprintHandler.post(new PinActionRunnable(this, 0));
                }
            } else {
                requestFingerprint();
            }
        }
    }

    /**
     * Posts mode 3 to re-enable the fingerprint button, unless a fingerprint cancel has already
     * been seen.
     */
    public void requestFingerprint() {
        if (this.cancelled) {
            return;
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PinActionRunnable(this, 3));
        }
    }

    /**
     * Posts TextUpdateRunnable with mode 2, which falls to its default branch and sets the message
     * text view.
     */
    public void showMessage(String message) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new TextUpdateRunnable(this, message, 2));
        }
    }

    /**
     * Needs biometrics to be usable and the "pin_code_key" key to exist or be created;
     * ensureBiometricKey runs only if the first check passes. If either check fails, or no encrypt
     * cipher can be built, the saved PIN is cleared instead of scanning.
     */
    public void startFingerprintAuth(FingerprintAuthenticator authenticator) {
        Cipher cipher = null;
        boolean present = AppViewUtils.canUseBiometrics(this.client.context) && AppViewUtils.ensureBiometricKey("pin_code_key");
        if (present) {
            cipher = AppViewUtils.initEncryptCipher("pin_code_key", null);
        }
        if (present && cipher != null) {
            authenticator.authenticate(cipher, this);
        } else {
            this.pinEngine.clearPin();
        }
    }

    /**
     * Posts mode 17, which PinActionRunnable handles in its default branch by hiding and disabling
     * the fingerprint button.
     */
    @Override
    public void onFingerprintCancel() {
        this.cancelled = true;
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PinActionRunnable(this, 17));
        }
    }

    public void onFingerprintStarted() {
    }

    public void onFingerprintHelp() {
    }

    /**
     * Opens the service URL through TextUpdateRunnable mode 1 as an ACTION_VIEW intent. An empty
     * or null URL posts nothing.
     */
    @Override
    public void onRetry() {
        String newsUrl = DeviceIdProvider.getServiceUrl(this.client);
        if (this.handler != null && !TextUtils.isEmpty(newsUrl)) {
            this.handler.post(new TextUpdateRunnable(this, newsUrl, 1));
        }
    }

    /**
     * Posts mode 11, which opens ConfirmPCTransactionActivity.
     */
    @Override
    public void onPinRequired() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PinActionRunnable(this, 11));
        }
    }

    /**
     * Posts mode 8, which opens the about-app section.
     */
    @Override
    public void onConfirmRequired() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PinActionRunnable(this, 8));
        }
    }

    /**
     * Posts mode 13, which ends the session and opens AtmsOfficesActivity.
     */
    @Override
    public void onInitLoaded() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PinActionRunnable(this, 13));
        }
    }

    /**
     * Posts mode 2, which ends the session and opens ChatActivity.
     */
    @Override
    public void onProceed() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PinActionRunnable(this, 2));
        }
    }

    /**
     * Posts mode 6, which submits to the listener without a typed PIN.
     */
    @Override
    public void onAuthenticated() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PinActionRunnable(this, 6));
        }
    }

    /**
     * Posts mode 15, which opens the keys migration list.
     */
    @Override
    public void onCancel() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PinActionRunnable(this, 15));
        }
    }

    /**
     * Posts mode 1, which ends the session and opens the currency rates section.
     */
    @Override
    public void onSignedIn() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new PinActionRunnable(this, 1));
        }
    }
}
