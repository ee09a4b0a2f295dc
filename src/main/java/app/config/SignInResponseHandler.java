/*
 * Handles the server's answer to sign-in by PIN. onVerified stores the verification, copies the
 * session id into the session and the push controller's screen state, and records the touch and
 * confirmation flags. It then either posts a message or advances the step machine. onError
 * branches on the error code to reopen the login form, wipe the PIN, only post a message, or reset
 * all preferences and stop at ERROR.
 */
package app.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.SigninByPinResponse;

import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.SessionState;

import app.model.ScreenState;

public final class SignInResponseHandler {

    public final PinPrefs storage;
    public final SessionState session;
    public final SignInPresenter presenter;

    public SignInResponseHandler(final SignInPresenter presenter, final SessionState session, final PinPrefs storage) {
        this.presenter = presenter;
        this.session = session;
        this.storage = storage;
    }

    public void onVerified(final SigninByPinResponse.Verification verification, final String message) {
        presenter.pinVerification = verification;

        // The stage is set to SIGN_IN_STOP before the null check, so a null verification leaves
        // the flow stopped without calling processNextStep.
        presenter.loginStep = SignInStage.SIGN_IN_STOP;

        if (verification != null) {
            final String sessionId = verification.sessionId;
            session.sessionId = sessionId;
            // The screen state, which the legacy requests read the session id from, gets an empty
            // string instead of null, while the session keeps the raw value.
            final ScreenState screenState = MBSClient.instance.pushController.screenState;
            screenState.subtitle = sessionId == null ? "" : sessionId;

            // Only the exact string "1" counts as true, here and for confirmAuth; null or any
            // other value gives false.
            final boolean isAllowTouch = "1".equals(verification.allowTouchIdForUser);
            ((SharedPreferences) storage.preferences).edit().putBoolean("IS_ALLOW_SERVER_TOUCH", isAllowTouch).apply();

            presenter.confirmRequired = "1".equals(verification.confirmAuth);

            final boolean isTouchUsed = storage.isTouchUsed();

            // This branch needs an active session, touch allowed by the server, touch used locally
            // and no stored PIN. For example, all three flags true with an empty getPin() posts a
            // type 5 message instead of advancing.
            if (session.isSessionActive && isAllowTouch && isTouchUsed && TextUtils.isEmpty(storage.getPin())) {
                if (presenter.uiHandler != null) {
                    final AuthMessageRunnable task = new AuthMessageRunnable(
                            presenter, message, 5
                    );
                    presenter.uiHandler.post(task);
                }
            } else {
                presenter.processNextStep();
            }
        }

    }

    public void onError(final DocumentError error) {
        // Each code is matched in two spellings that differ only in their first character.
        if ("P704".equals(error.message.code) || "\u0420704".equals(error.message.code)) {
            presenter.showLoginForm();
        } else if ("\u0420709".equals(error.message.code) || "P709".equals(error.message.code) || "P710".equals(error.message.code) || "\u0420710".equals(error.message.code)) {
            storage.clearPin();
            ((SharedPreferences) storage.preferences).edit().putBoolean("IS_ALLOW_SERVER_TOUCH", false).apply();
            presenter.loginScreen.setTouchAllowed(false);

            if (presenter.uiHandler != null) {
                final AuthScreenRunnable task = new AuthScreenRunnable(
                        presenter, 10
                );
                presenter.uiHandler.post(task);
            }

            presenter.showLoginForm();
        } else if ("P319".equals(error.message.code)) {
            final String msg = error.message.text;

            if (presenter.uiHandler != null) {
                final AuthMessageRunnable task = new AuthMessageRunnable(
                        presenter, msg, 2
                );
                presenter.uiHandler.post(task);
            }

            // P319 returns early, so neither the login form nor showError runs for it.
            return;
        } else {
            presenter.loginStep = SignInStage.ERROR;
            presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
            ((SharedPreferences) storage.preferences).edit().clear().apply();

            final String msg = error.message.text;

            if (presenter.uiHandler != null) {
                final AuthMessageRunnable task = new AuthMessageRunnable(
                        presenter, msg, 6
                );
                presenter.uiHandler.post(task);
            }

            presenter.processNextStep();
            return;
        }

        presenter.showError(error.message.text);
    }
}
