/*
 * Routes sign-in errors for the presenter. A P319 code shows its text through a type 2
 * AuthMessageRunnable, and any other error is added to presenter.errors. In both cases the stage
 * becomes ERROR, the screen state becomes OPENED_LOGIN_FORM and processNextStep runs.
 */
package app.config;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.SessionState;

public final class SignInErrorHandler {

    public final PinPrefs storage;
    public final SessionState session;
    public final SignInPresenter presenter;

    public SignInErrorHandler(final SignInPresenter presenter, final SessionState session, final PinPrefs storage) {
        this.presenter = presenter;
        this.session = session;
        this.storage = storage;
    }

    public void onError(final DocumentError error) {
        if ("P319".equals(error.message.code)) {
            final String msg = error.message.text;

            if (presenter.uiHandler != null) {
                final AuthMessageRunnable task = new AuthMessageRunnable(
                        presenter, msg, 2
                );
                presenter.uiHandler.post(task);
            }
        } else {
            // Errors other than P319 are only collected here and are not posted to the UI handler.
            presenter.errors.add(error);
        }
        presenter.loginStep = SignInStage.ERROR;
        presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
        presenter.processNextStep();
    }


}
