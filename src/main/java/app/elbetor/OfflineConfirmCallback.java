/*
 * Routes dialog results to PCOfflineConfirmPresenter: flags 0 and 1 both resume it, and any other
 * flag pauses it.
 */
package app.elbetor;

import android.os.Bundle;

import com.valritix.mbcphone.elbetor.PCOfflineConfirmPresenter;

import dialog.DialogResultListener;

public final class OfflineConfirmCallback implements DialogResultListener {

    public final PCOfflineConfirmPresenter presenter;
    public final int flag;

    public OfflineConfirmCallback(PCOfflineConfirmPresenter presenter, int flag) {
        this.flag = flag;
        this.presenter = presenter;
    }

    @Override
    public void onDialogResult(Bundle arguments) {
        switch (flag) {
            case 0: {
                presenter.onResume();
                break;
            }
            case 1: {
                presenter.onResume();
                break;
            }
            default: {
                presenter.onPause();
                break;
            }
        }

    }
}
