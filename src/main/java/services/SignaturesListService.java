package services;

import app.security.settings.SecuritySettingsPresenterImpl;

import mbc.docs.sync.DocumentExecutor;

/**
 * Loads the user's signature profiles for the security settings screen; the answer goes to the
 * screen's presenter, which is null while no screen is attached.
 */
public final class SignaturesListService {

    public final DocumentExecutor requestSender;
    public SecuritySettingsPresenterImpl presenter;

    public SignaturesListService(DocumentExecutor requestSender) {
        this.requestSender = requestSender;
    }
}
