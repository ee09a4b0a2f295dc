/*
 * Holds the state shared by the fragment and the runnables: the session, the attached view and
 * handler, and the submitting and pending-result flags.
 */
package app.changepassword;

import android.os.Handler;

import app.passwordchange.PasswordChangeHolder;

import mbc.docs.sync.SessionState;

public final class PasswordPresenterImpl implements PasswordPresenter {
    public SessionState session;
    public boolean submitting;
    public Handler handler;
    public PasswordView view;
    public PasswordChangeHolder passwordService;
    public boolean authCompleted;
    public boolean pendingResult;

    public final void showMessage(String str) {
        Handler handler = this.handler;
        // The handler is null while paused, and the message is then dropped.
        if (handler != null) {
            handler.post(new LoginMessageRunnable(this, str, 1));
        }
    }
}
