package app.passwordchange;

import app.changepassword.PasswordPresenterImpl;

import mbc.docs.sync.DocumentExecutor;

/**
 * Mutable holder whose presenter PasswordChangeCallback reads on every server reply.
 */
public final class PasswordChangeHolder {
    public DocumentExecutor view;
    public PasswordPresenterImpl presenter;
}
