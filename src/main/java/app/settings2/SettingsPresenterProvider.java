package app.settings2;

import app.pincode.PinEntryController;

import di.InstanceFactory;

import inject.InstanceSource;

import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

import okhttp3.OkHttpClient;

/**
 * Builds a fresh instance on each get() from the same four sources; variant 0 gives a
 * SettingsPresenter and any other value a PinEntryController.
 */
public final class SettingsPresenterProvider implements InstanceFactory {
    public final InstanceSource clientProvider;
    public final InstanceSource configProvider;
    public final InstanceSource preferencesProvider;
    public final InstanceSource sessionProvider;
    public final int variant;

    public SettingsPresenterProvider(
            final InstanceSource configProvider,
            final InstanceSource clientProvider,
            final InstanceSource sessionProvider,
            final InstanceSource preferencesProvider,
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
                // Handler and view are left null here; they are set later when a screen attaches.
                SettingsPresenter presenter = new SettingsPresenter();
                presenter.config = config;
                presenter.httpClient = httpClient;
                presenter.session = session;
                presenter.preferences = preferences;
                return presenter;
            default:
                // The constructor takes the sources in config, client, session, preferences order,
                // matching the casts.
                return new PinEntryController(
                        (SessionState) configProvider.get(),
                        (OkHttpClient) clientProvider.get(),
                        (ServerPrefs) sessionProvider.get(),
                        (PinPrefs) preferencesProvider.get());
        }
    }
}
