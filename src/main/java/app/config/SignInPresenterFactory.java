/*
 * A BankListener that only holds the ConfigLoader, the session state and the server preferences,
 * all set once in the constructor; it declares no methods of its own.
 */
package app.config;

import bank.BankListener;
import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

public final class SignInPresenterFactory implements BankListener {
    public final ConfigLoader loginPresenter;
    public final SessionState session;
    public final ServerPrefs storage;

    public SignInPresenterFactory(ConfigLoader loginPresenter2, SessionState session2, ServerPrefs storage2) {
        this.loginPresenter = loginPresenter2;
        this.session = session2;
        this.storage = storage2;
    }
}
