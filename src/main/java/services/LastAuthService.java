package services;

import mbc.docs.sync.DocumentExecutor;

/**
 * Sends the "show last login" setting from the security settings screen.
 */
public final class LastAuthService {

    public final DocumentExecutor requestSender;

    public LastAuthService(DocumentExecutor requestSender) {
        this.requestSender = requestSender;
    }
}
