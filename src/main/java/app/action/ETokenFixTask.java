/*
 * Runs one UI step for an ETokenActionFixPresenter, with the action code given at construction
 * choosing the step. Code 0 shows a text dialog, code 1 shows the presenter's errors in an info
 * dialog, code 2 opens the keyboard for the code input, and any other code dismisses the default
 * dialog.
 */
package app.action;

import app.ui.actions.MultiActionHandler;
import app.util.DialogHelper;

import com.valritix.mbcphone.widget.action.ETokenActionFixPresenter;

public final class ETokenFixTask implements Runnable {
    public final int action;
    public final ETokenActionFixPresenter presenter;

    public ETokenFixTask(ETokenActionFixPresenter presenter, int i) {
        action = i;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        int action = this.action;
        ETokenActionFixPresenter presenter = this.presenter;
        switch (action) {
            case 0:
                DialogHelper.showTextDialogToBackStack(presenter.activity);
                break;
            case 1:
                String errors = presenter.errors;
                // The listener is built with code 1 and this presenter, so it handles the info
                // dialog's response.
                MultiActionHandler listener = new MultiActionHandler(1, presenter);
                DialogHelper.showInfoDialogWithListener(presenter.activity, errors, listener);
                break;
            case 2:
                // The keyboard is toggled with SHOW_FORCED (2) and HIDE_IMPLICIT_ONLY (1), and
                // then the code field takes focus.
                presenter.inputMethodManager.toggleSoftInput(2, 1);
                presenter.binding.codeInput.requestFocus();
                break;
            default:
                DialogHelper.dismissDefaultDialog(presenter.activity);
                break;
        }
    }
}
