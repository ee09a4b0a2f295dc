/*
 * Shows dialogs for PCOfflineActionFixPresenter when run. Flag 0 replaces any
 * MessageDialogFragment2 with an info dialog of presenter.errorMessage, and other flags show the
 * waiting dialog. Both take data as their arguments and report to OfflineActionCallback: flag 1
 * from the error dialog only cancels the operation, while flag 0 from the waiting dialog also
 * stops polling.
 */
package app.elbetor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.dialogs.MessageDialogFragment2;
import com.valritix.mbcphone.dialogs.MessageDialogFragment;
import com.valritix.mbcphone.elbetor.PCOfflineActionFixPresenter;

import app.util.DialogHelper;

public final class OfflineActionTask implements Runnable {

    public final PCOfflineActionFixPresenter presenter;
    public final Bundle data;
    public final int flag;

    public OfflineActionTask(PCOfflineActionFixPresenter actionPresenter,
                             Bundle data, int flag) {
        this.flag = flag;
        this.presenter = actionPresenter;
        this.data = data;
    }

    @Override
    public void run() {
        switch (flag) {
            case 0: {
                String tag = MessageDialogFragment2.TAG;
                AppCompatActivity activity = presenter.activity;
                DialogHelper.removeFragmentByTag(activity, tag);
                DialogHelper.showInfoDialog(activity, presenter.errorMessage, data, new OfflineActionCallback(presenter, 1), false);
                break;
            }
            default: {
                // Диалог ожидания, позволяющий прервать проверку
                OfflineActionCallback listener = new OfflineActionCallback(presenter, 0);
                AppCompatActivity activity = presenter.activity;
                // Removing the old tagged dialog first keeps a single waiting dialog on screen.
                DialogHelper.removeFragmentByTag(activity, "PCWaitingDialog");
                MessageDialogFragment fragment = new MessageDialogFragment();
                fragment.setArguments(data);
                fragment.listener = listener;
                fragment.show(activity.getSupportFragmentManager(), "PCWaitingDialog");
                break;
            }
        }
    }
}
