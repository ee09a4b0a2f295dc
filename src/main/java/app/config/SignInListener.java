/*
 * A sign-in lifecycle listener that only stores the presenter and session state it is given; its
 * body declares no methods.
 */
package app.config;

import mbc.docs.sync.SessionState;

import app.auth.SignInLifecycleListener;

public final class SignInListener implements SignInLifecycleListener {
    public final SignInPresenter presenter;
    public final SessionState session;

    public SignInListener(final SignInPresenter presenter, final SessionState session) {
        this.presenter = presenter;
        this.session = session;
    }
}
