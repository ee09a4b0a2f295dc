/*
 * Runnable posted to the main-thread handler that shows a message dialog for the security settings
 * screen when it runs. It reads the presenter's current view at run time. A message posted while
 * the fragment is paused (view null) is dropped, and nothing shows when the fragment has no
 * activity.
 */
package app.security.settings;

import androidx.appcompat.app.AppCompatActivity;

import app.util.DialogHelper;

public final class MessageShowTask implements Runnable {

    public final String message;
    public final SecuritySettingsPresenterImpl presenter;
    public final int caseIndex;

    public MessageShowTask(SecuritySettingsPresenterImpl presenter, String message, int caseIndex) {
        this.caseIndex = caseIndex;
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {
        // Case 0 shows a dialog whose confirm result goes to SignTypeListener, which opens PIN
        // setup. Every other index, such as the 1 from showMessage, shows a plain alert with no
        // listener.
        switch (caseIndex) {
            case 0: {
                SecuritySettingsView view = presenter.view;
                if (view != null) {
                    SecuritySettingsFragment fragment = (SecuritySettingsFragment) view;
                    if (fragment.getActivity() != null) {
                        SignTypeListener listener = new SignTypeListener(fragment);
                        DialogHelper.showMessageDialog((AppCompatActivity) fragment.getActivity(), message, null, listener);
                    }
                }
                break;
            }
            default: {
                SecuritySettingsView view = presenter.view;
                if (view != null) {
                    SecuritySettingsFragment fragment = (SecuritySettingsFragment) view;
                    if (fragment.getActivity() != null) {
                        DialogHelper.showAlertDialog(fragment.getActivity(), message, null, null);
                    }
                }
                break;
            }
        }
    }
}
