package services;

import mbc.docs.sync.DocumentExecutor;

/**
 * Sends the user's choice of default signature profile from the security settings screen.
 */
public final class DefaultSignatureService {

    public final DocumentExecutor requestSender;

    public DefaultSignatureService(DocumentExecutor requestSender) {
        this.requestSender = requestSender;
    }
}
