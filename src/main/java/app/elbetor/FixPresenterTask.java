/*
 * Runs one OfflineFixPresenter dialog action on the UI thread, chosen by flag: 0 shows the default
 * text dialog, 1 shows the presenter's errors in an info dialog whose result goes to
 * CallbackDispatcher(14, presenter), and any other value dismisses the default dialog.
 */
package app.elbetor;

import app.callbacks.CallbackDispatcher;

import app.util.DialogHelper;

public final class FixPresenterTask implements Runnable {

    public final OfflineFixPresenter presenter;
    public final int flag;

    public FixPresenterTask(OfflineFixPresenter presenter, int flag) {
        this.flag = flag;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        switch (flag) {
            case 0: {
                DialogHelper.showDefaultTextDialog(presenter.activity);
                break;
            }
            case 1: {
                String errors = presenter.errors;
                CallbackDispatcher onShown = new CallbackDispatcher(14, presenter);
                DialogHelper.showInfoDialogWithListener(presenter.activity
                        , errors, onShown);
                break;
            }
            // OfflineFixPresenter passes 2 here to close the wait dialog.
            default: {
                DialogHelper.dismissDefaultDialog(presenter.activity);
                break;
            }
        }
    }
}
