package services;

import app.security.settings.SecuritySettingsPresenterImpl;

import mbc.docs.sync.DocumentExecutor;

/**
 * Sends the user's choice of default signature profile from the security settings screen.
 */
public final class DefaultSignatureService {

    public final DocumentExecutor requestSender;
    /** The answer goes to this presenter, which is null while no screen is attached. */
    public SecuritySettingsPresenterImpl presenter;

    public DefaultSignatureService(DocumentExecutor requestSender) {
        this.requestSender = requestSender;
    }
}
