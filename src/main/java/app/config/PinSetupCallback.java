/*
 * Reports the outcome of PIN setup back to the sign-in presenter. On success the stage becomes
 * SETUP_PIN_COMPLETED and processNextStep picks the next step. On an error both stored PIN flags
 * are reset and the stage is parked at LOAD_ADDITIONAL_DATA_STOP without advancing. An error
 * dialog is then shown.
 */
package app.config;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.SessionState;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.auth.AuthCallback;

public final class PinSetupCallback implements AuthCallback {

    public final PinPrefs storage;
    public final SessionState session;
    public final SignInPresenter presenter;

    public PinSetupCallback(final SignInPresenter presenter, final SessionState session, final PinPrefs storage) {
        this.presenter = presenter;
        this.storage = storage;
        this.session = session;
    }

    @Override
    public void onAuthSuccess() {
        presenter.loginStep = SignInStage.SETUP_PIN_COMPLETED;
        presenter.processNextStep();
    }

    @Override
    public void onAuthError(final DocumentError error) {
        storage.setPinAfterLogin(false);
        storage.setPinAlreadySet(false);

        presenter.loginStep = SignInStage.LOAD_ADDITIONAL_DATA_STOP;

        final String title = ResourceStrings.getString(session.context, ResourceIds.errorAuthESign);
        final String msg = error.message.text;

        // With no UI handler the error is dropped silently. Type 1 makes SignInUiTask show the
        // title and the server text as a dialog.
        if (presenter.uiHandler != null) {
            final SignInUiTask task = new SignInUiTask(
                    presenter, title, msg, 1
            );

            this.presenter.uiHandler.post(task);
        }
    }
}
