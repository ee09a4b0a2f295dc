/*
 * Turns sign-in screen events into tasks posted on its handler. Most events post a
 * SettingsScreenTask with a fixed action number. onBack posts a UiUpdateTask carrying
 * restoreAuthEnabled, and onRetry posts a DispatchRunnable with the service URL. Every method
 * posts nothing while handler is null. This class never assigns handler or view itself;
 * SettingsPresenterProvider fills the other dependencies.
 */
package app.settings2;

import android.os.Handler;
import android.text.TextUtils;

import app.tasks.DispatchRunnable;

import mbc.docs.sync.PinPrefs;
import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

import okhttp3.OkHttpClient;

import app.network.DeviceIdProvider;

/**
 * Action numbers posted: onFailure 0, onCancel 1, onInitLoaded 2, onPinRequired 4, onProceed 6,
 * onConfirmRequired 7, onSignedIn 8 and onResume 9; SettingsScreenTask also handles 3, 5, 10 and a
 * default branch.
 */
public final class SettingsPresenter implements SignInPresenter {
    public boolean restoreAuthEnabled;
    public SessionState config;
    public OkHttpClient httpClient;
    public ServerPrefs session;
    public PinPrefs preferences;
    public Handler handler;
    public SignInView view;

    @Override
    public final void onBack() {
        // The flag is read when the event arrives, so the task keeps that value even if the field
        // changes before it runs.
        boolean current = restoreAuthEnabled;
        if (handler != null) {
            handler.post(new UiUpdateTask(this, current, 0));
        }
    }

    @Override
    public final void onCancel() {
        if (handler != null) {
            handler.post(new SettingsScreenTask(this, 1));
        }
    }

    @Override
    public final void onConfirmRequired() {
        if (handler != null) {
            handler.post(new SettingsScreenTask(this, 7));
        }
    }

    @Override
    public final void onFailure() {
        if (handler != null) {
            handler.post(new SettingsScreenTask(this, 0));
        }
    }

    @Override
    public final void onInitLoaded() {
        if (handler != null) {
            handler.post(new SettingsScreenTask(this, 2));
        }
    }

    @Override
    public final void onPinRequired() {
        if (handler != null) {
            handler.post(new SettingsScreenTask(this, 4));
        }
    }

    @Override
    public final void onProceed() {
        if (handler != null) {
            handler.post(new SettingsScreenTask(this, 6));
        }
    }

    @Override
    public final void onResume() {
        if (handler != null) {
            handler.post(new SettingsScreenTask(this, 9));
        }
    }

    @Override
    public final void onSignedIn() {
        if (handler != null) {
            handler.post(new SettingsScreenTask(this, 8));
        }
    }

    @Override
    public final void onRetry() {
        // A null or empty URL from the session config posts nothing; otherwise code 8 goes to
        // DispatchRunnable with this presenter and the URL.
        String device = DeviceIdProvider.getServiceUrl(config);
        if (handler != null && !TextUtils.isEmpty(device)) {
            handler.post(new DispatchRunnable(8, this, device));
        }
    }
}
