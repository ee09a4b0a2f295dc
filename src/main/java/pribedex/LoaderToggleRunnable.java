/*
 * Shows or hides the default progress dialog on the activity hosting the presenter's fragment,
 * from the main-thread handler; action 0 dismisses it and any other value shows it.
 */
package pribedex;

import androidx.appcompat.app.AppCompatActivity;

import app.util.DialogHelper;

public final class LoaderToggleRunnable implements Runnable {
    /**
     * The presenter posts action 1 both on submit and when onCreate finds a submit still pending.
     */
    public final int action;
    public final PribeDexPresenter presenter;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                PribeDexView view = presenter.view;
                // Skipped while no view is attached, so nothing is shown or dismissed.
                if (view != null) {
                    DialogHelper.dismissDefaultDialog((AppCompatActivity) ((PribeDexFragment) view).requireActivity());
                }
                break;
            }
            default: {
                PribeDexView view = presenter.view;
                if (view != null) {
                    DialogHelper.showDefaultTextDialog((AppCompatActivity) ((PribeDexFragment) view).requireActivity());
                }
                break;
            }
        }
    }

    public LoaderToggleRunnable(PribeDexPresenter presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }
}
