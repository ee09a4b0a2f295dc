/*
 * Runnable posted through the presenter's handler that applies one view change chosen by
 * caseIndex, with flag as its on/off value. It rereads the presenter's view when it runs and does
 * nothing if the fragment has paused since posting.
 */
package app.security.settings;

import android.view.View;

public final class ViewUpdateTask implements Runnable {

    public final boolean flag;
    public final SecuritySettingsPresenterImpl presenter;
    public final int caseIndex;

    public ViewUpdateTask(SecuritySettingsPresenterImpl presenter, boolean flag, int caseIndex) {
        this.caseIndex = caseIndex;
        this.presenter = presenter;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Case 0 is the progress dialog, 1 the select button's visibility and 2 the last-login
        // switch. Any other value sets the fingerprint switch, as posted by
        // setFingerprintSwitchChecked with 3.
        switch (caseIndex) {
            case 0:
                SecuritySettingsView view = presenter.view;
                if (view != null) { ((SecuritySettingsFragment) view).showProgress(flag); }
                break;
            case 1: {
                SecuritySettingsView settingsView = presenter.view;
                if (settingsView != null) {
                    SecuritySettingsFragment fragment = (SecuritySettingsFragment) settingsView;
                    fragment.selectButton.setVisibility(flag ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case 2: {
                SecuritySettingsView settingsView = presenter.view;
                if (settingsView != null) {
                    SecuritySettingsFragment fragment = (SecuritySettingsFragment) settingsView;
                    // The listener is detached around setChecked so that reflecting server state
                    // does not send another last-login request.
                    fragment.lastAuthSwitch.setOnCheckedChangeListener(null);
                    fragment.lastAuthSwitch.setChecked(flag);
                    fragment.lastAuthSwitch.setOnCheckedChangeListener(fragment);
                }
                break;
            }
            default:
                SecuritySettingsView settingsView = presenter.view;
                if (settingsView != null) { ((SecuritySettingsFragment) settingsView).setFingerprintSwitchChecked(flag); }
                break;
        }
    }
}
