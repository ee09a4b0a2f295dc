/*
 * Defers one of two AuthActivity calls on the presenter's router: mode 0 shows loading and any
 * other mode shows the progress view. Nothing happens if the router is null when run executes.
 */
package app.config;

import com.valritix.mbcphone.activities.AuthActivity;

/**
 * Runnable that calls one of two AuthActivity methods, chosen by mode.
 */
public final class ScreenRunnable implements Runnable {
    public final int mode;
    public final SignInPresenter presenter;

    public ScreenRunnable(SignInPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        int opcode = this.mode;
        SignInPresenter holder = this.presenter;
        switch (opcode) {
            case 0: {
                AuthActivityHost host = holder.router;
                if (host != null) {
                    ((AuthActivity) host).showLoading();
                }
                return;
            }
            // Every mode other than 0, including negatives, takes this branch.
            default: {
                AuthActivityHost host = holder.router;
                if (host != null) {
                    ((AuthActivity) host).showProgressView();
                }
                return;
            }
        }
    }
}
