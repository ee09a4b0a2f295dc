/*
 * Receives dialog results for PCOfflineActionFixPresenter and ends the operation through
 * ActionPresenter.cancelOperation(true) whenever a view is set. Flag 0, which the waiting dialog
 * uses, first cancels the poll timer so no more checks are scheduled. Other flags, as used by the
 * error dialog, skip that step.
 */
package app.elbetor;

import android.os.Bundle;

import app.action.ActionCallback;
import app.action.ActionPresenter;

import com.valritix.mbcphone.elbetor.PCOfflineActionFixPresenter;

import dialog.DialogResultListener;

import java.util.Timer;

public final class OfflineActionCallback implements DialogResultListener {

    public final PCOfflineActionFixPresenter presenter;
    public final int flag;

    public OfflineActionCallback(PCOfflineActionFixPresenter presenter, int flag) {
        this.flag = flag;
        this.presenter = presenter;
    }

    @Override
    public void onDialogResult(Bundle arguments) {
        switch (flag) {
            case 0: {
                Timer timer = presenter.pollTimer;
                // The timer may be null; Timer.cancel also discards any tasks still scheduled on
                // it.
                if (timer != null) {
                    timer.cancel();
                }
                ActionCallback view = presenter.view;
                // A set view must be an ActionPresenter for the cast to succeed.
                if ((null != view)) {
                    ((ActionPresenter) view).cancelOperation(true);
                }
                break;
            }
            default: {
                ActionCallback view = presenter.view;
                if ((null != view)) {
                    ((ActionPresenter) view).cancelOperation(true);
                }
                break;
            }
        }

    }
}
