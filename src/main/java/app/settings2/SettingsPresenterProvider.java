/*
 * A javax.inject Provider that builds a new presenter on each get() from four other providers: the
 * session config, the HTTP client, the server preferences and the PIN preferences. Variant 0
 * builds a SettingsPresenter and sets its public fields. Any other variant passes the same four
 * kinds of value to the PinEntryController constructor. Each get() calls each dependency provider
 * once.
 */
package app.settings2;

import app.pincode.PinEntryController;

import javax.inject.Provider;

import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

import okhttp3.OkHttpClient;

public final class SettingsPresenterProvider implements Provider {
    public final Provider clientProvider;
    public final Provider configProvider;
    public final Provider preferencesProvider;
    public final Provider sessionProvider;
    /**
     * Fixed at construction: 0 yields a SettingsPresenter and every other value yields a
     * PinEntryController.
     */
    public final int variant;

    /**
     * The parameters come in the order config, client, session, preferences, variant, which
     * differs from the order of the field declarations.
     */
    public SettingsPresenterProvider(
            final Provider configProvider,
            final Provider clientProvider,
            final Provider sessionProvider,
            final Provider preferencesProvider,
            int variant) {
        this.variant = variant;
        this.configProvider = configProvider;
        this.clientProvider = clientProvider;
        this.sessionProvider = sessionProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public final Object get() {
        switch (this.variant) {
            case 0:
                SessionState config = (SessionState) configProvider.get();
                OkHttpClient httpClient = (OkHttpClient) clientProvider.get();
                ServerPrefs session = (ServerPrefs) sessionProvider.get();
                PinPrefs preferences = (PinPrefs) preferencesProvider.get();
                // handler and view are left unset here, so the presenter posts nothing until other
                // code assigns them.
                SettingsPresenter presenter = new SettingsPresenter();
                presenter.config = config;
                presenter.httpClient = httpClient;
                presenter.session = session;
                presenter.preferences = preferences;
                return presenter;
            default:
                return new PinEntryController(
                        (SessionState) configProvider.get(),
                        (OkHttpClient) clientProvider.get(),
                        (ServerPrefs) sessionProvider.get(),
                        (PinPrefs) preferencesProvider.get());
        }
    }
}
