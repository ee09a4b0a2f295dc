/*
 * A SettingsCallback that only holds a ConfigLoader and the server preferences, set once in the
 * constructor; it declares no methods.
 */
package app.config;

import settings.SettingsCallback;
import mbc.docs.sync.ServerPrefs;

public final class SettingsPresenterBinder implements SettingsCallback {
    public final ConfigLoader presenter;
    public final ServerPrefs appSettings;

    public SettingsPresenterBinder(ConfigLoader presenter, ServerPrefs appSettings) {
        this.presenter = presenter;
        this.appSettings = appSettings;
    }
}
