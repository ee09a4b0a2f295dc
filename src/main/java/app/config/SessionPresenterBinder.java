/*
 * A DocumentVersionStore that only holds a ConfigLoader and the session state, set once in the
 * constructor; it declares no methods.
 */
package app.config;

import app.version.data.DocumentVersionStore;
import mbc.docs.sync.SessionState;

public final class SessionPresenterBinder implements DocumentVersionStore {
    public final ConfigLoader presenter;
    public final SessionState session;

    public SessionPresenterBinder(ConfigLoader presenter, SessionState session) {
        this.presenter = presenter;
        this.session = session;
    }
}
