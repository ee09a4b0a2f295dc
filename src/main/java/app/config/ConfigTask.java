package app.config;

import com.valritix.mbcphone.activities.AuthActivity;

import app.keys.KeyScreenHost;

/**
 * Posted around a configuration load on the login screen: step 0, when it starts, shows the
 * spinner; step 1, when the loader reports back, shows the screen's content again. The host keeps
 * the attached login screen in its first slot, which is null while the screen is paused.
 */
public final class ConfigTask implements Runnable {
    public final KeyScreenHost host;
    public final int step;

    public ConfigTask(KeyScreenHost host, int step) {
        this.host = host;
        this.step = step;
    }

    @Override
    public final void run() {
        AuthActivity screen = (AuthActivity) host.first;
        if (screen == null) {
            return;
        }
        if (step == 0) {
            screen.showLoading();
        } else {
            screen.showProgressView();
        }
    }
}
