/*
 * Applies timer updates to an SMS presenter's views. Code 0 copies presenter.progress into the
 * time progress bar, and any other code switches the screen to its expired-timer layout.
 */
package app.action;

import android.view.View;
import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;

public final class SmsFixViewTask implements Runnable {
    public final int action;
    public final SMSActionFixPresenter presenter;

    public SmsFixViewTask(SMSActionFixPresenter presenter, int i) {
        action = i;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        int action = this.action;
        SMSActionFixPresenter presenter = this.presenter;
        if (action == 0) {
            // Both branches skip the update whenever presenter.dataView is null, so the task then
            // changes nothing.
            if (presenter.dataView != null) {
                presenter.binding.timeProgress.setProgress(presenter.progress);
            }
        } else {
            if (presenter.dataView != null) {
                // Once the timer runs out, the hint label is hidden (GONE = 8), resend is shown
                // (VISIBLE = 0), and code entry is disabled.
                presenter.binding.textView.setVisibility(View.GONE);
                presenter.binding.button.setVisibility(View.VISIBLE);
                presenter.binding.pinEditText.setEnabled(false);
            }
        }
    }
}
