/*
 * Runs one UI step for an SMSActionFixPresenter, with the code given at construction choosing the
 * step. The codes map differently than in ETokenFixTask: 0 focuses the PIN field, 1 shows a text
 * dialog, 2 dismisses the default dialog, and any other code shows the presenter's errors.
 */
package app.action;

import app.ui.actions.MultiActionHandler;
import app.util.DialogHelper;

import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;

public final class SmsFixTask implements Runnable {
    public final int action;
    public final SMSActionFixPresenter presenter;

    public SmsFixTask(SMSActionFixPresenter presenter, int i) {
        action = i;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        int action = this.action;
        SMSActionFixPresenter presenter = this.presenter;
        switch (action) {
            case 0:
                // The PIN field takes focus before showSoftInput, and flag 1 is SHOW_IMPLICIT.
                presenter.binding.pinEditText.requestFocus();
                presenter.inputMethodManager.showSoftInput(presenter.binding.pinEditText, 1);
                break;
            case 1:
                DialogHelper.showTextDialogToBackStack(presenter.activity);
                break;
            case 2:
                DialogHelper.dismissDefaultDialog(presenter.activity);
                break;
            default:
                String string = presenter.errors;
                // The listener is built with code 2 and this presenter, so it handles the info
                // dialog's response.
                MultiActionHandler listener = new MultiActionHandler(2, presenter);
                DialogHelper.showInfoDialogWithListener(presenter.activity, string, listener);
                break;
        }
    }
}
